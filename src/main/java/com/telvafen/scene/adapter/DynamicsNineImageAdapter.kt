/*
 * Feeds a NineGridLayout one picture cell per URL string. An empty entry shows an add-picture icon
 * and any other entry shows the remote image. Taps and long presses first run the base adapter's
 * handling and then reach the optional callbacks given at construction. A clear icon reports its
 * cell position through itemClearClick.
 */
package com.telvafen.scene.adapter

import android.net.Uri
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.coorchice.library.SuperTextView
import com.telvafen.scene.R
import com.telvafen.scene.widget.ninegridlayout.NineGridAdapter
import com.telvafen.scene.widget.ninegridlayout.NineGridLayout

class DynamicsNineImageAdapter(private val mUrls: List<String>?, var selectedPosition: Int, private val itemClick: ((Int) -> Unit)? = null, private val itemLongClick: ((Int) -> Unit)? = null) : NineGridAdapter() {
    /**
     * Read only inside bindView, so changing it affects cells already shown only after
     * notifyDataSetChange or another rebind.
     */
    var isEnableClear = false

    var itemClearClick: ((Int) -> Unit)? = null

    override fun getItemView(parent: ViewGroup, position: Int): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.item_account_picture, parent, false)
    }

    override fun bindView(view: View, position: Int) {
        val url = mUrls!![position]
        // An empty string marks a slot still to be filled, so it gets the add icon instead of an
        // image load.
        if (url.isNullOrEmpty()) {
            view.findViewById<SuperTextView>(R.id.stv_avatar).setDrawable(R.mipmap.ic_picture_add)
        } else {
            view.findViewById<SuperTextView>(R.id.stv_avatar).setUrlImage(Uri.parse(url))
        }
        // The clear icon appears only when clearing is enabled and the slot holds a URL; for
        // example, an empty entry keeps it hidden even with isEnableClear true.
        view.findViewById<ImageView>(R.id.iv_clear).visibility = if (!isEnableClear || url.isNullOrEmpty())  View.GONE else View.VISIBLE
        // The listener is set again on each bind, so it always reports the position of the latest
        // bind.
        view.findViewById<ImageView>(R.id.iv_clear).setOnClickListener {
            itemClearClick?.invoke(position)
        }
    }

    override fun getItemCount(): Int {
        return if (mUrls != null) mUrls.size else 0
    }

    override fun onItemClick(view: View, index: Int) {
        super.onItemClick(view, index)
        itemClick?.invoke(index)
    }

    override fun onItemLongClick(view: View?, index: Int) {
        super.onItemLongClick(view, index)
        itemLongClick?.invoke(index)
    }


    /**
     * Rebinds existing cells in place instead of rebuilding the grid, and animates the changes.
     * The layout must already hold a child for every URL index, or the !! throws.
     */
    fun notifyDataSetChange(layout: NineGridLayout) {
        if (mUrls != null) {
            mUrls.forEachIndexed { index, _ ->
                TransitionManager.beginDelayedTransition(layout)
                val itemView: View? = layout.getChildAt(index)
                bindView(itemView!!, index)
            }
        }
    }


}
