/*
 * Pages through a fixed array of cover slots, nine empty ones by default. Each page shows either a
 * placeholder or the stored image. Tapping the placeholder opens a one-photo album whose result
 * goes to the activity. The clear button reports the page position through clearAction.
 * setPrimaryItem records the page view the pager treats as current, which getCurrentCoverView
 * returns.
 */
package com.telvafen.scene.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.huantansheng.easyphotos.EasyPhotos
import com.telvafen.scene.R
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.base.GlideEngine
import com.telvafen.taco.mvvm.BaseActivity

import kotlinx.android.synthetic.main.item_my_cover.view.*

class MyCoverPagerAdapter(
    private val activity: BaseActivity,
    var coverList: Array<String?> = arrayOfNulls(9),
    var clearAction: ((pos: Int) -> Unit)? = null
) : PagerAdapter() {

    // This stays null until the pager first calls setPrimaryItem.
    var currentView: View? = null

    fun getCurrentCoverView() = currentView

    // instantiateItem returns the page view itself as the key, so a plain equality check
    // identifies the page.
    override fun isViewFromObject(view: View, obj: Any) = view == obj

    // The count follows the array length, including empty slots. The default array therefore
    // always gives nine pages.
    override fun getCount() = coverList.size

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val view = LayoutInflater.from(container.context).inflate(R.layout.item_my_cover, container, false)

        // Both null and "" count as an empty slot.
        if (coverList[position].isNullOrEmpty()) {
            //未选 NULL空背景图
            view.ll_no_cover.visibility = View.VISIBLE
            view.cl_has_cover.visibility = View.GONE
        } else {
            //已有背景图
            view.ll_no_cover.visibility = View.GONE
            view.cl_has_cover.visibility = View.VISIBLE
            GlideApp.with(view.context).load(coverList[position]).into(view.riv_user_cover)
        }

        // The album opens for a single photo; the result comes back to the activity under request
        // code REQUEST_PICTURE_PICK, so this view does not fill the slot itself.
        view.ll_no_cover.setOnClickListener {
            EasyPhotos.createAlbum(activity, true, GlideEngine(view.context))
                .setFileProviderAuthority("${view.context.packageName}.fileProvider")
                .setCount(1)
                .start(Const.RequestCode.REQUEST_PICTURE_PICK)
        }

        view.iv_clear.setOnClickListener {
            // The position is captured when the page is built. With no clearAction set, the tap
            // does nothing.
            clearAction?.invoke(position)
        }


        // PagerAdapter leaves attaching the page to the adapter, and the returned object is the
        // key that destroyItem later removes.
        container.addView(view)
        return view
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        currentView = obj as View
    }

}
