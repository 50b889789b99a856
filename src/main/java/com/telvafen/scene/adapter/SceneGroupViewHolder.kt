/*
 * Binds one RsGroup row of a group list: the group's icon and name, a type badge, up to three
 * member avatars with gender marks, boy and girl counts, and an enter button. Avatar taps go
 * through goUserDetail to a user's detail screen. The enter button opens the group chat directly
 * when GroupList already holds the group. Otherwise it joins through the EMClient group manager
 * behind a wait dialog, stores the group with the holder's site via HXHelper, and then opens the
 * chat. Listeners are set again on each bind and capture that bind's data.
 */
package com.telvafen.scene.adapter

import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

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
import com.telvafen.scene.controller.UserDetailActivity
import com.telvafen.scene.db.SceneGroup
import com.telvafen.scene.model.BoSite
import com.telvafen.scene.model.RsGroup
import com.telvafen.scene.model.User
import com.telvafen.scene.util.SceneUtil
import com.telvafen.scene.widget.KToast
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.mvvm.Route


import kotlinx.android.synthetic.main.item_scene_group_list.view.*

class SceneGroupViewHolder(private val activity: BaseActivity, parent: ViewGroup?, private val site: BoSite?) :
        BaseViewHolder<RsGroup>(parent, R.layout.item_scene_group_list) {

    // A null data leaves the name empty, uses the else branch for the badge, binds no members and
    // shows both counts as 0.
    override fun setData(data: RsGroup?) {
        with(itemView) {
            GlideApp.with(context).load(data?.groupIcon).into(civ_group_avatar)
            tv_scene_group_name.text = data?.groupName
            // Type 0 always shows the badge. Any other type, null included, shows it only when the
            // logged-in user created the group.
            when (data?.groupType) {
                0 -> {
                    stv_group_type.solid = Color.parseColor("#FF5722")
                    stv_group_type.visibility = View.VISIBLE
                    stv_group_type.text = "场景"
                }
                else -> {
                    if (UserInfo.userId == data?.creatorId.toString()) {
                        stv_group_type.solid = Color.parseColor("#FF5722")
                        stv_group_type.visibility = View.VISIBLE
                        stv_group_type.text = "我的"
                    } else {
                        // INVISIBLE rather than GONE keeps the badge's space, so the row layout
                        // does not shift between groups.
                        stv_group_type.visibility = View.INVISIBLE
                    }
                }
            }
            // At most three members are bound, since take(3) yields indices 0 to 2; branches 3 and
            // 4 are never reached. The three slots are cleared first, so a group with fewer users
            // does not keep a recycled row's images, gender flags and click targets.
            listOf(civ_member_1, civ_member_2, civ_member_3).forEach { GlideApp.with(context).clear(it); it.setOnClickListener(null) }
            listOf(iv_member_1_gender, iv_member_2_gender, iv_member_3_gender).forEach { it.setImageDrawable(null) }
            // With five users, only the first three get an avatar and a click target.
            data?.userList?.take(3)?.forEachIndexed { index, user ->
                when (index) {
                    0 -> {
                        GlideApp.with(context).load(user.userIcon).into(civ_member_1)
                        civ_member_1.setOnClickListener {
                            goUserDetail(user)
                        }
                        // When getUserGenderIcon returns null, the gender mark stays empty because
                        // the slot was cleared above.
                        SceneUtil.getUserGenderIcon(user.gender)?.let {
                            iv_member_1_gender.setImageResource(it)
                        }
                    }
                    1 -> {
                        GlideApp.with(context).load(user.userIcon).into(civ_member_2)
                        civ_member_2.setOnClickListener {
                            goUserDetail(user)
                        }
                        SceneUtil.getUserGenderIcon(user.gender)?.let {
                            iv_member_2_gender.setImageResource(it)
                        }
                    }
                    2 -> {
                        GlideApp.with(context).load(user.userIcon).into(civ_member_3)
                        civ_member_3.setOnClickListener {
                            goUserDetail(user)
                        }
                        SceneUtil.getUserGenderIcon(user.gender)?.let {
                            iv_member_3_gender.setImageResource(it)
                        }
                    }
                    3 -> {
                        GlideApp.with(context).load(user.userIcon).into(civ_member_4)
                        civ_member_4.setOnClickListener {
                            goUserDetail(user)
                        }
                        SceneUtil.getUserGenderIcon(user.gender)?.let {
                            iv_member_3_gender.setImageResource(it)
                        }
                    }
                    4 -> {
                        GlideApp.with(context).load(user.userIcon).into(civ_member_5)
                        civ_member_5.setOnClickListener {
                            goUserDetail(user)
                        }
                        SceneUtil.getUserGenderIcon(user.gender)?.let {
                            iv_member_3_gender.setImageResource(it)
                        }
                    }
                }
            }
            // The counts cover the whole userList, not only the three shown avatars. For example,
            // five users with three boys and two girls show 3 and 2. A user matching neither isBoy
            // nor isGirl is counted in neither. A null list shows 0.
            stv_boy_count.text = (data?.userList?.filter {
                SceneUtil.isBoy(it.gender)
            }?.size ?: 0).toString()
            stv_girl_count.text = (data?.userList?.filter {
                SceneUtil.isGirl(it.gender)
            }?.size ?: 0).toString()
            // The listener is replaced on every bind, so a recycled row never keeps the previous
            // group's handler.
            stv_enter_group.setOnClickListener {
                // Entry needs a non-empty groupId and a loaded site. A null or empty groupId, or a
                // null site.site, falls through to the error toast.
                if (data?.groupId.isNullOrEmpty().not() && site?.site != null) {
                    // A group already present in GroupList counts as joined, so the join request
                    // is skipped.
                    if (GroupList.getGroupById(data?.groupId!!) != null) {
                        val intent = Intent(activity, ChatActivity::class.java)
                        intent.putExtra("chatType", Const.Chat.CHATTYPE_GROUP)
                        intent.putExtra("userId", data?.groupId!!)
                        Route.route().nextControllerWithIntent(activity, ChatActivity::class.java.name,
                                0, intent)
                    } else {
                        // The wait dialog stays up until one of the callbacks below dismisses it.
                        WaitDialog.show(activity, "进群中...")
                        EMClient.getInstance().groupManager().asyncJoinGroup(data?.groupId!!, object : EMCallBack {
                            override fun onSuccess() {
                                // Builds the stored record from the row's data and the holder's
                                // site before the chat opens. The !! on creatorId and siteId means
                                // both must be non-null when the join succeeds.
                                val group = SceneGroup()
                                group.groupId = data.groupId
                                group.groupIcon = data.groupIcon
                                group.groupDesc = data.description
                                group.groupNotice = data.groupNotice
                                group.groupType = data.groupType
                                group.groupName = data.groupName
                                group.ownerId = data.creatorId!!.toString()
                                site.site!!.let {
                                    group.siteId = it.siteId!!.toString()
                                    group.siteName = it.siteName
                                    group.siteType = it.siteType
                                }
                                // The group is registered with HXHelper before routing, so it is
                                // already recorded when ChatActivity starts.
                                HXHelper.addGroup(group)
                                val intent = Intent(activity, ChatActivity::class.java)
                                intent.putExtra("chatType", Const.Chat.CHATTYPE_GROUP)
                                intent.putExtra("userId", data.groupId!!)
                                Route.route().nextControllerWithIntent(activity, ChatActivity::class.java.name,
                                        0, intent)
                                WaitDialog.dismiss()
                            }

                            // On failure, no group is stored and no screen opens. The SDK's
                            // message is shown as is.
                            override fun onError(code: Int, message: String?) {
                                WaitDialog.dismiss()
                                KToast.errorToast(activity, message, Gravity.CENTER)
                            }

                            override fun onProgress(code: Int, message: String?) {
                                // empty
                            }
                        })
                    }
                } else {
                    KToast.errorToast(activity, "群组不存在", Gravity.CENTER)
                }
            }
        }
    }

    // Opens the detail screen for a tapped member and passes the id under the "user_id" extra.
    private fun goUserDetail(user: User) {
        val intent = Intent(activity, UserDetailActivity::class.java)
        // The id goes through toInt, so the extra holds an integer string. A null userId throws at
        // the !!.
        intent.putExtra("user_id", user.userId!!.toInt().toString())
        Route.route().nextControllerWithIntent(activity, UserDetailActivity::class.java.name,
                0, intent)
    }
}
