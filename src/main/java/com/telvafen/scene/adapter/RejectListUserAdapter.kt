/*
 * Lists rejected users for RejectListActivity. Each row is a RejectListUserViewHolder that is
 * handed this adapter, so a confirmed removal can delete its own entry.
 */
package com.telvafen.scene.adapter

import android.view.ViewGroup
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.controller.RejectListActivity
import com.telvafen.scene.model.RsReject

class RejectListUserAdapter(private val activity: RejectListActivity?):
    RecyclerArrayAdapter<RsReject>(activity) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return RejectListUserViewHolder(activity, parent, this)
    }
}
