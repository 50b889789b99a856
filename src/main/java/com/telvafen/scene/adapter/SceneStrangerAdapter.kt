/*
 * Supplies a RecyclerView with User rows and creates each row as a SceneStrangerViewHolder that is
 * given the hosting activity.
 */
package com.telvafen.scene.adapter

import android.app.Activity
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.model.User

class SceneStrangerAdapter(private val activity: Activity)
    : RecyclerArrayAdapter<User>(activity) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return SceneStrangerViewHolder(activity, parent)
    }
}
