package com.telvafen.scene.adapter

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView

import com.coorchice.library.SuperTextView
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMGroup
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.utils.EaseCommonUtils
import com.hyphenate.easeui.utils.EaseSmileUtils
import com.hyphenate.easeui.utils.EaseUserUtils
import com.hyphenate.util.DateUtils
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.interfaces.OnMenuItemClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.BottomMenu
import com.kongzue.dialog.v3.MessageDialog
import com.telvafen.scene.R
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.base.HXHelper
import com.telvafen.scene.base.datahelper.FriendList
import com.telvafen.scene.base.datahelper.GroupList
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.controller.ChatActivity
import com.telvafen.scene.controller.MainActivity
import com.telvafen.scene.db.SceneGroup
import com.telvafen.scene.util.SceneUtil
import com.telvafen.scene.widget.KToast
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.utils.ToastUtils

import java.util.Date
import java.util.HashMap

/**
 * description ：会话列表
 */
class RecentMessageViewHolder(val activity: MainActivity?, parent: ViewGroup?, val adapter: RecentMessageAdapter) :
    BaseViewHolder<EMConversation>(parent, R.layout.item_recent_message) {


    override fun setData(data: EMConversation?) {
        super.setData(data)
        itemView.apply {
            // The delete button is wired before the null check, so even a null item gets a
            // listener; its closure then passes a null id and a null item to the remove call.
            initDeleteClick(this, data)
            if (data == null) return
            // Chat rooms are shown like groups (they are looked up in the group list too), and the
            // long-click menu of a recycled view is cleared, as chat rooms offer none.
            when (data?.type) {
                EMConversation.EMConversationType.Chat -> {
                    initSingleChatClick(this, data)
                    initSingleChatLongClick(this, data)
                    initSingleChatView(this, data)
                }

                EMConversation.EMConversationType.GroupChat -> {
                    initGroupChatClick(this, data)
                    initGroupChatLongClick(this, data)
                    initGroupChatView(this, data)
                }

                EMConversation.EMConversationType.ChatRoom -> {
                    initChatRoomClick(this, data)
                    findViewById<ConstraintLayout>(R.id.cl_message_item).setOnLongClickListener(null)
                    initGroupChatView(this, data)
                }

                else -> {
                }
            }
        }

    }

    /**
     * 设置聊天内容
     */
    private fun setContent(view: View, data: EMConversation) {
        // Rows with no messages clear the text, time, failure icon and unread badge, so a recycled
        // view does not keep another conversation's.
        if (data?.allMsgCount != 0) { // 如果有聊天记录

            val lastMessage = data.lastMessage

            view.findViewById<TextView>(R.id.tv_last_message).setText(
                EaseSmileUtils.getSmiledText(
                    view.context,
                    EaseCommonUtils.getMessageDigest(lastMessage, view.context)
                ),
                TextView.BufferType.SPANNABLE
            )

            view.findViewById<TextView>(R.id.tv_last_message_time).text =
                DateUtils.getTimestampString(Date(lastMessage.msgTime)) // 聊天时间


            // 判断发送状态显示
            if (lastMessage.direct() == EMMessage.Direct.SEND && lastMessage.status() == EMMessage.Status.FAIL) {
                // 发送失败时显示图标
                view.findViewById<ImageView>(R.id.iv_msg_state).visibility = View.VISIBLE
            } else {
                // Both branches set the visibility because the view is recycled; leaving the else
                // out would keep a stale failure icon from another conversation.
                view.findViewById<ImageView>(R.id.iv_msg_state).visibility = View.GONE
            }

            // 判断未读数
            if (data.unreadMsgCount > 0) {
                view.findViewById<SuperTextView>(R.id.stv_unread).visibility = View.VISIBLE
                // 显示未读数
                view.findViewById<SuperTextView>(R.id.stv_unread).text =
                    if (data.unreadMsgCount > 99) "99" else data.unreadMsgCount.toString()
            } else {
                // Hidden explicitly for the same recycling reason, otherwise an earlier row's
                // unread badge would stay visible.
                view.findViewById<SuperTextView>(R.id.stv_unread).visibility = View.GONE
            }
        } else {
            view.findViewById<TextView>(R.id.tv_last_message).text = ""
            view.findViewById<TextView>(R.id.tv_last_message_time).text = ""
            view.findViewById<ImageView>(R.id.iv_msg_state).visibility = View.GONE
            view.findViewById<SuperTextView>(R.id.stv_unread).visibility = View.GONE
        }
    }

    /**
     *  是否清除该聊天
     */
    private fun initDeleteClick(view: View, data: EMConversation?) {
        view.findViewById<Button>(R.id.delete).setOnClickListener {
            if (activity != null) {
                MessageDialog.show(activity, "删除该聊天", "是否确定要删除与该好友的聊天记录", "确定删除", "取消")
                    .setOnOkButtonClickListener { dialog, _ ->
                        val result = EMClient.getInstance().chatManager().deleteConversation(
                            data?.conversationId(), true
                        )
                        if (result) {
                            // Removal is by item here, as in the group-missing dialogs; both run
                            // only after the conversation and its messages are deleted.
                            adapter.remove(data)
                            // The unread total is refreshed after removal so the badge in the main
                            // screen drops the deleted conversation's count.
                            activity.asyncRefreshChatUnreadCount()
                            KToast.successToast(activity, "删除成功", Gravity.CENTER)
                        } else {
                            KToast.errorToast(activity, "删除失败", Gravity.CENTER)
                        }
                        // The dialog is dismissed explicitly, and returning true reports the click
                        // as handled.
                        dialog.doDismiss()
                        return@setOnOkButtonClickListener true
                    }
            }
        }
    }

    /**
     * Chat rooms are looked up in the group list too; if none matches, deletion is offered instead
     * of opening the chat.
     */
    private fun initChatRoomClick(view: View, data: EMConversation) {
        view.findViewById<ConstraintLayout>(R.id.cl_message_item).setOnClickListener {
            val group = GroupList.getGroupById(data.conversationId())
            if (group == null) {
                if (activity != null) {
                    MessageDialog.show(activity, "群组不存在", "已退出该群组或该群组已解散，是否删除该会话", "删除会话", "取消")
                        .setOnOkButtonClickListener { dialog, _ ->
                            EMClient.getInstance().chatManager()
                                .deleteConversation(data.conversationId(), true)
                            dialog.doDismiss()
                            // The conversation itself is removed, even if the list changed while
                            // the dialog was open.
                            adapter.remove(data)
                            activity.asyncRefreshChatUnreadCount()
                            return@setOnOkButtonClickListener true
                        }
                }
            } else {
                val intent = Intent(activity, ChatActivity::class.java)
                // chatType 3 marks a chat room; group chat uses 2 and single chat uses 1.
                intent.putExtra("chatType", Const.Chat.CHATTYPE_CHATROOM)
                intent.putExtra("userId", data.conversationId()) // 会话id
                Route.route()
                    .nextControllerWithIntent(activity, ChatActivity::class.java.name, 0, intent)
            }
        }
    }

    /**
     * 进入群聊界面
     */
    private fun initGroupChatClick(view: View, data: EMConversation) {
        view.findViewById<ConstraintLayout>(R.id.cl_message_item).setOnClickListener {
            val group = GroupList.getGroupById(data.conversationId())
            if (group == null) {
                if (activity != null) {
                    MessageDialog.show(activity, "群组不存在", "已退出该群组或该群组已解散，是否删除该会话", "删除会话", "取消")
                        .setOnOkButtonClickListener { dialog, _ ->
                            EMClient.getInstance().chatManager()
                                .deleteConversation(data.conversationId(), true)
                            dialog.doDismiss()
                            adapter.remove(data)
                            activity.asyncRefreshChatUnreadCount()
                            return@setOnOkButtonClickListener true
                        }
                }
            } else {
                // A scene group with joined == 0 blocks entry: the user has left that scene or
                // moved to another one, so chatting is refused with a warning.
                if (group.siteId != null && group.joined == Const.Group.NOT_JOINED) { // 如果是场景群聊天，且还未加入该场景
                    KToast.warningToast(
                        activity,
                        "您已离开该场景或已进入其他场景，无法在该群组中聊天",
                        Gravity.CENTER
                    )
                    // Returns from the click listener only, so no ChatActivity is started.
                    return@setOnClickListener
                }
                val intent = Intent(activity, ChatActivity::class.java)
                intent.putExtra("chatType", Const.Chat.CHATTYPE_GROUP)
                intent.putExtra("userId", data.conversationId()) // 会话id
                Route.route()
                    .nextControllerWithIntent(activity, ChatActivity::class.java.name, 0, intent)
            }
        }
    }

    /**
     * 进入单聊界面
     */
    private fun initSingleChatClick(view: View, data: EMConversation) {
        view.findViewById<ConstraintLayout>(R.id.cl_message_item).setOnClickListener {

            // The current user's own id is rejected, since chatting with yourself is not allowed.
            if (data?.conversationId() == EMClient.getInstance().currentUser) {
                ToastUtils.show(activity, R.string.Cant_chat_with_yourself)
            } else if (FriendList.isFriend(data.conversationId())) {
                // 单聊聊天
                val intent = Intent(activity, ChatActivity::class.java)
                intent.putExtra("chatType", Const.Chat.CHATTYPE_SINGLE)
                intent.putExtra("userId", data?.conversationId()) // 会话id
                Route.route()
                    .nextControllerWithIntent(activity, ChatActivity::class.java.name, 0, intent)
            } else {
                // extMsg is built but never placed in the intent, so the non-friend branch opens
                // the same chat as the friend branch.
                val extMsg = HashMap<String, Any>()
                extMsg["fromUserId"] = UserInfo.userId
                extMsg["toUserName"] = data.conversationId()
                // 单聊聊天
                val intent = Intent(activity, ChatActivity::class.java)
                intent.putExtra("chatType", Const.Chat.CHATTYPE_SINGLE)
                intent.putExtra("userId", data?.conversationId()) // 会话id
                Route.route()
                    .nextControllerWithIntent(activity, ChatActivity::class.java.name, 0, intent)
            }
        }
    }

    private fun initSingleChatLongClick(view: View, data: EMConversation) {
        // Without an activity, no dialog can be shown, so no long-click listener is set; a
        // recycled view may keep an older one.
        if (activity == null) {
            return
        }
        view.findViewById<ConstraintLayout>(R.id.cl_message_item).setOnLongClickListener {
            BottomMenu.show(activity, arrayOf("删除该聊天"), object : OnMenuItemClickListener {
                override fun onClick(text: String?, index: Int) {
                    MessageDialog.show(activity, "删除该聊天", "是否确定要删除与该好友的聊天记录", "确定删除", "取消")
                        .setOnOkButtonClickListener(object : OnDialogButtonClickListener {
                            override fun onClick(baseDialog: BaseDialog, v: View): Boolean {
                                val result = EMClient.getInstance().chatManager().deleteConversation(
                                    data.conversationId(), true
                                )
                                if (result) {
                                    adapter.remove(data)
                                    activity.asyncRefreshChatUnreadCount()
                                    KToast.successToast(activity, "删除成功", Gravity.CENTER)
                                } else {
                                    KToast.errorToast(activity, "删除失败", Gravity.CENTER)
                                }
                                baseDialog.doDismiss()
                                return true
                            }
                        })
                }
            })
            // Returning true consumes the long press so no normal click follows it.
            return@setOnLongClickListener true
        }
    }

    private fun initGroupChatLongClick(view: View, data: EMConversation) {
        if (activity == null) {
            return
        }
        view.findViewById<ConstraintLayout>(R.id.cl_message_item).setOnLongClickListener {
            BottomMenu.show(activity, arrayOf("删除该聊天"), object : OnMenuItemClickListener {
                override fun onClick(text: String?, index: Int) {
                    MessageDialog.show(activity, "删除该聊天", "是否确定要删除与该群组的聊天记录", "确定删除", "取消")
                        .setOnOkButtonClickListener { dialog, _ ->
                            val result = EMClient.getInstance().chatManager().deleteConversation(
                                data?.conversationId(), true
                            )
                            if (result) {
                                adapter.remove(data)
                                // The group lookup and deletion run on a separate thread, and the
                                // toast does not wait for them.
                                Thread {
                                    val group = GroupList.getUnJoinedSceneGroupById(
                                        data.conversationId()
                                    )
                                    // Only a scene group the user has not joined is deleted with
                                    // its conversation; joined groups and plain groups are kept.
                                    if (group != null) { // 如果是未加入的场景群，则同时删除该群
                                        HXHelper.deleteGroup(group.groupId)
                                    }
                                }.start()

                                activity.asyncRefreshChatUnreadCount()
                                KToast.successToast(activity, "删除成功", Gravity.CENTER)
                            } else {
                                KToast.errorToast(activity, "删除失败", Gravity.CENTER)
                            }
                            dialog.doDismiss()
                            return@setOnOkButtonClickListener true
                        }
                }
            })
            // Consumes the long press, the same as for single chats.
            return@setOnLongClickListener true
        }
    }


    /**
     * 初始化单聊界面
     */
    private fun initSingleChatView(view: View, data: EMConversation) {
        // Group-only badges are hidden because the view may have been used for a group row before.
        view.findViewById<SuperTextView>(R.id.iv_recent_group).visibility = View.GONE
        view.findViewById<SuperTextView>(R.id.stv_group_type).visibility = View.GONE
        view.findViewById<SuperTextView>(R.id.stv_group_site_name).visibility = View.GONE

        val easeUser = EaseUserUtils.getUserInfo(data.conversationId())
        if (easeUser == null) {
            // With no cached user info, the raw conversation id is shown as the name and the
            // avatar is cleared, so a recycled row does not show another conversation's.
            GlideApp.with(view.context).load("").into(view.findViewById<ShapedImageView>(R.id.civ_avatar))
            view.findViewById<TextView>(R.id.tv_recent_name).text = data.conversationId()
        } else {
            // 加载图片
            GlideApp.with(view.context).load(easeUser.avatar)
                .into(view.findViewById<ShapedImageView>(R.id.civ_avatar))
            // 显示最近会话名字
            view.findViewById<TextView>(R.id.tv_recent_name).text = easeUser.nickname
        }

        setContent(view, data)
    }

    /**
     * 初始化群聊对话
     */
    private fun initGroupChatView(view: View, data: EMConversation) {

        view.findViewById<SuperTextView>(R.id.iv_recent_group).visibility = View.VISIBLE

        // The local group record is checked first; the SDK group is the fallback for the name when
        // no record exists.
        val group: SceneGroup? = GroupList.getGroupById(data.conversationId())
        if (group == null) {
            val emGroup: EMGroup? = EMClient.getInstance().groupManager()
                .getGroup(data.conversationId())

            // Loading an empty model clears the avatar, so a recycled row does not show another
            // group's icon.
            GlideApp.with(view.context).load("").into(view.findViewById<ShapedImageView>(R.id.civ_avatar))
            // 显示群聊名字
            view.findViewById<TextView>(R.id.tv_recent_name).text = emGroup?.groupName

            view.findViewById<SuperTextView>(R.id.stv_group_type).visibility = View.GONE
            view.findViewById<SuperTextView>(R.id.stv_group_site_name).visibility = View.GONE
        } else {
            // A blank, null or "0" siteId counts as an ordinary group; any other value is a scene
            // group.
            if (group.siteId.isNullOrBlank() || group.siteId == "0") { // 非场景群
                // 加载图片
                GlideApp.with(view.context).load(group.groupIcon).into(view.findViewById<ShapedImageView>(R.id.civ_avatar))
                // 显示群聊名字
                view.findViewById<TextView>(R.id.tv_recent_name).text = group.groupName

                view.findViewById<SuperTextView>(R.id.stv_group_site_name).visibility = View.GONE
                view.findViewById<SuperTextView>(R.id.stv_group_type).visibility = View.GONE
            } else { // 场景群
                // 加载图片
                GlideApp.with(view.context).load(group.groupIcon).into(view.findViewById<ShapedImageView>(R.id.civ_avatar))
                // 显示群聊名字
                view.findViewById<TextView>(R.id.tv_recent_name).text = group.groupName

                view.findViewById<SuperTextView>(R.id.stv_group_site_name).visibility = View.VISIBLE
                // 显示场景群名字
                view.findViewById<SuperTextView>(R.id.stv_group_site_name).text =
                    group.siteName ?: "???"

                view.findViewById<SuperTextView>(R.id.stv_group_type).visibility = View.VISIBLE
                // 显示场景群类型
                view.findViewById<SuperTextView>(R.id.stv_group_type).text = group.typeName
                // The badge fill is chosen from the site type so each scene type gets its own
                // color.
                view.findViewById<SuperTextView>(R.id.stv_group_type)
                    .solid =
                    SceneUtil.getSceneTypeSolid(view.context, group.siteType)
            }
        }

        // Message text, time and badges are set last, after the header fields, in both group
        // branches.
        setContent(view, data)
    }
}
