/*
 * Creates a ContactInviteDialogCoverViewHolder for each image URL string. ContactInviteViewHolder
 * fills this adapter with one contact's covers for its carousel.
 */
package com.telvafen.scene.adapter

import android.content.Context
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class ContactInviteDialogCoversAdapter(context: Context) : RecyclerArrayAdapter<String>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ContactInviteDialogCoverViewHolder(context, parent, this@ContactInviteDialogCoversAdapter)
    }
}
