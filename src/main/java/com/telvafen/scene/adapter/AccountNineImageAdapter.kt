/*
 * Feeds a nine-grid layout with picture tiles, one per entry in mUrls, where an empty entry
 * becomes an add-picture tile. Callers set the three callbacks and enableClear; bindView wires
 * each tile's taps to them with the tile position. notifyDataSetChange rebinds the existing
 * children in place, with an animated transition, instead of inflating new views.
 */
package com.telvafen.scene.adapter

import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.coorchice.library.SuperTextView
import com.telvafen.scene.R
import com.telvafen.scene.widget.ninegridlayout.NineGridAdapter
import com.telvafen.scene.widget.ninegridlayout.NineGridLayout

class AccountNineImageAdapter(val mUrls: ArrayList<String>?) : NineGridAdapter() {

    var itemClick: ((Int) -> Unit)? = null
    var itemClearClick: ((Int) -> Unit)? = null
    var itemLongClick: (() -> Unit)? = null

    var enableClear: Boolean = false

    override fun getItemView(parent: ViewGroup, position: Int): View {
        return LayoutInflater.from(parent.context).inflate(
            R.layout.item_account_picture, parent, false
        )
    }

    /**
     * 绑定数据
     */
    override fun bindView(view: View, position: Int) {
        // Assumes mUrls is non-null whenever a position is bound; getItemCount reports 0 for a
        // null list.
        var url = mUrls!![position]

        // An empty entry marks the add slot and shows the add icon as the background drawable.
        if (url.isNullOrEmpty()) {
            view.findViewById<SuperTextView>(R.id.stv_avatar).apply {
                setDrawableAsBackground(true)
            }
            view.findViewById<SuperTextView>(R.id.stv_avatar).setDrawable(R.mipmap.ic_picture_add)
        } else {
            view.findViewById<SuperTextView>(R.id.stv_avatar).setUrlImage(url)
        }
        // The clear button shows only when clearing is enabled and the tile holds a picture, so
        // the add tile never gets it.
        view.findViewById<ImageView>(R.id.iv_clear).visibility =
            if (enableClear && !url.isNullOrEmpty()) View.VISIBLE else View.GONE
        view.findViewById<ImageView>(R.id.iv_clear).setOnClickListener {
            itemClearClick?.invoke(position)
        }
        view.run {
            setOnLongClickListener {
                itemLongClick?.invoke()
                // Returning true consumes the long press so the click listener does not also fire.
                return@setOnLongClickListener true
            }
            setOnClickListener {
                itemClick?.invoke(position)
            }
        }
    }

    /**
     * 获取数据总数
     */
    override fun getItemCount(): Int {
        return mUrls?.size ?: 0
    }

    fun notifyDataSetChange(layout: NineGridLayout) {
        // Needs the layout to already hold a child at every index of mUrls, because children are
        // reused by index.
        mUrls?.forEachIndexed { index, _ ->
            TransitionManager.beginDelayedTransition(layout)
            bindView(layout.getChildAt(index), index)
        }
    }

}
