/*
 * Feeds the scene location list. Every view type gets a SceneLocationViewHolder built with the
 * same SceneLocationActivity, so any row can return a picked site to it.
 */
package com.telvafen.scene.adapter

import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.controller.SceneLocationActivity
import com.telvafen.scene.model.RsSite

class SceneLocationAdapter(private val activity: SceneLocationActivity) : RecyclerArrayAdapter<RsSite>(activity) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return SceneLocationViewHolder(activity, parent)
    }
}
