/*
 * Supplies a user list: RecyclerArrayAdapter holds the BoVcard items, and each holder receives the
 * activity together with this adapter.
 */
package com.telvafen.scene.adapter

import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.model.BoVcard
import com.telvafen.taco.mvvm.BaseActivity

/**
 * 用户列表 Adapter
 */
class SceneUserListAdapter(private val activity: BaseActivity)
    : RecyclerArrayAdapter<BoVcard>(activity) {

    /**
     * viewType is ignored, and the adapter passes itself as the third argument to each holder.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return SceneUserListViewHolder(activity, parent, this)
    }
}
