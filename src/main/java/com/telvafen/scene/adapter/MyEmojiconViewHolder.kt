/*
 * Shows one emoticon from the user's own list with its icon, its name, a deleted label and a
 * remove button. Remove sends a request through the host activity. On success it broadcasts the
 * removal, shows a toast and drops the row from the adapter; on failure it only shows an error
 * toast.
 */
package com.telvafen.scene.adapter

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.telvafen.scene.R
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.model.Emoticon
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.widget.KToast
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.networkservice.ServiceResponse
import com.telvafen.taco.tasktool.TaskCallBack
import com.telvafen.taco.tasktool.TaskToken
import kotlinx.android.synthetic.main.item_my_emoji.view.*
import java.io.Serializable
import java.util.HashMap

class MyEmojiconViewHolder(
    val activity: BaseActivity,
    parent: ViewGroup?,
    val adapter: MyEmojiconAdapter
) :
    BaseViewHolder<Emoticon>(parent, R.layout.item_my_emoji) {

    override fun setData(data: Emoticon?) {
        super.setData(data)
        GlideApp.with(itemView.context).load(data?.iconUrl)
            .into(itemView.iv_emoji)
        itemView.tv_emoji_name.text = data?.name
        // The label shows only when deleted equals Const.Emoji.TYPE_DELETE, and every bind sets
        // the visibility either way, so a recycled view keeps no stale state.
        if (data?.deleted != Const.Emoji.TYPE_DELETE) {
            itemView.stv_delete.visibility = View.GONE
        } else {
            itemView.stv_delete.visibility = View.VISIBLE
        }
        // The listener is set anew on each bind, so the lambda captures the item bound now, not
        // one this view showed before it was recycled.
        itemView.iv_remove.setOnClickListener {
            val map = HashMap<String, Any>()
            map["userId"] = UserInfo.getUserId()
            // Kotlin's toString on a null id gives the text "null", which is what the request then
            // carries.
            map["emoticonId"] = data?.emoticonId.toString()
            activity.doTask(SceneServiceMediator.SERVICE_REMOVE_EMOTICON, map, object : TaskCallBack {
                override fun <T : Any?> success(response: ServiceResponse<T>?) {
                    val intent = Intent()
                    // Receivers registered for this action learn which emoticon went away through
                    // the emoticon_id extra.
                    intent.action = "action_on_emoticon_remove"
                    intent.putExtra("emoticon_id", data?.emoticonId as Serializable?)
                    activity.sendBroadcast(intent)
                    KToast.successToast(activity, "移除表情成功", Gravity.CENTER)
                    // The removed emoticon itself is taken out, even if rows moved meanwhile.
                    adapter.remove(data)
                }

                override fun fail(token: TaskToken?) {
                    KToast.errorToast(activity, "操作失败", Gravity.CENTER)
                }

            }, false)
        }
    }
}
