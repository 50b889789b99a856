package com.telvafen.scene.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import com.hyphenate.util.DateUtils
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.R
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.controller.DynamicDetailActivity
import com.telvafen.scene.model.Message
import com.telvafen.taco.mvvm.Route
import kotlinx.android.synthetic.main.item_comment_unread.view.*
import java.util.Date

/**
 * Rows of CommentUnreadActivity: who commented, what and when; a tap opens the dynamic.
 */
class CommentUnreadAdapter(context: Context) : RecyclerArrayAdapter<Message>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> =
        object : BaseViewHolder<Message>(parent, R.layout.item_comment_unread) {
            override fun setData(data: Message?) {
                super.setData(data)
                GlideApp.with(itemView.context).load(data?.userIcon).into(itemView.civ_avatar)
                itemView.tv_user_name.text = data?.nickName ?: "未知"
                itemView.tv_comment_content.text = data?.content
                itemView.tv_comment_time.text = data?.createTime?.let { DateUtils.getTimestampString(Date(it)) }
                itemView.setOnClickListener {
                    val intent = Intent(itemView.context, DynamicDetailActivity::class.java)
                    intent.putExtra("topic_id", data?.topicId.toString())
                    Route.route().nextControllerWithIntent(itemView.context as Activity,
                        DynamicDetailActivity::class.java.name, 0, intent)
                }
            }
        }
}
