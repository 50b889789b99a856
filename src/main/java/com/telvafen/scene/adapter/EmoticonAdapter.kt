/*
 * Recycler adapter over Emoticon items. Each row is an EmoticonViewHolder that gets the owning
 * activity, which it uses to open the detail screen.
 */
package com.telvafen.scene.adapter

import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.model.Emoticon
import com.telvafen.taco.mvvm.BaseActivity

class EmoticonAdapter(val activity: BaseActivity) : RecyclerArrayAdapter<Emoticon>(activity) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return EmoticonViewHolder(activity, parent)
    }
}
