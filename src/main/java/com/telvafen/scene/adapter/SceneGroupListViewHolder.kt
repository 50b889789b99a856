/*
 * Binds one scene chat group into a list row. The row shows the group icon, name and intro, counts
 * of boy and girl members, an owner badge when the current user created the group, and a
 * horizontal strip of member avatars. The join button opens the group chat directly when the
 * locally kept group list already holds the group. Otherwise it joins through the chat SDK's
 * EMClient, stores the group locally with scene details taken from the hosting
 * SceneDetailActivity, and then opens the chat. Tapping an avatar opens that member's detail
 * screen.
 */
package com.telvafen.scene.adapter

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView

import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.kongzue.dialog.v3.WaitDialog
import com.telvafen.scene.R
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.base.HXHelper
import com.telvafen.scene.base.datahelper.GroupList
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.controller.ChatActivity
import com.telvafen.scene.controller.SceneDetailActivity
import com.telvafen.scene.controller.UserDetailActivity
import com.telvafen.scene.db.SceneGroup
import com.telvafen.scene.model.RsGroup
import com.telvafen.scene.util.SceneUtil
import com.telvafen.scene.widget.KToast
import com.telvafen.taco.mvvm.Route

import kotlinx.android.synthetic.main.item_scene_group_list.view.*

import java.util.Collections

