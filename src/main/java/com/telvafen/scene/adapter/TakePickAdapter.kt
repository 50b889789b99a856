/*
 * RecyclerArrayAdapter of BoVcard cards, where each row is a TakePickViewHolder given the activity
 * and this adapter.
 */
package com.telvafen.scene.adapter

import android.app.Activity
import android.view.ViewGroup
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.model.BoVcard

class TakePickAdapter (val activity: Activity): RecyclerArrayAdapter<BoVcard>(activity) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return TakePickViewHolder(activity, parent, this)
    }
}
