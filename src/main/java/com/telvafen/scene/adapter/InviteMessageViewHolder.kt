/*
 * Binds one friend-request row: avatar, nickname, request reason and a pair of action buttons
 * whose look follows the request status. setData picks the button state from the stored status
 * and, for incoming requests, from whether the sender is already in FriendList. It then attaches
 * refuse, agree and row-click listeners. Refusing or accepting calls the Hyphenate contact manager
 * asynchronously. On success the new status is written both to the bound item and to the
 * InviteMessageDao table, and the buttons switch to a final look on the UI thread. Both final
 * looks hide the refuse button and leave a disabled agree button showing the result.
 */
package com.telvafen.scene.adapter

import android.content.ContentValues
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import com.coorchice.library.SuperTextView
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.telvafen.scene.R
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.base.datahelper.Blacklist
import com.telvafen.scene.base.datahelper.FriendList
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.controller.UserDetailActivity
import com.telvafen.scene.db.InviteMessage
import com.telvafen.scene.db.InviteMessageDao
import com.telvafen.scene.model.InviteUserMsg
import com.telvafen.scene.widget.KToast
import com.telvafen.scene.widget.AnyThreadTipDialog
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.mvvm.Route

/**
 * The activity is the context for dialogs, toasts, runOnUiThread, the DAO and routing.
 */
