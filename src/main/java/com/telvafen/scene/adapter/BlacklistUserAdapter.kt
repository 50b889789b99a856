/*
 * Lists RsBlacklist rows and gives each BlacklistUserViewHolder the owning BlacklistActivity and
 * this adapter.
 */
package com.telvafen.scene.adapter

import android.view.ViewGroup
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.controller.BlacklistActivity
import com.telvafen.scene.model.RsBlacklist

/**
 * @ClassName    BlacklistUserAdapter
 */
class BlacklistUserAdapter(private val activity: BlacklistActivity?) : RecyclerArrayAdapter<RsBlacklist>(activity) {
    /**
     * activity may be null here, and every holder shares this same adapter instance.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return BlacklistUserViewHolder(activity, parent, this)
    }
}
