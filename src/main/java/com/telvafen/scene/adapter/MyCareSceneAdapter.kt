/*
 * Shows RsFocusSite items through RecyclerArrayAdapter, creating a MyCareSceneViewHolder for every
 * view type and handing it the possibly null MyCareActivity.
 */
package com.telvafen.scene.adapter

import android.view.ViewGroup
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.controller.MyCareActivity
import com.telvafen.scene.model.RsFocusSite

/**
 * Describe: 我关注的场景Adapter
 */
class MyCareSceneAdapter(private val activity: MyCareActivity?) : RecyclerArrayAdapter<RsFocusSite>(activity) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return MyCareSceneViewHolder(activity, parent)
    }
}
