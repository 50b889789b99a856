/*
 * Holds a list of SceneGroup items and builds every row with GroupListViewHolder, passing it the
 * activity and this adapter.
 */
package com.telvafen.scene.adapter

import androidx.appcompat.app.AppCompatActivity

import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.db.SceneGroup

class GroupListAdapter(private val activity: AppCompatActivity): RecyclerArrayAdapter<SceneGroup>(activity) {

    /**
     * viewType is ignored; all rows use the same holder type.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {

        return GroupListViewHolder(parent,activity,this)
    }
}
