/*
 * Shows one chat group, found by the "group_id" extra, and lets the owner edit it: name, icon,
 * description, notice, open and invite settings, the member grid, and leaving or dissolving the
 * group. onCreate builds the views, binds every section from the locally cached SceneGroup, and
 * then requests the member list; that result comes back in refreshData and fills the grid adapter.
 * Each owner edit sends a "modifyGroup" task, and only on success writes the new value into the
 * cached group and pushes it through HXHelper.updateGroup. The open and invite settings are read
 * from the server through EMClient and kept in isMemberOnly and isMemberAllowToInvite, so the
 * invite switch can be reseeded when the open switch flips. onActivityResult chains the image
 * picker (21) to the clipper (22) for the icon, and reloads members after an invite (25).
 */
package com.telvafen.scene.controller

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView

import com.blankj.utilcode.util.ActivityUtils
import com.hyphenate.EMCallBack
import com.hyphenate.EMValueCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMGroup
import com.jude.easyrecyclerview.EasyRecyclerView
import com.kongzue.dialog.v3.MessageDialog
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.telvafen.scene.R
import com.telvafen.scene.adapter.GroupMemberAdapter
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.base.HXHelper
import com.telvafen.scene.base.datahelper.FriendList
import com.telvafen.scene.base.datahelper.GroupList
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.db.SceneGroup
import com.telvafen.scene.model.viewmodel.GroupDetailViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.util.ConstUtil
import com.telvafen.scene.util.PathUtils
import com.telvafen.scene.widget.KeyboardHidingInputDialog
import com.telvafen.scene.widget.KToast
import com.telvafen.scene.widget.AnyThreadTipDialog
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.networkservice.ServiceResponse
import com.telvafen.taco.tasktool.TaskCallBack
import com.telvafen.taco.tasktool.TaskToken

import java.util.HashMap

