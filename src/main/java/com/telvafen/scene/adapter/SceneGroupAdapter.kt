/*
 * Feeds RsGroup items into an EasyRecyclerView list, building each row's holder from the hosting
 * activity and the adapter's current site.
 */
package com.telvafen.scene.adapter

import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.model.BoSite
import com.telvafen.scene.model.RsGroup
import com.telvafen.taco.mvvm.BaseActivity

class SceneGroupAdapter(private val activity: BaseActivity)
    : RecyclerArrayAdapter<RsGroup>(activity) {
    var site: BoSite? = null

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        // Site is read when each holder is created, so holders made before it is assigned get
        // null.
        return SceneGroupViewHolder(activity, parent, site)
    }
}
