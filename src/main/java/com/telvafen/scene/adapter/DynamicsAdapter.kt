/*
 * Shows RsTopic items in an EasyRecyclerView list, creating every row as a DynamicViewHolder that
 * gets the activity, the optional fragment, the parent and this adapter.
 */
package com.telvafen.scene.adapter

import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.model.RsTopic

class DynamicsAdapter(private val activity: AppCompatActivity, private val fragment: Fragment? = null) :
    RecyclerArrayAdapter<RsTopic>(activity) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return DynamicViewHolder(activity, fragment, parent, this)
    }
}
