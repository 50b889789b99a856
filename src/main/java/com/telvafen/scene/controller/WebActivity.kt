/*
 * Shows a web page from the "url" extra, or HTML from the "data" extra. Pages may call
 * android.openImage(src) to view an image large. Back goes back inside the page first.
 */
package com.telvafen.scene.controller

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.telvafen.scene.R
import com.telvafen.scene.base.Const
import com.telvafen.taco.mvvm.BaseActivity
import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : BaseActivity() {

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        tv_back.setOnClickListener { onBackPressed() }
        wv_content.settings.javaScriptEnabled = true
        wv_content.addJavascriptInterface(MyJavaScriptInterface(this, wv_content), Const.Web.METHOD)
        wv_content.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                pb_loading.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                pb_loading.visibility = View.GONE
            }
        }
        wv_content.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                pb_loading.progress = newProgress
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                tv_title.text = title
            }
        }
        val url = intent.getStringExtra(Const.Web.URL)
        val data = intent.getStringExtra(Const.Web.DATA)
        if (!data.isNullOrEmpty()) {
            wv_content.loadDataWithBaseURL(null, data, "text/html", "utf-8", null)
        } else if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            wv_content.loadUrl(url)
        } else {
            pb_loading.visibility = View.GONE
            tv_title.text = getString(R.string.app_name)
        }
    }

    override fun onBackPressed() {
        if (wv_content.canGoBack()) {
            wv_content.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        wv_content.destroy()
        super.onDestroy()
    }
}
