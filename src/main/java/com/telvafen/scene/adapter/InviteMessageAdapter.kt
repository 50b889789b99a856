/*
 * Lists InviteUserMsg entries with one view type, binding each to an InviteMessageViewHolder that
 * receives the hosting BaseActivity.
 */
package com.telvafen.scene.adapter

import android.view.ViewGroup
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.model.InviteUserMsg
import com.telvafen.taco.mvvm.BaseActivity

class InviteMessageAdapter(private val activity: BaseActivity) : RecyclerArrayAdapter<InviteUserMsg>(activity) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<InviteUserMsg> {
        return InviteMessageViewHolder(parent,activity)
    }
}
