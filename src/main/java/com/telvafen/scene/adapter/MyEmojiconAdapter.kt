/*
 * Backs an emoticon list. Each row is created as a MyEmojiconViewHolder that is given the activity
 * and this adapter, so the holder can reach the adapter.
 */
package com.telvafen.scene.adapter

import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.model.Emoticon
import com.telvafen.taco.mvvm.BaseActivity

class MyEmojiconAdapter(val activity: BaseActivity) : RecyclerArrayAdapter<Emoticon>(activity) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return MyEmojiconViewHolder(activity, parent, this)
    }

}
