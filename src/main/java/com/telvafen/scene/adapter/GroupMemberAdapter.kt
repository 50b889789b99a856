/*
 * Supplies the member list of GroupDetailActivity, with one GroupMemberViewHolder per User; each
 * holder reads this adapter's group to find the owner.
 */
package com.telvafen.scene.adapter

import android.view.ViewGroup
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.controller.GroupDetailActivity
import com.telvafen.scene.db.SceneGroup
import com.telvafen.scene.model.User

class GroupMemberAdapter(private val activity: GroupDetailActivity) : RecyclerArrayAdapter<User>(activity) {

    /**
     * Set by the caller; while it is null, no row shows the owner tag.
     */
    var group: SceneGroup? = null

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<out Any> {
        return GroupMemberViewHolder(activity,parent,this)
    }
}
