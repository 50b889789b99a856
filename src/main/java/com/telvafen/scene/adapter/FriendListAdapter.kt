/*
 * Recycler adapter over RsFriend items. For each row it creates a FriendListViewHolder and passes
 * the activity, the parent and this adapter.
 */
package com.telvafen.scene.adapter

import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.model.RsFriend

class FriendListAdapter(private val activity: AppCompatActivity) : RecyclerArrayAdapter<RsFriend>(activity) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<RsFriend> {
        return FriendListViewHolder(activity, parent, this)
    }
}
