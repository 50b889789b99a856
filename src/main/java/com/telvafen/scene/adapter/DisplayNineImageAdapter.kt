package com.telvafen.scene.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.telvafen.scene.R
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.widget.ninegridlayout.NineGridAdapter

class DisplayNineImageAdapter(
    private val mUrls: List<String>?,
    private val itemClick: ((Int) -> Unit)? = null,
    private val itemLongClick: ((Int) -> Unit)? = null) : NineGridAdapter() {
    override fun getItemView(parent: ViewGroup, position: Int): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.item_dynamic_image, parent, false)
    }

    override fun bindView(subView: View, position: Int) {
        // mUrls is assumed non-null here; getItemCount returns 0 for null, so bindView is only
        // reached with a list.
        val url: String? = mUrls!![position]
        // Null placeholder leaves the cell empty while loading, so a recycled cell doesn't show a
        // stock image.
        GlideApp.with(subView.context).load(url).placeholder(null).into(subView.findViewById<ImageView>(R.id.stv_avatar))
    }

    override fun getItemCount(): Int = mUrls?.size ?: 0

    override fun onItemClick(subView: View, position: Int) {
        // The base handling runs first; the optional callback only receives the cell index.
        super.onItemClick(subView, position)
        itemClick?.invoke(position)
    }

    override fun onItemLongClick(subView: View?, position: Int) {
        super.onItemLongClick(subView, position)
        itemLongClick?.invoke(position)
    }
}
