/*
 * Binds one BoVcard into a row of the scene user list: avatar, name, signature, gender flag, a
 * horizontal strip of photo thumbnails, an extra-info line, and the row's action buttons. Tapping
 * the avatar routes to the user-detail screen. The chat button registers the user with HXHelper
 * and then opens a single chat. The focus and reject buttons send requests through the host
 * activity's doTask, and their success callbacks either change the same BoVcard and redraw the
 * button or remove the card from the adapter. A row is treated as the signed-in user's own when
 * the userId text equals UserInfo.userId; such a row hides chat and reject and shows a fixed focus
 * label.
 */
package com.telvafen.scene.adapter

import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView

import com.blankj.utilcode.util.ActivityUtils
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.kongzue.dialog.v3.BottomMenu
import com.wanglu.photoviewerlibrary.OnLongClickListener
import com.wanglu.photoviewerlibrary.PhotoViewer
import com.telvafen.scene.R
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.base.HXHelper
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.controller.ChatActivity
import com.telvafen.scene.controller.UserDetailActivity
import com.telvafen.scene.db.SceneUser
import com.telvafen.scene.model.BoVcard
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.util.SceneUtil
import com.telvafen.scene.widget.KToast
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.networkservice.ServiceResponse
import com.telvafen.taco.tasktool.TaskCallBack
import com.telvafen.taco.tasktool.TaskToken
import com.telvafen.taco.utils.BitmapUtil


import kotlinx.android.synthetic.main.item_scene_user_list.view.*

import java.util.ArrayList

/**
 * The activity is kept to start screens and run service tasks, and the adapter so a rejected card
 * can be dropped from the list.
 */
