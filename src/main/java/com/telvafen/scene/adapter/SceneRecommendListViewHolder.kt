package com.telvafen.scene.adapter

import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.telvafen.scene.R
import com.telvafen.scene.model.RsSiteUsers
import com.telvafen.taco.mvvm.BaseFragmentActivity

/**
 * 推荐列表 ViewHolder
 */
class SceneRecommendListViewHolder(private val activity: BaseFragmentActivity, parent: ViewGroup?)
    : BaseViewHolder<RsSiteUsers>(parent, R.layout.item_home_scene_recommend)