class SceneGroupListViewHolder(val activity: SceneDetailActivity, parent: ViewGroup?) :
    BaseViewHolder<RsGroup>(parent, R.layout.item_scene_group_list) {

    /**
     * This runs on every bind, including recycled rows, so each view is reset here rather than
     * assumed fresh. A null row falls back to placeholder text and zero counts.
     */
    override fun setData(data: RsGroup?) {

        with(itemView) {
            GlideApp.with(itemView.context).load(data?.groupIcon).into(itemView.riv_group_icon)

            // A fixed placeholder is shown when the group name is null.
            tv_group_name.text = data?.groupName ?: "未知"

            tv_group_intro.text = data?.description ?: context.getString(R.string.no_intro)

            // Counts members whose gender SceneUtil classes as boy, and a null list yields 0. A
            // member matching neither gender check is left out of both totals.
            tv_boy_count.text = (data?.userList?.count {
                SceneUtil.isBoy(it.gender)
            } ?: 0).toString()

            tv_girl_count.text = (data?.userList?.count {
                SceneUtil.isGirl(it.gender)
            } ?: 0).toString()

            // creatorId is turned into a string before the comparison, so a creator id of 42
            // matches a userId of "42". A null row gives the text "null" here.
            if (data?.creatorId.toString() == UserInfo.userId) {
                stv_group_owner.visibility = View.VISIBLE
            } else {
                stv_group_owner.visibility = View.GONE
            }

            // The listener is replaced on every bind and captures this row's data.
            stv_join_scene.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Membership is checked against the locally kept group list, not asked of the
                    // server.
                    if (GroupList.isInGroup(data!!.groupId)) {
                        val intent = Intent(activity, ChatActivity::class.java)
                        intent.putExtra("chatType", Const.Chat.CHATTYPE_GROUP)
                        intent.putExtra("userId", data!!.groupId!!)
                        Route.route().nextControllerWithIntent(
                            activity,
                            ChatActivity::class.java.name,
                            0,
                            intent
                        )
                    } else {
                        // The wait dialog stays up until the async join reports back, and both the
                        // success and error paths dismiss it.
                        WaitDialog.show(activity, "进群中...")
                        val groupId = data!!.groupId!!
                        EMClient.getInstance().groupManager().asyncJoinGroup(groupId, object : EMCallBack {
                            override fun onSuccess() {
                                // The group is stored locally before the chat opens. Its site
                                // fields come from the hosting activity rather than from the group
                                // row.
                                HXHelper.addGroup(SceneGroup().apply {
                                    this.groupId = data!!.groupId
                                    groupIcon = data!!.groupIcon
                                    groupDesc = data!!.description
                                    groupNotice = data!!.groupNotice
                                    groupType = data!!.groupType
                                    groupName = data!!.groupName
                                    ownerId = data!!.creatorId.toString()
                                    siteId = activity.sceneId.toString()
                                    siteName = activity.sceneName
                                    siteType = activity.sceneType
                                    typeName = activity.sceneTypeName
                                })

                                val intent = Intent(activity, ChatActivity::class.java)
                                intent.putExtra("chatType", Const.Chat.CHATTYPE_GROUP)
                                intent.putExtra("userId", data!!.groupId!!)
                                Route.route().nextControllerWithIntent(
                                    activity,
                                    ChatActivity::class.java.name,
                                    0,
                                    intent
                                )
                                // The dialog is dismissed only after navigation to the chat has
                                // been requested.
                                WaitDialog.dismiss()
                            }

                            override fun onProgress(progress: Int, status: String?) {

                            }

                            // On failure no group is stored, and the SDK's error text is shown
                            // centred on screen.
                            override fun onError(code: Int, error: String?) {
                                WaitDialog.dismiss()
                                KToast.errorToast(activity, error, Gravity.CENTER)
                            }
                        })
                    }
                }
            })

            // A null or empty member list hides the whole avatar strip.
            if (data?.userList.isNullOrEmpty()) {
                hsv_user_list.visibility = View.GONE
            } else {
                hsv_user_list.visibility = View.VISIBLE
                // Clears avatars left over from an earlier binding of this recycled row. Without
                // this step, avatars would pile up across binds.
                ll_user_img_list.removeAllViews()

                // Shuffles the row's own list in place, so the avatar order changes on every bind.
                data?.userList?.let { Collections.shuffle(it) }
                data?.userList?.forEach { user ->
                    var avatarCell = ConstraintLayout(itemView.context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            context.resources.getDimension(R.dimen.x152).toInt(),
                            context.resources.getDimension(R.dimen.x152).toInt()
                        ).apply {
                            rightMargin = context.resources.getDimension(R.dimen.x20).toInt()
                        }
                    }

                    var avatarView = ShapedImageView(itemView.context).apply {
                        setOnClickListener {
                            val intent = Intent(activity, UserDetailActivity::class.java)
                            // The detail screen receives the member's user id as a string under
                            // "user_id".
                            intent.putExtra("user_id", user.userId.toString())
                            Route.route()
                                .nextControllerWithIntent(activity, UserDetailActivity::class.java.name, 0, intent)
                        }

                        layoutParams = ConstraintLayout.LayoutParams(
                            context.resources.getDimension(R.dimen.x152).toInt(),
                            context.resources.getDimension(R.dimen.x152).toInt()
                        )
                    }

                    // A small gender flag is pinned to the cell's bottom-right corner, over the
                    // avatar.
                    val flagIv = ImageView(itemView.context).apply {
                        layoutParams = ConstraintLayout.LayoutParams(
                            context.resources.getDimension(R.dimen.x30).toInt(),
                            context.resources.getDimension(R.dimen.x30).toInt()
                        ).apply {
                            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                        }
                    }

                    if (SceneUtil.isBoy(user?.gender)) {
                        flagIv.setImageResource(R.mipmap.ic_boy_flag)
                    }

                    // This check runs after the boy check, so its icon wins if both checks pass.
                    // If neither passes, the flag stays blank.
                    if (SceneUtil.isGirl(user?.gender)) {
                        flagIv.setImageResource(R.mipmap.ic_girl_flag)
                    }

                    avatarView.setShapeMode(1)
                    avatarView.setShapeRadius(context.resources.getDimension(R.dimen.x5))
                    avatarView.scaleType = ImageView.ScaleType.CENTER_CROP
                    GlideApp.with(itemView.context).load(user.userIcon).into(avatarView)

                    // The avatar is added before the flag so that the flag draws on top of it.
                    avatarCell.addView(avatarView)
                    avatarCell.addView(flagIv)

                    ll_user_img_list.addView(avatarCell)
                }
            }
        }
    }

}
