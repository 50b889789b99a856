/*
 * Feeds the nearby site-users list. Every view type gets a SceneNearbyListViewHolder built with
 * the same hosting activity.
 */
package com.telvafen.scene.adapter

import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.model.RsSiteUsers
import com.telvafen.taco.mvvm.BaseFragmentActivity

class SceneNearbyListAdapter(private val activity: BaseFragmentActivity) : RecyclerArrayAdapter<RsSiteUsers>(activity) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return SceneNearbyListViewHolder(activity, parent)
    }
}
