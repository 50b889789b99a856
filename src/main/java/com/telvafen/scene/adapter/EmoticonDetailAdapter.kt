/*
 * Recycler adapter over EmoticonMedia items. Each row is an EmoticonDetailHolder that gets the
 * owning activity and reuses the item_emoticon row layout.
 */
package com.telvafen.scene.adapter

import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.model.EmoticonMedia
import com.telvafen.taco.mvvm.BaseActivity

class EmoticonDetailAdapter(val activity: BaseActivity) : RecyclerArrayAdapter<EmoticonMedia>(activity) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return EmoticonDetailHolder(activity, parent)
    }
}
