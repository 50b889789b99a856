/*
 * Feeds RsGroup items to a RecyclerArrayAdapter and creates a SceneGroupListViewHolder for each
 * row, passing the owning SceneDetailActivity to it.
 */
package com.telvafen.scene.adapter

import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.controller.SceneDetailActivity
import com.telvafen.scene.model.RsGroup

class SceneGroupListAdapter (private val activity : SceneDetailActivity) : RecyclerArrayAdapter<RsGroup> (activity) {

    /**
     * viewType is ignored, so every row uses the same holder type.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?,viewType: Int): BaseViewHolder<*> {
        return SceneGroupListViewHolder(activity,parent)
    }

}
