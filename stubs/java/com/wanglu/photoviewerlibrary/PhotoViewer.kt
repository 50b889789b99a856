// Stand-in for the unserved PhotoViewer library: a full-screen pager over image URLs that grows out of the tapped thumbnail.
package com.wanglu.photoviewerlibrary

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

object PhotoViewer {
    interface ShowImageViewInterface {
        fun show(iv: ImageView, url: String)
    }

    private var urls: List<String?> = emptyList()
    private var page = 0
    private var container: View? = null
    private var singleView: View? = null
    private var showInterface: ShowImageViewInterface? = null
    private var longClickListener: OnLongClickListener? = null

    @get:JvmName("currentPageValue")
    val currentPage: Int
        get() = page

    fun getCurrentPage(): Int = page

    fun setData(data: ArrayList<out String?>): PhotoViewer = apply { urls = ArrayList(data); singleView = null }

    fun setCurrentPage(page: Int): PhotoViewer = apply { this.page = page }

    fun setImgContainer(container: View): PhotoViewer = apply { this.container = container }

    fun setClickSingleImg(url: String?, view: View): PhotoViewer = apply { urls = listOf(url); page = 0; singleView = view }

    fun setShowImageViewInterface(showImageViewInterface: ShowImageViewInterface): PhotoViewer = apply { showInterface = showImageViewInterface }

    fun setOnLongClickListener(listener: OnLongClickListener): PhotoViewer = apply { longClickListener = listener }

    fun start(activity: AppCompatActivity) {
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val pages = urls
        val pager = ViewPager(activity)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = pages.size
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(parent: ViewGroup, position: Int): Any {
                // Pages here are plain ImageViews with no pinch zoom or drag to close. The
                // library's pages are zoomable photo views.
                val iv = ImageView(activity)
                iv.setOnClickListener { dialog.dismiss() }
                iv.setOnLongClickListener { longClickListener?.onLongClick(it); true }
                parent.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                showInterface?.show(iv, pages[position] ?: "")
                return iv
            }

            override fun destroyItem(parent: ViewGroup, position: Int, obj: Any) = parent.removeView(obj as View)
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                page = position
            }
        })
        pager.currentItem = page
        dialog.setContentView(pager)
        val origin = singleView ?: (container as? ViewGroup)?.getChildAt(page) ?: container
        if (origin != null) {
            val location = IntArray(2)
            origin.getLocationOnScreen(location)
            pager.pivotX = location[0] + origin.width / 2f
            pager.pivotY = location[1] + origin.height / 2f
            pager.scaleX = 0.3f
            pager.scaleY = 0.3f
            pager.alpha = 0f
            pager.animate().scaleX(1f).scaleY(1f).alpha(1f).start()
        }
        dialog.show()
    }
}
