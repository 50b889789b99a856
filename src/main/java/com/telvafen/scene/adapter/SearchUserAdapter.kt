/*
 * Supplies a RecyclerArrayAdapter of User items, building every row as a SearchUserViewHolder that
 * shares this adapter's activity so a row tap can start screens from it.
 */
package com.telvafen.scene.adapter

import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.model.User

class SearchUserAdapter(private val activity: AppCompatActivity?) : RecyclerArrayAdapter<User>(activity) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return SearchUserViewHolder(activity, parent)
    }

}
