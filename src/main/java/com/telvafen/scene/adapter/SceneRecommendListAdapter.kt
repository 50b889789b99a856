/*
 * Supplies the recommendation list: RecyclerArrayAdapter holds the RsSiteUsers items, and each
 * created row is a SceneRecommendListViewHolder built with this adapter's activity.
 */
package com.telvafen.scene.adapter

import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.model.RsSiteUsers
import com.telvafen.taco.mvvm.BaseFragmentActivity

/**
 * 推荐列表 Adapter
 */
class SceneRecommendListAdapter(private val activity: BaseFragmentActivity)
    : RecyclerArrayAdapter<RsSiteUsers>(activity) {

    /**
     * viewType is ignored, so every row gets the same holder type.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return SceneRecommendListViewHolder(activity, parent)
    }
}
