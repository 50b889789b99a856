/*
 * Binds one BoVcard to a swipeable card. Tapping the cover image opens the user's detail screen. A
 * DragView's drag progress fades two overlays, and a finished swipe either follows the user or
 * opens a single chat: positive directions mean follow and all others mean chat. Both actions
 * first reject the signed-in user's own card. Network and toast calls run through whatever
 * activity ActivityUtils reports on top, and for a follow that activity must be a Controller.
 */
package com.telvafen.scene.adapter

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.ViewGroup
import com.blankj.utilcode.util.ActivityUtils
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.telvafen.scene.R
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.base.HXHelper
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.controller.ChatActivity
import com.telvafen.scene.controller.UserDetailActivity
import com.telvafen.scene.db.SceneUser
import com.telvafen.scene.model.BoVcard
import com.telvafen.scene.widget.DragView
import com.telvafen.scene.widget.KToast
import com.telvafen.taco.mvvm.Controller
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.networkservice.ServiceResponse
import com.telvafen.taco.tasktool.TaskCallBack
import com.telvafen.taco.tasktool.TaskToken
import com.telvafen.scene.network.SceneServiceMediator
import kotlinx.android.synthetic.main.item_take_pick.view.*

class TakePickViewHolder(val activity: Activity, parent: ViewGroup?, adapter: TakePickAdapter) : BaseViewHolder<BoVcard>(parent, R.layout.item_take_pick) {
    override fun setData(data: BoVcard?) {
        super.setData(data)
        itemView.apply {
            // The cover is the first image's URL and falls back to userIcon when the list is null
            // or empty; null data also lands in the fallback, so !! only runs on a non-empty list.
            val imgUrl = if(null == data?.imageList || data.imageList.isEmpty()){
                data?.userIcon
            }else{
                data!!.imageList[0].imageUrl
            }
            GlideApp.with(this@TakePickViewHolder.activity).load(imgUrl).into(siv_user_cover)
            siv_user_cover.setOnClickListener {
                val intent = Intent(this@TakePickViewHolder.activity, UserDetailActivity::class.java)
                intent.putExtra("user_id", data?.userId.toString())
                Route.route().nextControllerWithIntent(this@TakePickViewHolder.activity, UserDetailActivity::class.java.name, 0, intent)
            }
            // The listener is replaced on every bind, so its closures always see the current row's
            // data.
            dv_drag.setDragListener(object: DragView.DragListener{
                override fun drag(direction: Int, alpha: Float) {
                    // alpha is applied as DragView reports it; a zero direction counts as the chat
                    // side.
                    if (direction > 0){
                        iv_cover_focus.alpha = alpha
                    }else{
                        iv_cover_chat.alpha = alpha
                    }
                }

                override fun touch(direction: Int, isFinish: Boolean) {
                    // Only a finished swipe acts; touches that aren't finished are ignored.
                    if(isFinish) {
                        if (direction > 0) {
                            // toString on a null id yields the string "null", and that string is
                            // what gets compared and sent.
                            if (data?.userId.toString() == UserInfo.userId){
                                KToast.warningToast(ActivityUtils.getTopActivity(), "不能关注自己", Gravity.CENTER)
                                return
                            }
                            // isFocus is set locally on success below, so a second follow swipe on
                            // this card stops here without a request.
                            if (data?.isFocus == Const.Focus.FOCUS){
                                KToast.warningToast(ActivityUtils.getTopActivity(), "已关注", Gravity.CENTER)
                                return
                            }
                            // The current user follows relationId, the card's user, with a
                            // user-type focus.
                            val taskParam: HashMap<String, String?> = HashMap()
                            taskParam["userId"] = UserInfo.userId
                            taskParam["focusType"] = Const.Focus.FOCUS_TYPE_USER
                            taskParam["relationId"] = data?.userId.toString()
                            (ActivityUtils.getTopActivity() as Controller).doTask(SceneServiceMediator.SERVICE_ADD_FOCUS, taskParam, object : TaskCallBack {
                                override fun <T> success(response: ServiceResponse<T>?) {
                                    // Only the in-memory card changes; the adapter isn't notified.
                                    data?.isFocus = Const.Focus.FOCUS
                                    KToast.successToast(ActivityUtils.getTopActivity(), "关注成功", Gravity.CENTER)
                                }

                                override fun fail(taskToken: TaskToken?) {
                                    KToast.errorToast(ActivityUtils.getTopActivity(), "关注失败", Gravity.CENTER)
                                }
                            }, false)
                        } else {
                            if (data?.userId.toString() == UserInfo.userId){
                                KToast.warningToast(ActivityUtils.getTopActivity(), "不能跟自己私聊", Gravity.CENTER)
                                return
                            }
                            // The card's identity is registered with HXHelper before the chat
                            // opens; the chat intent carries hxUsername, not userId, under the
                            // "userId" key.
                            val emUser = SceneUser()
                            emUser.userId = data?.userId
                            emUser.userIcon = data?.userIcon
                            emUser.username = data?.userName
                            emUser.nickname = data?.nickName
                            emUser.userType = data?.userType
                            HXHelper.addUser(emUser)
                            val intent = Intent(itemView.context, ChatActivity::class.java)
                            intent.putExtra("chatType", Const.Chat.CHATTYPE_SINGLE)
                            intent.putExtra("userId", data?.hxUsername)
                            // Any open ChatActivity is finished first, so the new one starts for
                            // this user instead of stacking on an old chat.
                            ActivityUtils.finishActivity(ChatActivity::class.java)
                            Route.route().nextControllerWithIntent(ActivityUtils.getTopActivity(), ChatActivity::class.java.name, 0, intent)
                        }
                    }
                }

            })
        }
    }
}