class GroupDetailActivity : BaseActivity() {
    /**
     * Assigned from the intent in both initGroupDetail and getGroupMembers, and read by
     * refreshData and the request 22 branch of onActivityResult.
     */
    var groupId: String? = null
    /**
     * Last known membersOnly flag for a public group. It is set from the server fetch and after a
     * successful invite-switch change while sc_is_open is checked, and it is copied back into
     * sc_allow_invite when the group is switched to open.
     */
    var isMemberOnly: Boolean = false
    /**
     * Same as isMemberOnly, but for private groups, where sc_allow_invite maps to the allowInvites
     * parameter.
     */
    var isMemberAllowToInvite: Boolean = false
    /**
     * Ids of current members who are also in the friend list, built in refreshData and passed to
     * FriendSelectActivity as "select_ids". It stays null until the member list has loaded.
     */
    var selectIds: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_detail)
        // initViews must run before getGroupMembers, because refreshData casts the grid's adapter
        // to GroupMemberAdapter, and that adapter is only installed here.
        initViews()
        initGroupDetail()
        getGroupMembers()
    }

    private fun initGroupDetail() {
        groupId = intent.getStringExtra("group_id")
        val group = GroupList.getGroupById(groupId)
        // If the cache has no such group, only the warning shows: no click listeners are bound,
        // and the settings rows keep their layout visibility.
        if (group == null) {
            AnyThreadTipDialog.show(this, "群组不存在", TipDialog.TYPE.WARNING)
        } else {
            //群组名
            initGroupName(group)
            //群头像
            initGroupIcon(group)
            //群简介
            initGroupDesc(group)
            //群公告
            initGroupNotice(group)
            //群组设置
            initGroupSetting(group)
            //成员邀请
            initMemberInvite(group)
            //退群按钮
            initBottomBtn(group)
        }
    }

    private fun initGroupNotice(group: SceneGroup) {
        findViewById<TextView>(R.id.tv_group_notice).text = group.groupNotice ?: ""
        findViewById<LinearLayout>(R.id.ll_group_notice).setOnClickListener {
            // Only the owner may edit. The owner is found by comparing UserInfo.userId with
            // group.ownerId, and everyone else gets the warning in the else branch.
            if (UserInfo.userId == group.ownerId) {
                KeyboardHidingInputDialog.show(this, "修改群公告", "", "修改", "取消")
                        .setOkButton { dialog, _, inputStr ->
                            if (inputStr.isNullOrBlank()) {
                                // The dialog stays open on blank input, because doDismiss is
                                // reached only in the else branch.
                                AnyThreadTipDialog.show(this, "群公告不为空", TipDialog.TYPE.WARNING)
                            } else {
                                val params = HashMap<String, String>()
                                params["groupId"] = group.groupId
                                params["groupNotice"] = inputStr
                                // The request runs asynchronously. On success the view, the cached
                                // group and HXHelper are updated together; on failure nothing
                                // local changes.
                                doTask("modifyGroup", params, object : TaskCallBack {
                                    override fun <T : Any> success(response: ServiceResponse<T>?) {
                                        findViewById<TextView>(R.id.tv_group_notice).text = inputStr
                                        group.groupNotice = inputStr
                                        HXHelper.updateGroup(group)
                                        AnyThreadTipDialog.show(this@GroupDetailActivity, "修改成功", TipDialog.TYPE.SUCCESS)
                                    }

                                    override fun fail(token: TaskToken?) {
                                        AnyThreadTipDialog.show(this@GroupDetailActivity, "修改失败", TipDialog.TYPE.ERROR)
                                    }

                                })
                                // The dialog closes as soon as the request is issued, so the
                                // result shows up afterwards as a tip dialog.
                                dialog.doDismiss()
                            }
                            true
                        }
            } else {
                AnyThreadTipDialog.show(this@GroupDetailActivity, "非管理员，不可修改", TipDialog.TYPE.WARNING)
            }
        }
    }

    private fun initGroupSetting(group: SceneGroup) {
        // Only the owner sees the settings rows and triggers the server fetch.
        if (UserInfo.userId == group.ownerId) {
            findViewById<TextView>(R.id.tv_group_setting).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_group_allow_invite).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_group_is_open).visibility = View.VISIBLE

            // The wait dialog is dismissed on both success and error. On error no switch listeners
            // are attached, so the switches stay inert.
            WaitDialog.show(this, "加载中...")
            EMClient.getInstance().groupManager().asyncGetGroupFromServer(group.groupId, object : EMValueCallBack<EMGroup> {
                override fun onSuccess(emgroup: EMGroup?) {
                    // The callback is not assumed to run on the main thread, so all view work is
                    // posted through runOnUiThread.
                    runOnUiThread {
                        // A public group checks sc_is_open and shows membersOnly on the invite
                        // switch. Any other outcome, a null emgroup included, is treated as
                        // private, and a null group gives false for allowInvites.
                        if (emgroup != null && emgroup.isPublic) {
                            findViewById<Switch>(R.id.sc_is_open).isChecked = true
                            findViewById<TextView>(R.id.tv_member_invites).text = "加入公开群需要群组同意"
                            isMemberOnly = emgroup.isMemberOnly
                            findViewById<Switch>(R.id.sc_allow_invite).isChecked = isMemberOnly
                        } else {
                            //private  群组邀请
                            findViewById<TextView>(R.id.tv_member_invites).text = "开放群成员邀请"
                            isMemberAllowToInvite = emgroup != null && emgroup.isMemberAllowToInvite
                            findViewById<Switch>(R.id.sc_allow_invite).isChecked = isMemberAllowToInvite
                        }
                        // One switch drives two server fields, chosen by sc_is_open at click time.
                        // For example, if open is checked and the switch is turned on,
                        // membersOnly="1" is sent; if open is unchecked and the switch is turned
                        // off, allowInvites="0" is sent.
                        findViewById<Switch>(R.id.sc_allow_invite).setOnClickListener {
                            // A Switch toggles before its click listener runs, so this is already
                            // the new requested state.
                            val switchChecked = findViewById<Switch>(R.id.sc_allow_invite).isChecked
                            val params = HashMap<String, String>()
                            params["groupId"] = group.groupId
                            if (findViewById<Switch>(R.id.sc_is_open).isChecked) {
                                params["membersOnly"] = if (switchChecked) Const.Group.MEMBER_ONLY_NEED else Const.Group.MEMBER_ONLY_NO_NEED
                            } else {
                                params["allowInvites"] = if (switchChecked) Const.Group.ALLOW_INVITES_TRUE else Const.Group.ALLOW_INVITES_FALSE
                            }
                            doTask("modifyGroup", params, object : TaskCallBack {
                                override fun <T : Any> success(response: ServiceResponse<T>?) {

                                    // Only the cached flag for the current mode is updated, so
                                    // switching modes later shows the right value.
                                    if (findViewById<Switch>(R.id.sc_is_open).isChecked) {
                                        isMemberOnly = switchChecked
                                    } else {
                                        isMemberAllowToInvite = switchChecked
                                    }
                                    KToast.successToast(this@GroupDetailActivity, "修改成功", Gravity.CENTER, 1000)
                                }

                                override fun fail(token: TaskToken?) {
                                    // On failure the switch is reset to its state before the
                                    // click, so the UI matches the server again.
                                    findViewById<Switch>(R.id.sc_allow_invite).isChecked = !switchChecked
                                    KToast.errorToast(this@GroupDetailActivity, "修改失败", Gravity.CENTER, 1000)
                                }

                            })
                        }
                        findViewById<Switch>(R.id.sc_is_open).setOnClickListener {
                            val switchChecked = findViewById<Switch>(R.id.sc_is_open).isChecked
                            val params = HashMap<String, String>()
                            params["groupId"] = group.groupId
                            // A checked switch sends "1" and an unchecked one sends "2", unlike
                            // the "1"/"0" used for the invite flags.
                            params["isOpen"] = if (switchChecked) Const.Group.IS_OPEN else Const.Group.IS_NOT_OPEN

                            doTask("modifyGroup", params, object : TaskCallBack {
                                override fun <T : Any> success(response: ServiceResponse<T>?) {

                                    // After a mode change, the invite label and switch are
                                    // reseeded from the cached flag for the new mode. For example,
                                    // opening a group sets sc_allow_invite from isMemberOnly.
                                    if (switchChecked) {
                                        findViewById<TextView>(R.id.tv_member_invites).text = "加入公开群需要群组同意"
                                        findViewById<Switch>(R.id.sc_allow_invite).isChecked = isMemberOnly
                                    } else {
                                        findViewById<TextView>(R.id.tv_member_invites).text = "开放群成员邀请"
                                        findViewById<Switch>(R.id.sc_allow_invite).isChecked = isMemberAllowToInvite
                                    }
                                    KToast.successToast(this@GroupDetailActivity, "修改成功", Gravity.CENTER, 1000)
                                }

                                override fun fail(token: TaskToken?) {
                                    // Reverts the open switch when the server rejects the change.
                                    findViewById<Switch>(R.id.sc_is_open).isChecked = !switchChecked
                                    KToast.errorToast(this@GroupDetailActivity, "修改失败", Gravity.CENTER, 1000)
                                }

                            })
                        }
                        WaitDialog.dismiss()
                    }
                }

                override fun onError(error: Int, errorMsg: String?) {
                    runOnUiThread { WaitDialog.dismiss() }
                }
            })
        } else {
            // Non-owners get these rows hidden and make no server request.
            findViewById<TextView>(R.id.tv_group_setting).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_group_allow_invite).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_group_is_open).visibility = View.GONE
        }
    }

    private fun initGroupDesc(group: SceneGroup) {
        // A null description shows as empty text.
        findViewById<TextView>(R.id.tv_group_desc).text = group.groupDesc ?: ""
        findViewById<LinearLayout>(R.id.ll_group_desc).setOnClickListener {
            if (UserInfo.userId == group.ownerId) {
                KeyboardHidingInputDialog.show(this, "修改群简介", "", "修改", "取消").setOkButton { dialog, _, inputStr ->
                    if (inputStr.isNullOrBlank()) {
                        AnyThreadTipDialog.show(this, "群简介不为空", TipDialog.TYPE.WARNING)
                    } else {
                        val params = HashMap<String, String>()
                        params["groupId"] = group.groupId
                        // Same flow as the notice edit, but the new text goes out under the
                        // "description" key.
                        params["description"] = inputStr
                        doTask("modifyGroup", params, object : TaskCallBack {
                            override fun <T : Any> success(response: ServiceResponse<T>?) {
                                findViewById<TextView>(R.id.tv_group_desc).text = inputStr
                                group.groupDesc = inputStr
                                HXHelper.updateGroup(group)
                                AnyThreadTipDialog.show(this@GroupDetailActivity, "修改成功", TipDialog.TYPE.SUCCESS)
                            }

                            override fun fail(token: TaskToken?) {
                                AnyThreadTipDialog.show(this@GroupDetailActivity, "修改失败", TipDialog.TYPE.ERROR)
                            }

                        })
                        dialog.doDismiss()
                    }
                    true
                }
            } else {
                AnyThreadTipDialog.show(this@GroupDetailActivity, "非管理员，不可修改", TipDialog.TYPE.WARNING)
            }
        }
    }

    private fun initGroupIcon(group: SceneGroup) {

        // Loads the cached icon reference into the avatar view.
        GlideApp.with(this)
                .load(group.groupIcon)
                .into(findViewById<ShapedImageView>(R.id.civ_group_avatar))
        findViewById<LinearLayout>(R.id.ll_group_icon).setOnClickListener {
            if (UserInfo.userId == group.ownerId) {
                val intent = Intent(Intent.ACTION_PICK, null)
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                // Request code 21 is handled in onActivityResult, which sends the picked image on
                // to the clipper.
                startActivityForResult(intent, Const.RequestCode.REQUEST_PICTURE_PICK)
            } else {
                AnyThreadTipDialog.show(this@GroupDetailActivity, "非管理员，不可修改", TipDialog.TYPE.WARNING)
            }
        }
    }

    private fun initGroupName(group: SceneGroup) {
        // A null name shows the fallback label.
        findViewById<TextView>(R.id.tv_group_name).text = group.groupName ?: "未知"

        findViewById<LinearLayout>(R.id.ll_group_name).setOnClickListener {
            if (UserInfo.userId == group.ownerId) {
                KeyboardHidingInputDialog.show(this, "修改群名称", "", "修改", "取消")
                        .setOkButton { dialog, _, inputStr ->
                            if (inputStr.isNullOrBlank()) {
                                AnyThreadTipDialog.show(this, "群名称不为空", TipDialog.TYPE.WARNING)
                            } else {
                                val params = HashMap<String, String>()
                                params["groupId"] = group.groupId
                                // Same flow as the notice edit, but the new text goes out under
                                // the "groupName" key.
                                params["groupName"] = inputStr
                                doTask("modifyGroup", params, object : TaskCallBack {
                                    override fun <T : Any> success(response: ServiceResponse<T>?) {
                                        findViewById<TextView>(R.id.tv_group_name).text = inputStr
                                        group.groupName = inputStr
                                        HXHelper.updateGroup(group)
                                        AnyThreadTipDialog.show(this@GroupDetailActivity, "修改成功", TipDialog.TYPE.SUCCESS)
                                    }

                                    override fun fail(token: TaskToken?) {
                                        AnyThreadTipDialog.show(this@GroupDetailActivity, "修改失败", TipDialog.TYPE.ERROR)
                                    }

                                })
                                dialog.doDismiss()
                            }
                            true
                        }
            } else {
                AnyThreadTipDialog.show(this@GroupDetailActivity, "非管理员，不可修改", TipDialog.TYPE.WARNING)
            }
        }
    }

    private fun initMemberInvite(group: SceneGroup) {
        // Every tap fetches the group from the server again, so the invite permission is current.
        // The check applies to the owner as well.
        findViewById<LinearLayout>(R.id.ll_group_member).setOnClickListener {
            WaitDialog.show(this, "加载中...")
            EMClient.getInstance().groupManager().asyncGetGroupFromServer(group.groupId, object : EMValueCallBack<EMGroup> {
                override fun onSuccess(emgroup: EMGroup?) {
                    runOnUiThread {
                        // Only when the server reports isMemberAllowToInvite does the friend
                        // picker open. A null group counts as not allowed.
                        if (emgroup != null && emgroup.isMemberAllowToInvite) {
                            val intent = Intent(this@GroupDetailActivity, FriendSelectActivity::class.java)
                            intent.action = "action_invite_group_member"
                            intent.putExtra("group_id", group.groupId)
                            intent.putExtra("group_owner_id", group.ownerId)
                            // selectIds may still be null if the member list has not loaded yet.
                            intent.putExtra("select_ids", selectIds)
                            intent.putExtra("enable", false)
                            // Request code 25 makes onActivityResult reload the member list when
                            // the picker returns RESULT_OK.
                            Route.route().nextControllerWithIntent(this@GroupDetailActivity, FriendSelectActivity::class.java.name, Const.RequestCode.REQUEST_INVITE_GROUP_MEMBER, intent)
                            WaitDialog.dismiss()
                        } else {
                            WaitDialog.dismiss()
                            AnyThreadTipDialog.show(this@GroupDetailActivity, "未开放邀请权限", TipDialog.TYPE.WARNING)
                        }
                    }
                }

                // On error the wait dialog just closes, with no message.
                override fun onError(code: Int, error: String?) {
                    runOnUiThread { WaitDialog.dismiss() }
                }
            })
        }
    }

    private fun initBottomBtn(group: SceneGroup) {
        // The owner's button dissolves the group. Everyone else's leaves it through the SDK.
        findViewById<TextView>(R.id.tv_exit_group).text = if (UserInfo.userId == group.ownerId) "解散群组" else "退出群组"
        findViewById<TextView>(R.id.tv_exit_group).setOnClickListener {
            if (UserInfo.userId == group.ownerId) {
                MessageDialog.show(this, "解散群组", "解散群组后，讲移除该群组所有数据，确定需要解散群组吗？", "解散", "取消")
                        .setOnOkButtonClickListener { dialog, _ ->
                            val params = HashMap<String, String>()
                            params["groupId"] = group.groupId
                            params["userId"] = UserInfo.userId
                            // Dissolving goes through the app's own service with the group and
                            // user ids. On success the local conversation is deleted with its
                            // messages, and the screen is closed in refreshData's
                            // SERVICE_DELETE_GROUP branch. Failure is silent.
                            doTask(SceneServiceMediator.SERVICE_DELETE_GROUP, params, object : TaskCallBack {
                                override fun <T : Any> success(response: ServiceResponse<T>?) {
                                    EMClient.getInstance().chatManager().deleteConversation(group.groupId, true)
                                }

                                override fun fail(token: TaskToken?) {
                                }
                            })
                            // The confirm dialog closes right after the request is issued.
                            dialog.doDismiss()
                            true
                        }
            } else {
                MessageDialog.show(this, "退出群组", "退出群组后将无法接收到该群组的任何信息，并从通讯录列表中移除，是否要退出？", "退出", "取消")
                        .setOnOkButtonClickListener { dialog, _ ->
                            EMClient.getInstance().groupManager().asyncLeaveGroup(group.groupId, object : EMCallBack {
                                override fun onSuccess() {
                                    runOnUiThread {
                                        AnyThreadTipDialog.show(this@GroupDetailActivity, "退群成功", TipDialog.TYPE.SUCCESS)
                                        // On success the group is removed from the HXHelper cache, the
                                        // ChatActivity instances are closed, and then this screen
                                        // closes.
                                        HXHelper.deleteGroup(group.groupId)
                                        ActivityUtils.finishActivity(ChatActivity::class.java)
                                        finish()
                                    }
                                }

                                override fun onError(code: Int, error: String?) {
                                    runOnUiThread { AnyThreadTipDialog.show(this@GroupDetailActivity, "退群失败", TipDialog.TYPE.ERROR) }
                                }

                                override fun onProgress(progress: Int, status: String?) {
                                }
                            })
                            // The dialog closes immediately; the result arrives later through the
                            // callback.
                            dialog.doDismiss()
                            true
                        }
            }

        }

    }

    private fun getGroupMembers() {
        // The id is read from the intent again, so this method also works alone when
        // onActivityResult calls it.
        groupId = intent.getStringExtra("group_id")
        if (!groupId.isNullOrEmpty()) {
            val params = HashMap<String, String>()
            // A page size of 99999 with pageNum 1 asks for the whole member list in one page.
            params["pageSize"] = Const.Api.PAGE_SIZE_MAX.toString()
            params["pageNum"] = Const.Api.PAGE_NUM_START.toString()
            params["groupId"] = groupId!!
            // There is no callback here; the result is handled in refreshData under the
            // "getGroupUserList" method.
            doTask("getGroupUserList", params)
        } else {
            KToast.errorToast(this, "群组不存在", Gravity.CENTER)
        }
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.tv_back).setOnClickListener { onBackPressed() }
        findViewById<EasyRecyclerView>(R.id.erv_group_members).run {
            // The member grid has five columns.
            this.layoutManager = GridLayoutManager(this@GroupDetailActivity, 5)
            this.adapter = GroupMemberAdapter(this@GroupDetailActivity)
        }
    }

    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)
        // Dispatches on the name of the task that finished. A null token matches no branch.
        when (token?.method) {
            "getGroupUserList" -> {
                val members = (baseViewModel as GroupDetailViewModel).members
                if (null != members) {
                    // Member ids are turned into strings so they can be compared with the friends'
                    // userId strings.
                    val memberIds = ArrayList<String>().apply {
                        members.forEach {
                            this.add(it.userId.toString())
                        }
                    }
                    // Keeps the friends who are members. For example, members 1, 2, 3 and friends
                    // 2, 3, 4 give the list [2, 3] to listToString. If FriendList returns null,
                    // null is passed on.
                    selectIds = ConstUtil.listToString(FriendList.getFriendList()?.filter {
                        memberIds.contains(it.userId.toString())
                    }?.map { it.userId.toString() })
                    findViewById<EasyRecyclerView>(R.id.erv_group_members)
                            .adapter
                            .run {
                                (this as GroupMemberAdapter).let {
                                    // The adapter gets the group re-read from the cache, then its
                                    // contents are replaced completely, so repeated loads never
                                    // duplicate members.
                                    it.group = GroupList.getGroupById(groupId)
                                    it.clear()
                                    it.addAll(members)
                                }
                            }

                }
            }
            SceneServiceMediator.SERVICE_DELETE_GROUP -> {
                // The dissolve succeeded on the server, so the screen closes.
                AnyThreadTipDialog.show(this, "解散成功", TipDialog.TYPE.SUCCESS)
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every branch requires RESULT_OK, so a cancelled picker or clipper does nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == Const.RequestCode.REQUEST_INVITE_GROUP_MEMBER) {
            getGroupMembers()
        } else if (resultCode == Activity.RESULT_OK && requestCode == Const.RequestCode.REQUEST_PICTURE_PICK && data != null) {
            // This local groupId shadows the field and is read fresh from the intent.
            val groupId = intent.getStringExtra("group_id")
            if (groupId.isNullOrBlank()) {
                AnyThreadTipDialog.show(this, "群组不存在", TipDialog.TYPE.WARNING)
            } else {
                val intent = Intent(this, ClipPictureActivity::class.java)
                // The picked image Uri is passed on for clipping, with an action that tells
                // ClipPictureActivity to clip and upload for a group.
                intent.putExtra("clip_picture", data.data)
                intent.putExtra("group_id", groupId)
                intent.putExtra("clip_picture_action", ClipPictureActivity.ACTION_CLIP_AND_UPLOAD_GROUP)
                // The clipper starts only if the picker returned a Uri.
                if (data.data != null) {
                    Route.route().nextControllerWithIntent(this, ClipPictureActivity::class.java.name, Const.RequestCode.REQUEST_PICTURE_CLIP, intent)
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == Const.RequestCode.REQUEST_PICTURE_CLIP && data != null) {
            // The clipper returns a Uri under "clip_picture_path". It is turned into a path, shown
            // at once, and stored as the cached groupIcon. No modifyGroup task is sent from here.
            val path: Uri? = data.getParcelableExtra("clip_picture_path")
            val image = PathUtils.getPath(this, path)
            GlideApp.with(this)
                    .load(image)
                    .into(findViewById<ShapedImageView>(R.id.civ_group_avatar))
            // Uses the groupId field set during startup. If the group is no longer cached, only
            // the view changes.
            val group = GroupList.getGroupById(groupId)
            if (group != null) {
                group.groupIcon = image
                HXHelper.updateGroup(group)
            }
        }
    }

    override fun onDestroy() {
        // FriendList.resetSelect runs before the base teardown on every destroy.
        FriendList.resetSelect()
        super.onDestroy()
    }

}
