/*
 * Backs the followed-users list. Each row is created as a MyCareUserViewHolder that receives the
 * activity, which it uses to inflate chips and start the user detail screen.
 */
package com.telvafen.scene.adapter

import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.model.RsFocusUser

class MyCareUserAdapter(private val activity: AppCompatActivity?) : RecyclerArrayAdapter<RsFocusUser>(activity) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return MyCareUserViewHolder(activity, parent)
    }

}
