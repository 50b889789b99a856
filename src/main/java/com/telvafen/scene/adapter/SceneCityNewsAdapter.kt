/*
 * Lists news items. Each row, whatever its viewType, is a SceneCityNewsViewHolder built from the
 * adapter's context and parent, with no link back to the adapter.
 */
package com.telvafen.scene.adapter

import android.content.Context
import android.view.ViewGroup
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.model.News

class SceneCityNewsAdapter(context: Context) : RecyclerArrayAdapter<News>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return SceneCityNewsViewHolder(context, parent)
    }
}
