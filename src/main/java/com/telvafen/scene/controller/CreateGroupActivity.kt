/*
 * Collects a group's name, description, icon and members into nullable fields, then sends them as
 * a string map to the add-group service. The icon comes from a gallery pick (request 21), which is
 * passed to a crop screen (request 22) whose returned file path is stored and displayed. Members
 * come from a friend selector (request 24). The create button checks the fields, asks for
 * confirmation and calls doTask, and refreshData then reacts to that task by showing success,
 * resetting and finishing.
 */
package com.telvafen.scene.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import com.kongzue.dialog.v3.MessageDialog
import com.kongzue.dialog.v3.TipDialog
import com.telvafen.scene.R
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.widget.KeyboardHidingInputDialog
import com.telvafen.scene.widget.KToast
import com.telvafen.scene.widget.AnyThreadTipDialog
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.tasktool.TaskToken
import kotlinx.android.synthetic.main.activity_create_group.*

class CreateGroupActivity : BaseActivity() {

    // Each field stays null until its dialog or child screen supplies a value, and the create
    // handler reads them only when it runs.
    var groupName: String? = null
    var groupDesc: String? = null
    var groupIcon: String? = null
    var groupMember: String? = null
    // Holds the ids returned by the friend selector and sends them back to it when it is opened
    // again.
    var selectIds: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_group)
        initView()
    }

    private fun initView() {
        tv_back.setOnClickListener {
            onBackPressed()
        }
        ll_group_name.setOnClickListener {
            // The dialog is dismissed only through doDismiss in the valid branch, so blank input
            // shows a warning and leaves the dialog open.
            KeyboardHidingInputDialog.show(this, "群组名称", "请输入群组名称", "确认", "取消")
                .setOkButton { baseDialog, v, inputStr ->
                    if (inputStr.isNullOrBlank()) {
                        AnyThreadTipDialog.show(this, "群名称不为空", TipDialog.TYPE.WARNING)
                    } else {
                        tv_group_name.text = inputStr
                        groupName = inputStr
                        baseDialog.doDismiss()
                    }
                    true
                }
        }
        ll_group_icon.setOnClickListener {
            // Picks an image from external storage, and onActivityResult handles the result under
            // request code 21.
            val intent = Intent(Intent.ACTION_PICK, null)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(intent, Const.RequestCode.REQUEST_PICTURE_PICK)
        }

        ll_group_desc.setOnClickListener {
            KeyboardHidingInputDialog.show(this, "群组简介", "请输入群组简介", "确认", "取消")
                .setOkButton { baseDialog, v, inputStr ->
                    if (inputStr.isNullOrBlank()) {
                        AnyThreadTipDialog.show(this, "群简介不为空", TipDialog.TYPE.WARNING)
                    } else {
                        tv_group_desc.text = inputStr
                        groupDesc = inputStr
                        baseDialog.doDismiss()
                    }
                    true
                }
        }
        ll_group_member.setOnClickListener {
            val intent = Intent(this, FriendSelectActivity::class.java)
            // This is non-null only after an earlier selection has returned, so the first launch
            // carries no select_ids extra.
            if (selectIds != null) {
                intent.putExtra("select_ids", selectIds)
            }
            // Launches with request code 24, which the matching branch in onActivityResult
            // handles.
            Route.route().nextControllerWithIntent(
                this,
                FriendSelectActivity::class.java.name,
                Const.RequestCode.REQUEST_CHOOSE_GROUP_MEMBER,
                intent
            )
        }

        // Only the label changes here, and the switch state itself is read when the request is
        // built.
        sc_is_open.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                tv_member_invites.text = "加入公开群需要群组同意"
            } else {
                tv_member_invites.text = "开放群成员邀请"
            }
        }

        // The checks run in the order name, description, icon, and the first one that fails shows
        // a toast and returns before any dialog opens.
        tv_create_group.setOnClickListener {
            if (groupName.isNullOrBlank()) {
                KToast.warningToast(this, "必须填写群组名称", Gravity.CENTER)
                return@setOnClickListener
            }
            if (groupDesc.isNullOrBlank()) {
                KToast.warningToast(this, "必须填写群组简介", Gravity.CENTER)
                return@setOnClickListener
            }
            if (groupIcon.isNullOrBlank()) {
                KToast.warningToast(this, "必须上传群头像", Gravity.CENTER)
                return@setOnClickListener
            }
            // An empty member selection changes only the confirmation text, and creation can still
            // go ahead.
            val confirmMessage = if (groupMember.isNullOrBlank()) {
                "提示：还未选择群组成员是否继续创建"
            } else {
                "是否创建\"${groupName}\"群组"
            }
            MessageDialog.show(this, "创建群组", confirmMessage, "创建", "取消")
                .setOnOkButtonClickListener { baseDialog, v ->
                    val paramMap = HashMap<String, String>()
                    paramMap["groupName"] = groupName!!
                    paramMap["creatorId"] = UserInfo.userId
                    paramMap["userName"] = UserInfo.userInfo?.userName!!
                    paramMap["description"] = groupDesc!!
                    // Member names and icon are added only when set, so the map may lack these
                    // keys.
                    if (groupMember != null) {
                        paramMap["hxUserNames"] = groupMember!!
                    }
                    if (groupIcon != null) {
                        paramMap["groupIcon"] = groupIcon!!
                    }
                    // Only one of membersOnly and allowInvites is sent, chosen by the open switch.
                    // For example, with open on and invite off, the map gets isOpen=1 and
                    // membersOnly=0, and with open off and invite on, it gets isOpen=2 and
                    // allowInvites=1.
                    paramMap["isOpen"] = if (sc_is_open.isChecked) Const.Group.IS_OPEN else Const.Group.IS_NOT_OPEN
                    if (sc_is_open.isChecked) {
                        paramMap["membersOnly"] = if (sc_allow_invite.isChecked) Const.Group.MEMBER_ONLY_NEED else Const.Group.MEMBER_ONLY_NO_NEED
                    } else {
                        paramMap["allowInvites"] = if (sc_allow_invite.isChecked) Const.Group.ALLOW_INVITES_TRUE else Const.Group.ALLOW_INVITES_FALSE
                    }
                    // The outcome arrives later through refreshData with a token whose method is
                    // this service.
                    doTask(SceneServiceMediator.SERVICE_ADD_GROUP, paramMap)
                    baseDialog.doDismiss()
                    true
                }

        }
    }

    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)
        // Only the add-group token triggers success handling, and other tokens get just the base
        // behaviour.
        if (token?.method == SceneServiceMediator.SERVICE_ADD_GROUP) {
            AnyThreadTipDialog.show(this, "群组创建成功", TipDialog.TYPE.SUCCESS)
            reset()
            finish()
        }
    }

    private fun reset() {
        tv_group_name.text = ""
        tv_group_desc.text = ""
        tv_group_member.text = ""
        civ_group_avatar.setImageResource(R.mipmap.ic_no_picture)
        groupName = null
        groupDesc = null
        groupIcon = null
        groupMember = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The crop screen opens only when the pick returned a URI, which is passed on as an extra
        // together with the clip action.
        if (resultCode == Activity.RESULT_OK && requestCode == Const.RequestCode.REQUEST_PICTURE_PICK && data != null) {
            val intent = Intent(this, ClipPictureActivity::class.java)
            intent.putExtra("clip_picture", data.data)
            intent.putExtra("clip_picture_action", ClipPictureActivity.ACTION_CLIP)
            if (data.data != null) {
                Route.route().nextControllerWithIntent(
                    this,
                    ClipPictureActivity::class.java.name,
                    Const.RequestCode.REQUEST_PICTURE_CLIP,
                    intent
                )
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == Const.RequestCode.REQUEST_PICTURE_CLIP && data != null) {
            // The cropped file path becomes the icon value, and Glide loads it into the avatar,
            // which is made visible first.
            groupIcon = data.getStringExtra("clip_picture_path")
            civ_group_avatar.visibility = View.VISIBLE
            GlideApp.with(this).load(groupIcon).into(civ_group_avatar)
        } else if (resultCode == Activity.RESULT_OK && requestCode == Const.RequestCode.REQUEST_CHOOSE_GROUP_MEMBER && data != null) {
            groupMember = data.getStringExtra("select_usernames")
            selectIds = data.getStringExtra("select_ids")
            // The label shows the returned count, or 0 if that extra is missing.
            tv_group_member.text = "已选${data.getIntExtra("select_count", 0)}人"
        }
    }

}