class InviteMessageViewHolder(parent: ViewGroup?,
                              private val activity: BaseActivity) :
        BaseViewHolder<InviteUserMsg>(parent, R.layout.item_invite_user) {


    /**
     * Listeners are re-created on every bind, so each click works on the item bound most recently
     * to this view.
     */
    override fun setData(data: InviteUserMsg?) {
        super.setData(data)

        itemView.apply {
            GlideApp.with(context)
                    .load(data?.user?.userIcon)
                    .into(findViewById<ShapedImageView>(R.id.civ_avatar))

            findViewById<TextView>(R.id.tv_user_name).text = data?.user?.nickName ?: "未知"

            findViewById<TextView>(R.id.tv_user_msg).text = data?.inviteMsg?.reason ?: "未填写申请说明"

            when(data?.inviteMsg?.status) {
                InviteMessage.InviteMessageStatus.BEAGREED -> { //别人已同意你的好友请求
                    changeToAgree(itemView)
                }
                InviteMessage.InviteMessageStatus.BEREFUSED -> { //别人已拒绝你的好友请求
                    changeToRefuse(itemView)
                }
                InviteMessage.InviteMessageStatus.BEINVITEED -> { //别人请求加你为好友
                    // If the sender is already a friend, the row is shown as added. The status is
                    // also corrected to BEAGREED in memory and in the database during binding.
                    if (FriendList.getFriendByUsername("${data!!.inviteMsg?.from}") == null) { //该用户还不是好友
                        // Both buttons are reset to their active colours and text because a
                        // recycled view may still carry the disabled look set by changeToAgree or
                        // changeToRefuse.
                        findViewById<SuperTextView>(R.id.stv_action_refuse).visibility = View.VISIBLE
                        findViewById<SuperTextView>(R.id.stv_action_refuse).text = "拒绝"
                        findViewById<SuperTextView>(R.id.stv_action_refuse).setTextColor(Color.parseColor("#FFFFFF"))
                        findViewById<SuperTextView>(R.id.stv_action_refuse).setSolid(Color.parseColor("#FF5480"))
                        findViewById<SuperTextView>(R.id.stv_action_agree).text = "同意"
                        findViewById<SuperTextView>(R.id.stv_action_agree).setEnabled(true)
                        findViewById<SuperTextView>(R.id.stv_action_agree).setTextColor(Color.parseColor("#FFFFFF"))
                        findViewById<SuperTextView>(R.id.stv_action_agree).setSolid(Color.parseColor("#778EF8"))
                    } else { //该请求者已是你的好友了
                        changeToAgree(itemView)
                        updateInviteMsgToAgree(data)
                    }
                }
                else -> {}
            }

            //拒绝加好友请求
            findViewById<SuperTextView>(R.id.stv_action_refuse).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (data?.inviteMsg?.from == null) {
                        KToast.errorToast(activity, "用户不存在", Gravity.CENTER)
                        return
                    }

                    // The status write runs inside the SDK callback, while the view change is
                    // posted through runOnUiThread. On error the row keeps both buttons, so the
                    // user can try again.
                    EMClient.getInstance().contactManager().asyncDeclineInvitation(data!!.inviteMsg?.from, object : EMCallBack {
                        override fun onSuccess() {
                            updateInviteMsgToRefuse(data)

                            activity.runOnUiThread(object : Runnable {
                                override fun run() {
                                    changeToRefuse(itemView)
                                }
                            })
                        }

                        override fun onError(code: Int, error: String?) {
                            activity.runOnUiThread(object : Runnable {
                                override fun run() {
                                    AnyThreadTipDialog.show(activity, "操作失败", TipDialog.TYPE.ERROR)
                                }
                            })
                        }

                        override fun onProgress(progress: Int, status: String?) {

                        }
                    })
                }
            })


            //同意加好友请求
            findViewById<SuperTextView>(R.id.stv_action_agree).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (data?.inviteMsg?.from == null) {
                        AnyThreadTipDialog.show(activity, "用户不存在", TipDialog.TYPE.ERROR)
                        return
                    }
                    // A blacklisted sender cannot be accepted here, and the row stays unchanged
                    // until the user is removed from Blacklist.
                    if (Blacklist.inBlacklist(data!!.inviteMsg?.from)) {
                        AnyThreadTipDialog.show(activity, "该用户在黑名单中，需移除黑名单后同意", TipDialog.TYPE.WARNING).setTipTime(1500)
                        return
                    }

                    // The wait dialog stays up until the callback, and both onSuccess and onError
                    // dismiss it on the UI thread.
                    WaitDialog.show(activity, "同意中...")
                    EMClient.getInstance().contactManager().asyncAcceptInvitation(data!!.inviteMsg?.from, object : EMCallBack {
                        override fun onSuccess() {
                            updateInviteMsgToAgree(data)

                            // A greeting is sent only when the request carried a non-blank reason.
                            // For example, if the own nickname is A, the requester receives the
                            // text message "我是A".
                            if (!data!!.inviteMsg?.reason.isNullOrBlank()) {
                                val greeting = "我是${UserInfo.userInfo?.nickName}"
                                val message = EMMessage.createTxtSendMessage(greeting, data!!.inviteMsg?.from)
                                EMClient.getInstance().chatManager().sendMessage(message)
                            }

                            activity.runOnUiThread(object : Runnable {
                                override fun run() {
                                    WaitDialog.dismiss()
                                    AnyThreadTipDialog.show(activity, "通过验证", TipDialog.TYPE.SUCCESS)

                                    changeToAgree(itemView)
                                }
                            })
                        }

                        override fun onError(code: Int, error: String?) {
                            activity.runOnUiThread(object : Runnable {
                                override fun run() {
                                    WaitDialog.dismiss()
                                    AnyThreadTipDialog.show(activity, "操作失败", TipDialog.TYPE.ERROR)
                                }
                            })
                        }

                        override fun onProgress(progress: Int, status: String?) {

                        }
                    })
                }
            })

            //去查看该用户详情
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (data?.user?.userId == null) {
                        KToast.errorToast(activity, "用户不存在", Gravity.CENTER)
                        return
                    }
                    // The user id is passed as a string extra under "user_id", and the route call
                    // uses request code 0.
                    val intent = Intent(activity, UserDetailActivity::class.java).apply {
                        putExtra("user_id", "${data!!.user?.userId}")
                    }
                    Route.route().nextControllerWithIntent(activity, UserDetailActivity::class.java.name, 0, intent)
                }
            })
        }
    }

    /**
     * The status is stored as the enum ordinal in the "status" column, so reordering
     * InviteMessageStatus would change the meaning of rows already saved.
     */
    private fun updateInviteMsgToRefuse(data: InviteUserMsg) {
        val values = ContentValues().apply {
            put("status", InviteMessage.InviteMessageStatus.BEREFUSED.ordinal)
        }
        // The shown item keeps the new status too, so a rebind does not offer the buttons again.
        data.inviteMsg.status = InviteMessage.InviteMessageStatus.BEREFUSED

        InviteMessageDao(activity).updateMessage(data.inviteMsg.id, values)
    }

    /**
     * Called both after a successful accept and during binding when the sender is already a
     * friend, so it may run more than once for the same row.
     */
    private fun updateInviteMsgToAgree(data: InviteUserMsg) {
        val values = ContentValues().apply {
            put("status", InviteMessage.InviteMessageStatus.BEAGREED.ordinal)
        }
        data.inviteMsg.status = InviteMessage.InviteMessageStatus.BEAGREED

        InviteMessageDao(activity).updateMessage(data.inviteMsg.id, values)
    }

    /**
     * Final look after a refusal: only the disabled agree button remains, with grey "已拒绝" text on
     * a transparent fill.
     */
    fun changeToRefuse(itemView: View) {
        itemView.findViewById<SuperTextView>(R.id.stv_action_refuse).visibility = View.GONE
        itemView.findViewById<SuperTextView>(R.id.stv_action_agree).text = "已拒绝"
        itemView.findViewById<SuperTextView>(R.id.stv_action_agree).setEnabled(false)
        itemView.findViewById<SuperTextView>(R.id.stv_action_agree).setTextColor(Color.parseColor("#706B6B"))
        itemView.findViewById<SuperTextView>(R.id.stv_action_agree).setSolid(Color.parseColor("#00000000"))
    }

    /**
     * Final look after acceptance, matching changeToRefuse except for the "已添加" text.
     */
    fun changeToAgree(itemView: View) {
        itemView.findViewById<SuperTextView>(R.id.stv_action_refuse).visibility = View.GONE
        itemView.findViewById<SuperTextView>(R.id.stv_action_agree).text = "已添加"
        itemView.findViewById<SuperTextView>(R.id.stv_action_agree).setEnabled(false)
        itemView.findViewById<SuperTextView>(R.id.stv_action_agree).setTextColor(Color.parseColor("#706B6B"))
        itemView.findViewById<SuperTextView>(R.id.stv_action_agree).setSolid(Color.parseColor("#00000000"))
    }
}
