/*
 * Lists conversation rows for MainActivity. Every row, whatever its view type, is a
 * RecentMessageViewHolder that gets the activity, which may be null, and this adapter.
 */
package com.telvafen.scene.adapter

import android.view.ViewGroup
import com.hyphenate.chat.EMConversation
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.controller.MainActivity

class RecentMessageAdapter(private val activity: MainActivity?) :
    RecyclerArrayAdapter<EMConversation>(activity) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<EMConversation> {
        return RecentMessageViewHolder(activity, parent, this)
    }

}