class SceneUserListViewHolder(
        val activity: BaseActivity, parent: ViewGroup?,
        val adapter: SceneUserListAdapter
) : BaseViewHolder<BoVcard>(parent, R.layout.item_scene_user_list) {

    /**
     * Every listener is set again on each bind and captures this call's data, so a recycled row
     * acts on the card it shows now. data may be null; the texts then fall back to defaults, and
     * userId.toString() yields the text "null".
     */
    override fun setData(data: BoVcard?) {
        GlideApp.with(itemView.context)
                .load(data?.userIcon)
                .into(itemView.riv_user_icon)

        itemView.riv_user_icon.setOnClickListener {
            val intent = Intent(activity, UserDetailActivity::class.java)
            // The id travels as a string, so a missing userId is passed on as the text "null".
            intent.putExtra("user_id", data?.userId.toString())
            Route.route().nextControllerWithIntent(activity, UserDetailActivity::class.java.name, 0, intent)
        }

        itemView.tv_user_name.setText(data?.nickName ?: "未知")
        itemView.tv_user_intro.setText("${data?.sign ?: itemView.context.getString(R.string.no_intro)}")
        // Cleared first, so a user of neither gender does not keep a recycled row's flag.
        itemView.iv_user_gender.setImageDrawable(null)
        if (SceneUtil.isBoy(data?.gender))
            itemView.iv_user_gender.setImageResource(R.mipmap.ic_boy_flag)

        if (SceneUtil.isGirl(data?.gender))
            itemView.iv_user_gender.setImageResource(R.mipmap.ic_girl_flag)


        ///私聊
        initPrivateChat(itemView, data)

        // A null card or a null or empty imageList hides the strip.
        if (data?.imageList.isNullOrEmpty()) {
            itemView.hsv_cover_list.visibility = View.GONE
        } else {
            itemView.hsv_cover_list.visibility = View.VISIBLE
            // Thumbnails left by a recycled row are removed before new ones are added; without
            // this the strip would grow on every bind.
            itemView.ll_user_img_list.removeAllViews()
            data?.imageList?.forEachIndexed { i, it ->
                val coverView = ShapedImageView(itemView.context).apply {
                    this.setOnClickListener {
                        // The URL list is built when the thumbnail is tapped, and its index i
                        // becomes the first page: tapping the third thumbnail opens the viewer at
                        // page 2.
                        val list = ArrayList(data?.imageList!!.map { element -> element.imageUrl })
                        PhotoViewer.setData(list)
                                .setCurrentPage(i)
                                .setImgContainer(itemView.ll_user_img_list)
                                .setShowImageViewInterface(object : PhotoViewer.ShowImageViewInterface {
                                    override fun show(iv: ImageView, url: String) {
                                        // The viewer loads each page with no placeholder drawable.
                                        GlideApp.with(itemView.context).load(url).placeholder(null).into(iv)
                                    }
                                })
                                .setOnLongClickListener(object : OnLongClickListener {
                                    override fun onLongClick(view: View) {
                                        BottomMenu.show(activity, arrayOf("保存图片到本地")) { text, index ->
                                            when (text) {
                                                "保存图片到本地" -> {
                                                    // The saved image is the page the viewer shows now,
                                                    // read from PhotoViewer.currentPage rather than i.
                                                    // If the viewer opened at page 2 and was swiped to
                                                    // page 4, list[4] is saved.
                                                    BitmapUtil.saveFile(list[PhotoViewer.currentPage], activity)
                                                }
                                            }
                                        }
                                    }
                                })
                                .start(activity)
                    }
                    // Each thumbnail is a square whose sides come from dimen x152, with a right
                    // margin from dimen x20.
                    layoutParams = LinearLayout.LayoutParams(itemView.context.resources.getDimension(R.dimen.x152).toInt(), itemView.context.resources.getDimension(R.dimen.x152).toInt())
                    (layoutParams as LinearLayout.LayoutParams).rightMargin = itemView.context.resources.getDimension(R.dimen.x20).toInt()
                    setShapeMode(1)
                    setShapeRadius(itemView.context.resources.getDimension(R.dimen.x5))
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    // Each thumbnail loads its own image's URL, captured as it for this iteration.
                    GlideApp.with(itemView.context)
                            .load(it.imageUrl)
                            .into(this)
                }
                itemView.ll_user_img_list.addView(coverView)
            }
        }

        // The whole card is handed to SceneUtil, which composes this line.
        itemView.tv_user_info.text = SceneUtil.getUserOtherInfoString(data)
        /////////////************************************** 关注
        refreshFocusStatus(itemView, data)
        // On the user's own row the tap does nothing. Otherwise isFocus picks between the unfollow
        // and follow requests, and any other value, null included, sends nothing. Both requests
        // carry the same userId, focusType and relationId fields; only the service differs.
        itemView.stv_focus.setOnClickListener {
            if (data?.userId.toString() == UserInfo.userId) return@setOnClickListener
            if (data?.isFocus == Const.Focus.FOCUS) {
                val map = hashMapOf<String, String>()
                map["userId"] = UserInfo.userId
                map["focusType"] = Const.Focus.FOCUS_TYPE_USER
                map["relationId"] = data!!.userId!!.toInt().toString()
                activity.doTask(SceneServiceMediator.SERVICE_DELETE_FOCUS, map, object : TaskCallBack {
                    override fun <T> success(response: ServiceResponse<T>?) {
                        // The local flag is flipped only after the server confirms, then the
                        // button is redrawn from it. On failure isFocus and the button stay
                        // unchanged and only a toast shows.
                        data!!.isFocus = Const.Focus.UNFOCUS
                        refreshFocusStatus(itemView, data)
                        KToast.successToast(activity, "取关成功", Gravity.CENTER)
                    }

                    override fun fail(token: TaskToken?) {
                        KToast.errorToast(activity, "取关失败", Gravity.CENTER)
                    }
                }, false)
            } else if (data?.isFocus == Const.Focus.UNFOCUS) {
                val map = hashMapOf<String, String>()
                map["userId"] = UserInfo.userId
                map["focusType"] = Const.Focus.FOCUS_TYPE_USER
                map["relationId"] = data!!.userId!!.toInt().toString()
                //更新最新状态
                activity.doTask(SceneServiceMediator.SERVICE_ADD_FOCUS, map, object : TaskCallBack {
                    override fun <T> success(response: ServiceResponse<T>?) {
                        // The same pattern as unfollow: state changes and the button is redrawn
                        // only on success.
                        data!!.isFocus = Const.Focus.FOCUS
                        refreshFocusStatus(itemView, data)
                        KToast.successToast(activity, "关注成功", Gravity.CENTER)
                    }

                    override fun fail(token: TaskToken?) {
                        KToast.errorToast(activity, "关注失败", Gravity.CENTER)
                    }
                }, false)
            }
        }
        /////////////************************************** 不感兴趣
        if (data?.userId.toString() == UserInfo.userId) {
            itemView.tv_reject.visibility = View.GONE
        } else {
            itemView.tv_reject.visibility = View.VISIBLE
        }
        itemView.tv_reject.setOnClickListener {
            val map = hashMapOf<String, String>()
            map["userId"] = UserInfo.userId
            map["rejectType"] = Const.Reject.REJECT_USER.toString()
            // Unlike the focus requests, relationId here is the plain userId text with no integer
            // round-trip.
            map["relationId"] = data?.userId.toString()
            activity.doTask(SceneServiceMediator.SERVICE_ADD_REJECT, map, object : TaskCallBack {
                override fun <T> success(response: ServiceResponse<T>?) {
                    //移除不感兴趣的人
                    adapter.allData.remove(data)
                    adapter.remove(data)
                }

                override fun fail(token: TaskToken?) {
                    KToast.errorToast(activity, "操作失败", Gravity.CENTER)
                }
            })
        }

    }

    /**
     * The chat button is hidden on the user's own row, and its listener repeats the same check
     * before acting.
     */
    private fun initPrivateChat(itemView: View, data: BoVcard?) {
        if (data?.userId.toString() == UserInfo.userId) {
            itemView.stv_single_chat.visibility = View.GONE
        } else {
            itemView.stv_single_chat.visibility = View.VISIBLE
        }

        itemView.stv_single_chat.setOnClickListener {
            if (data?.userId.toString() == UserInfo.userId) return@setOnClickListener
            //先添加到环信
            val user = SceneUser()
            // The card's identity fields are copied into a SceneUser and passed to
            // HXHelper.addUser before the chat screen is opened.
            user.userId = data?.userId
            user.userIcon = data?.userIcon
            user.username = data?.userName
            user.nickname = data?.nickName
            user.userType = data?.userType
            HXHelper.addUser(user)
            //跳转聊天界面
            val intent = Intent(activity, ChatActivity::class.java)
            intent.putExtra("chatType", Const.Chat.CHATTYPE_SINGLE)
            // The chat partner is identified by hxUsername, although the extra's key is "userId".
            intent.putExtra("userId", data?.hxUsername)
            // Any ChatActivity already open is finished before the new one is routed, so the new
            // chat does not stack on an older one.
            ActivityUtils.finishActivity(ChatActivity::class.java)
            Route.route().nextControllerWithIntent(activity, ChatActivity::class.java.name, 0, intent)
        }
    }


    /**
     * 根据关注情况 更改关注状态
     */
    fun refreshFocusStatus(itemView: View, data: BoVcard?) {
        // Three outcomes: the user's own row, a focused user, and everything else, including
        // UNFOCUS, null or any other isFocus value, which gets the follow label. The own-row and
        // focused states share the same solid colour, and only the last state uses a different
        // one.
        if (data?.userId.toString() == UserInfo.userId) {
            itemView.stv_focus.setSolid(Color.parseColor("#D1D1D1"))
            itemView.stv_focus.setText("我自己")
        } else {
            if (data?.isFocus == Const.Focus.FOCUS) {
                itemView.stv_focus.setSolid(Color.parseColor("#D1D1D1"))
                itemView.stv_focus.setText("已关注")
            } else {
                itemView.stv_focus.setSolid(Color.parseColor("#FDB46B"))
                itemView.stv_focus.setText("关注")
            }
        }
    }

}
