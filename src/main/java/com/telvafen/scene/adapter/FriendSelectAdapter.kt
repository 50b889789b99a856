/*
 * Holds a list of SceneUser items and builds each row, for every view type, with
 * FriendSelectViewHolder.
 */
package com.telvafen.scene.adapter

import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.db.SceneUser

class FriendSelectAdapter(activity: AppCompatActivity):
        RecyclerArrayAdapter<SceneUser>(activity) {

    /**
     * viewType is ignored; all rows share one layout.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return FriendSelectViewHolder(parent)
    }
}
