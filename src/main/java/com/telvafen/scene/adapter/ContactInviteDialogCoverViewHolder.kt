/*
 * Loads one image URL string into the siv_user_cover view as a bitmap through Glide. A null URL is
 * passed to Glide unchanged, and the context and adapter arguments are only accepted.
 */
package com.telvafen.scene.adapter

import android.content.Context
import android.view.ViewGroup

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.telvafen.scene.R
import com.telvafen.scene.base.GlideApp

class ContactInviteDialogCoverViewHolder(context: Context, parent: ViewGroup?, adapter: ContactInviteDialogCoversAdapter) : BaseViewHolder<String>(parent, R.layout.item_dialog_contact_invite_cover) {
    override fun setData(data: String?) {
        super.setData(data)
        GlideApp.with(itemView.context).asBitmap().load(data).into(itemView.findViewById<ShapedImageView>(R.id.siv_user_cover))
    }
}
