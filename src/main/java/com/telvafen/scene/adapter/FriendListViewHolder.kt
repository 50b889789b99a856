/*
 * Binds one RsFriend to a friend-list row and handles the user's actions on it. A tap opens a
 * single chat. A long press opens a menu whose choice leads to a confirm dialog. That dialog then
 * either deletes the contact through the EMClient contact manager, or sends a blacklist request
 * through the activity's Controller. On success each path removes the friend from the shared
 * FriendListAdapter, and the blacklist path also saves the entry to the local Blacklist store.
 */
package com.telvafen.scene.adapter

import android.view.Gravity
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.kongzue.dialog.v3.BottomMenu
import com.kongzue.dialog.v3.MessageDialog
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.telvafen.scene.R
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.base.datahelper.Blacklist
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.model.RsFriend
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.util.SceneUtil
import com.telvafen.scene.widget.KToast
import com.telvafen.scene.widget.AnyThreadTipDialog
import com.telvafen.taco.mvvm.Controller
import com.telvafen.taco.networkservice.ServiceResponse
import com.telvafen.taco.tasktool.TaskCallBack
import com.telvafen.taco.tasktool.TaskToken
import com.telvafen.taco.utils.ToastUtils

import kotlinx.android.synthetic.main.item_friend.view.*

class FriendListViewHolder(private val activity: AppCompatActivity,
                           parent: ViewGroup?,private val adapter :FriendListAdapter) :
        BaseViewHolder<RsFriend>(parent, R.layout.item_friend) {

    // These labels are both the menu entries and the keys the menu callback compares against, and
    // they also serve as dialog titles, so one edit changes all three.
    val ADD_BLACKLIST = "加入黑名单"
    val REMOVE_FRIEND = "删除好友"

    // data may be null; the row then gets no name and a null image load, and both listeners report
    // a missing user instead of acting.
    override fun setData(data: RsFriend?) {

        with(itemView) {
            setOnClickListener {
                // Checking friendUserId through a safe call also covers a null data, so the else
                // branch can use data directly.
                if (data?.friendUserId == null) {
                    ToastUtils.show(context, "该用户不存在")
                } else {
                    SceneUtil.enterSingleChatActivity(activity, data.hxUsername, data.friendUserId, data.nickName)
                }
            }

            setOnLongClickListener {
                if (data?.friendUserId == null) {
                    ToastUtils.show(context, "该用户不存在")
                } else {

                    val actions = arrayOf(REMOVE_FRIEND,ADD_BLACKLIST)

                    BottomMenu.show(activity, actions) { text, index ->
                        if (text == ADD_BLACKLIST){

                            MessageDialog.show(activity, ADD_BLACKLIST, "加入黑名单后将从通讯录中移除该好友,是否加入黑名单", "加入黑名单", "取消"
                            ).setOnOkButtonClickListener { baseDialog, v ->

                                baseDialog.doDismiss()

                                // The request runs asynchronously; the row stays in the list until
                                // the server answers in addBlacklistRequest's callbacks.
                                addBlacklistRequest(data.friendUserId, data.hxUsername)
                                true
                            }
                        }else if (text == REMOVE_FRIEND) {
                            MessageDialog.show(activity, REMOVE_FRIEND, "是否确认要删除该好友", "确认删除", "取消"
                            ).setOnOkButtonClickListener { baseDialog, v ->

                                if (data.hxUsername != null && data.friendUserId != null) {
                                    // Both ids must be present; the wait dialog is shown before
                                    // the asynchronous delete by hxUsername starts.
                                    WaitDialog.show(activity, "删除中...")
                                    EMClient.getInstance().contactManager().aysncDeleteContact(data.hxUsername, object : EMCallBack{
                                        override fun onSuccess() {
                                            // runOnUiThread moves the list change and the tip
                                            // dialog onto the UI thread.
                                            activity.runOnUiThread {
                                                // The deleted friend itself is removed, whatever
                                                // row this holder is bound to by then.
                                                adapter.remove(data)
                                                AnyThreadTipDialog.show(activity, "删除好友成功", TipDialog.TYPE.SUCCESS)
                                            }
                                        }

                                        override fun onProgress(progress: Int, status: String?) {

                                        }

                                        // Like onSuccess, the dialog is shown on the UI thread.
                                        override fun onError(errorCode: Int, errorMessage: String?) {
                                            activity.runOnUiThread {
                                                AnyThreadTipDialog.show(activity, "删除好友失败", TipDialog.TYPE.ERROR)
                                            }
                                        }

                                    })
                                } else {
                                    KToast.warningToast(activity, "好友账号异常", Gravity.CENTER)
                                }
                                // The confirm dialog closes right after the delete is started, or
                                // after the warning, without waiting for the outcome.
                                baseDialog.doDismiss()
                                true
                            }
                        }
                    }
                }
                // Returning true consumes the long press so the tap listener is not also fired,
                // even when the user is missing.
                true
            }

            GlideApp.with(context)
                    .load(data?.userIcon)
                    .into(itemView.civ_avatar)

            tv_friend_name.text = data?.nickName
        }
    }

    // userId was already checked non-null by the caller; hxUsername may be null and is stored as
    // is. The activity must implement Controller, otherwise the cast throws ClassCastException.
    private fun addBlacklistRequest(userId : Int, hxUsername: String?){
        val params = HashMap<String, Any>()
        params.put("fromUserId",UserInfo.userId)
        // The target id is sent as a String, while fromUserId is passed as UserInfo.userId without
        // conversion.
        params.put("toUserId",userId.toString())

        (activity as Controller).doTask(SceneServiceMediator.SERVICE_ADD_BLACKLIST, params, object : TaskCallBack{
            override fun <T : Any?> success(response: ServiceResponse<T>?) {
                AnyThreadTipDialog.show(activity, "添加黑名单成功", TipDialog.TYPE.SUCCESS)
                // The row is removed only after the server accepts, then the local Blacklist store
                // is updated to match. The blacklisted friend's row is found by id, whatever row
                // this holder shows by then.
                adapter.remove(adapter.allData.find { it.friendUserId == userId })

                // Fully qualified because the imported name Blacklist refers to the datahelper
                // store used below; this is the model entry being saved.
                val sceneBlacklist = com.telvafen.scene.model.Blacklist()
                sceneBlacklist.fromUserId = UserInfo.userId.toInt()
                sceneBlacklist.toUserId = userId
                sceneBlacklist.hxUsername = hxUsername

                Blacklist.addBlacklist(sceneBlacklist)
            }

            // On failure the row and the local store are left unchanged.
            override fun fail(task: TaskToken?) {
                AnyThreadTipDialog.show(activity, "添加黑名单失败", TipDialog.TYPE.ERROR)
            }
        })
    }
}
