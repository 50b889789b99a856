package com.telvafen.scene.adapter

import android.view.ViewGroup
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.controller.MainActivity
import com.telvafen.scene.model.RsSiteUsers

/**
 * Lists RsSiteUsers entries for MainActivity's home screen with a single view type; every row is a
 * HomeSceneViewHolder built with the activity.
 */
class HomeSceneAdapter(val activity: MainActivity) : RecyclerArrayAdapter<RsSiteUsers>(activity) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<RsSiteUsers> {
        return HomeSceneViewHolder(parent,activity)
    }

    /**
     * The id is just the position, so after an insert or removal the same id can refer to a
     * different RsSiteUsers entry.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


}
