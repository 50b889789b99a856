/*
 * Binds one TopicComment into an item_comment row: the sender's avatar, a single HTML-styled line,
 * and a timestamp. The line holds the sender's nickname, an optional @-mention and the comment
 * text. A long press opens a bottom menu, but only when the sender is the logged-in user; its one
 * entry sends a delete request through the hosting activity, which must be a Controller. On
 * success the comment is removed from the owning CommentAdapter. Listeners are set again on every
 * setData, so each one captures the comment of the latest bind.
 */
package com.telvafen.scene.adapter

import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView

import com.hyphenate.util.DateUtils
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.kongzue.dialog.interfaces.OnMenuItemClickListener
import com.kongzue.dialog.v3.BottomMenu
import com.telvafen.scene.R
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.controller.UserDetailActivity
import com.telvafen.scene.model.TopicComment
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.widget.KToast
import com.telvafen.taco.mvvm.Controller
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.networkservice.ServiceResponse
import com.telvafen.taco.tasktool.TaskCallBack
import com.telvafen.taco.tasktool.TaskToken

import java.util.Date
import java.util.HashMap

/**
 * activity is used for the menu, toasts and routing, and is cast to Controller to run the delete
 * task; adapter is the list the comment is removed from.
 */
class CommentViewHolder(parent: ViewGroup?, val activity: AppCompatActivity, val adapter: CommentAdapter) : BaseViewHolder<TopicComment>(parent, R.layout.item_comment) {
    override fun setData(data: TopicComment?) {
        super.setData(data)
        // The listener returns true, so the long press is consumed even when no menu appears.
        itemView.setOnLongClickListener {
            if (data?.fromUserId.toString() == UserInfo.getUserId()) BottomMenu.show(activity, arrayListOf("删除"), OnMenuItemClickListener { text, index ->
                when (text) {
                    "删除" -> {
                        // The delete request sends the comment id as a string together with the
                        // current user's id.
                        val map = HashMap<String, Any>()
                        map["commentId"] = data?.commentId.toString()
                        map["userId"] = UserInfo.getUserId()
                        (activity as Controller).doTask(SceneServiceMediator.SERVICE_DELETE_MY_COMMENT, map, object : TaskCallBack {
                            // On failure only an error toast appears and the list is left
                            // unchanged.
                            override fun fail(token: TaskToken?) {
                                KToast.errorToast(this@CommentViewHolder.activity, "删除失败", Gravity.CENTER)
                            }

                            override fun <T : Any?> success(response: ServiceResponse<T>?) {
                                KToast.successToast(this@CommentViewHolder.activity, "删除成功", Gravity.CENTER)
                                // The deleted comment itself is removed, whatever row this holder
                                // shows by the time the response arrives.
                                adapter.remove(data)
                            }

                        })
                    }
                }
            })
            true
        }
        // Tapping the avatar opens the sender's detail page, with the sender id passed as a string
        // extra "user_id".
        itemView.findViewById<ShapedImageView>(R.id.civ_avatar).setOnClickListener {
            val intent = Intent(activity, UserDetailActivity::class.java)
            intent.putExtra("user_id", data?.fromUserId.toString())
            // Routing goes through Route with request code 0 and the prepared intent.
            Route.route().nextControllerWithIntent(activity, UserDetailActivity::class.java.name, 0, intent)
        }
        GlideApp.with(itemView.context).load(data?.fromUserIcon)
                .into(itemView.findViewById<ShapedImageView>(R.id.civ_avatar))
        // A null or blank atNickName gives an empty string, which leaves the blue span empty;
        // otherwise the name is HTML-encoded and prefixed with "@".
        val replyNickName = if (!data?.atNickName.isNullOrBlank()) "@${TextUtils.htmlEncode(data?.atNickName)}" else ""
        // Each user-supplied piece is HTML-encoded before it is placed in the markup, so content
        // such as "<b>hi" is shown as literal text rather than bold.
        itemView.findViewById<TextView>(R.id.tv_comment_content).text =
                Html.fromHtml(
                        "<font color='#000000'>${TextUtils.htmlEncode(data?.fromNickName
                                ?: "")}:</font> <font color='#3793F3'>$replyNickName</font> ${TextUtils.htmlEncode(data?.commentContent
                                ?: "")}")
        // A null createdDate falls back to the current time, so the row shows the timestamp for
        // now.
        itemView.findViewById<TextView>(R.id.tv_comment_time).text = DateUtils.getTimestampString(Date(data?.createdDate
                ?: System.currentTimeMillis()))

    }
}
