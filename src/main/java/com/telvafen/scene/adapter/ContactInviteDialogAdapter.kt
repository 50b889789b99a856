/*
 * Creates a ContactInviteViewHolder for each BoVcard row of the invite dialog list. Each holder
 * receives this adapter's context and the adapter itself.
 */
package com.telvafen.scene.adapter

import android.content.Context
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.model.BoVcard

class ContactInviteDialogAdapter(context: Context) : RecyclerArrayAdapter<BoVcard>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ContactInviteViewHolder(context, parent, this@ContactInviteDialogAdapter)
    }
}
