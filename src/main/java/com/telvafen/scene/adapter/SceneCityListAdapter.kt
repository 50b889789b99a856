/*
 * Lists site users for a fragment activity. Every row, whatever its viewType, is a
 * SceneCityViewHolder inflating item_home_scene_city_1, and the holder gets no reference to this
 * adapter.
 */
package com.telvafen.scene.adapter

import android.view.ViewGroup
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.R
import com.telvafen.scene.model.RsSiteUsers
import com.telvafen.taco.mvvm.BaseFragmentActivity

class SceneCityListAdapter(private val activity: BaseFragmentActivity) :
    RecyclerArrayAdapter<RsSiteUsers>(activity) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return SceneCityViewHolder(activity, parent, R.layout.item_home_scene_city_1)
    }

}
