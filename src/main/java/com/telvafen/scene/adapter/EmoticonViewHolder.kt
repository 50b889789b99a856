/*
 * Binds one Emoticon into an item_emoticon row by showing its name and icon. A tap on the row
 * routes to EmoticonDetailActivity with the emoticon's id.
 */
package com.telvafen.scene.adapter

import android.content.Intent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.telvafen.scene.R
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.controller.EmoticonDetailActivity
import com.telvafen.scene.model.Emoticon
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.mvvm.Route

class EmoticonViewHolder(val activity: BaseActivity, parent: ViewGroup?)
    : BaseViewHolder<Emoticon>(parent, R.layout.item_emoticon) {
    override fun setData(data: Emoticon?) {
        super.setData(data)
        itemView.apply {
            // The listener is replaced on every bind, so a recycled row opens the item it
            // currently shows.
            setOnClickListener {
                val intent = Intent(activity, EmoticonDetailActivity::class.java)
                // The id travels as a string under emoticon_id, and it is null when data or
                // emoticonId is null.
                intent.putExtra("emoticon_id", data?.emoticonId?.toString())
                Route.route().nextControllerWithIntent(activity, EmoticonDetailActivity::class.java.name, 0, intent)
            }

            findViewById<TextView>(R.id.tv_emoji_name).text = data?.name
            // asBitmap decodes the icon as a still image, so an animated source shows a single
            // frame.
            GlideApp.with(context).asBitmap()
                    .load(data?.iconUrl)
                    .into(findViewById<ImageView>(R.id.iv_emoji_cover))
        }
    }
}
