/*
 * Exposes an openImage method that page scripts in the WebView can call. The call moves to the UI
 * thread and opens a full-screen viewer for the tapped image URL, with Glide loading each image. A
 * long press on the image opens a bottom menu whose single entry saves that image through
 * BitmapUtil.
 */
package com.telvafen.scene.controller

import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.ImageView
import com.kongzue.dialog.interfaces.OnMenuItemClickListener
import com.kongzue.dialog.v3.BottomMenu
import com.wanglu.photoviewerlibrary.OnLongClickListener
import com.wanglu.photoviewerlibrary.PhotoViewer
import com.telvafen.scene.base.GlideApp
import com.telvafen.taco.utils.BitmapUtil

class MyJavaScriptInterface(val webActivity: WebActivity, val webView: WebView) {

    /**
     * The annotation is what makes this method callable from JavaScript once the object is
     * registered with a WebView, and such calls arrive off the main thread.
     */
    @JavascriptInterface
    fun openImage(src: String) {
        // Viewer and dialog setup touch views, so they must run on the main thread rather than the
        // JavaScript bridge thread.
        webActivity.runOnUiThread {

            PhotoViewer.setCurrentPage(0)
                    .setClickSingleImg(src, webView)
                    .setShowImageViewInterface(object : PhotoViewer.ShowImageViewInterface {
                        override fun show(iv: ImageView, url: String) {
                            GlideApp.with(webActivity).load(url).placeholder(null).into(iv)
                        }
                    })
                    .setOnLongClickListener(object : OnLongClickListener {
                        override fun onLongClick(view: View) {
                            BottomMenu.show(webActivity, arrayOf("保存图片到本地"), object : OnMenuItemClickListener {
                                override fun onClick(text: String?, index: Int) {
                                    // The menu reports the tapped entry by its text, so the save
                                    // runs only when that text equals the single label passed to
                                    // BottomMenu.show.
                                    when (text) {
                                        "保存图片到本地" -> BitmapUtil.saveFile(src, webActivity)
                                    }
                                }
                            })
                        }
                    })
                    .start(webActivity)
        }
    }
}
