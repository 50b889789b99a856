package com.telvafen.scene.adapter

import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.model.TopicComment

class CommentAdapter(private val activity: AppCompatActivity) : RecyclerArrayAdapter<TopicComment>(activity) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return CommentViewHolder(parent, activity, this)
    }
}
