/*
 * Lists RsFocusUser rows in an EasyRecyclerView array adapter and creates a
 * BeFocusedUserViewHolder for every view type.
 */
package com.telvafen.scene.adapter

import android.content.Context
import android.view.ViewGroup
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.model.RsFocusUser

/**
 * @ClassName    BeFocusedUserAdapter
 */
class BeFocusedUserAdapter(context: Context) : RecyclerArrayAdapter<RsFocusUser>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return BeFocusedUserViewHolder(context, parent)
    }
}
