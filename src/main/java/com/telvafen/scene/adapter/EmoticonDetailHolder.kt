/*
 * Binds one EmoticonMedia into an item_emoticon row by showing its name and loading its picture
 * with Glide.
 */
package com.telvafen.scene.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.telvafen.scene.R
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.model.EmoticonMedia
import com.telvafen.taco.mvvm.BaseActivity

class EmoticonDetailHolder(val activity: BaseActivity, parent: ViewGroup?)
    : BaseViewHolder<EmoticonMedia>(parent, R.layout.item_emoticon) {

    override fun setData(data: EmoticonMedia?) {
        super.setData(data)
        itemView.apply {
            findViewById<TextView>(R.id.tv_emoji_name).text = data?.name
            // gifUrl wins whenever it is non-null, and imgUrl is used only as the fallback. If
            // data itself is null, both are null and Glide receives a null model.
            GlideApp.with(context).load(if(data?.gifUrl == null) data?.imgUrl else data.gifUrl)
                    .into(findViewById<ImageView>(R.id.iv_emoji_cover))
        }
    }
}
