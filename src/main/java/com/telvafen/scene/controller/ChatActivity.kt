/*
 * Hosts the chat screen: it embeds a ChatFragment built from this activity's intent extras
 * and registers itself as the fragment's helper, so avatar clicks, bubble clicks and row-type
 * lookups call back here. On start it asks for microphone access and adds the fragment whatever
 * the answer. Avatar clicks resolve a username through the friend list, user list and signed-in
 * user before routing to user details.
 */
package com.telvafen.scene.controller

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.PopupWindow
import android.widget.TextView
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter
import com.kongzue.dialog.v3.TipDialog
import com.telvafen.scene.R
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.Constant
import com.telvafen.scene.base.datahelper.FriendList
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.base.datahelper.UserList
import com.telvafen.scene.fragment.ChatFragment
import com.telvafen.scene.widget.AnyThreadTipDialog
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.tasktool.TaskToken
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

class ChatActivity : BaseActivity(), EasyPermissions.PermissionCallbacks, ChatFragment.EaseChatFragmentHelper {
    private val ITEM_VIDEO = 11
    private val ITEM_FILE = 12
    private val ITEM_VOICE_CALL = 13
    private val ITEM_VIDEO_CALL = 14
    private val ITEM_CONFERENCE_CALL = 15
    private val ITEM_LIVE = 16
    private val REQUEST_CODE_SELECT_VIDEO = 11
    private val REQUEST_CODE_SELECT_FILE = 12
    private val REQUEST_CODE_GROUP_DETAIL = 13
    private val REQUEST_CODE_CONTEXT_MENU = 14
    private val REQUEST_CODE_SELECT_AT_USER = 15
    /**
     * Row type ids returned by CustomChatRowProvider; messages matching none of them get 0.
     */
    private val MESSAGE_TYPE_SENT_VOICE_CALL = 1
    private val MESSAGE_TYPE_RECV_VOICE_CALL = 2
    private val MESSAGE_TYPE_SENT_VIDEO_CALL = 3
    private val MESSAGE_TYPE_RECV_VIDEO_CALL = 4
    private val MESSAGE_TYPE_CONFERENCE_INVITE = 5
    private val MESSAGE_TYPE_LIVE_INVITE = 6
    private val MESSAGE_TYPE_RECALL = 9

    /**
     * Only microphone access is checked up front; PERMISSION_REQUEST_CODE tags both the first
     * request and the retry in onPermissionsDenied.
     */
    val audioPermissions = arrayOf(Manifest.permission.RECORD_AUDIO)
    private val PERMISSION_REQUEST_CODE = 1


    /**
     * Forwarding to EasyPermissions is what makes it call onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
    }


    /**
     * Only a denial for PERMISSION_REQUEST_CODE triggers another request with the same rationale
     * and buttons; other codes are ignored.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            EasyPermissions.requestPermissions(
                    PermissionRequest.Builder(this, PERMISSION_REQUEST_CODE, *audioPermissions)
                            .setRationale("发送语音消息需要开启语音权限")
                            .setPositiveButtonText("开启")
                            .setNegativeButtonText("取消")
                            .build())
        }

    }


    /**
     * Created once, on first access in initViews, or taken over from the container when the
     * activity is recreated; RecallMessageRunnable later reaches the same instance to refresh its
     * message list.
     */
    val chatFragment by lazy {
        val easeChatFragment = supportFragmentManager.findFragmentById(R.id.fl_chat) as? ChatFragment ?: ChatFragment()
        easeChatFragment.arguments = intent.extras
        easeChatFragment.setChatFragmentHelper(this)
        easeChatFragment
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        initViews()

    }

    private fun initViews() {
        // The request does not block, so the fragment below is added at once regardless of the
        // user's answer; a fragment restored after recreation is already in place.
        if (!EasyPermissions.hasPermissions(this, *audioPermissions)) {

            EasyPermissions.requestPermissions(
                    PermissionRequest.Builder(this, PERMISSION_REQUEST_CODE, *audioPermissions)
                            .setRationale("发送语音消息需要开启语音权限")
                            .setPositiveButtonText("开启")
                            .setNegativeButtonText("取消")
                            .build())
        }
        if (!chatFragment.isAdded) supportFragmentManager.beginTransaction()
                .add(R.id.fl_chat, chatFragment)
                .commit()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)
        when (token?.method) {
            "exitGroup" -> {

            }
        }
    }


    /**
     * A null username warns. Otherwise details open for a friend, a known user or the signed-in
     * user; the signed-in user's own name with no list entry still opens, falling back to
     * UserInfo.userId.
     */
    override fun onAvatarClick(username: String?) {
        if (username == null) {
            AnyThreadTipDialog.show(this, "用户不存在", TipDialog.TYPE.WARNING)
        } else {
            val friendId = FriendList.getFriendIdByUsername(username)
            val userId = UserList.getUserIdByUsername(username)
            val isOwner = UserInfo.userInfo?.userName == username
            if (friendId == null && userId == null) {
                if (isOwner) {
                    enterUserDetail(friendId, userId)
                } else {
                    AnyThreadTipDialog.show(this, "用户不存在", TipDialog.TYPE.WARNING)
                }
            } else {
                enterUserDetail(friendId, userId)
            }

        }
    }

    /**
     * The id extra prefers the friend id, then the user id, then the signed-in user's id, as a
     * string; friendId null and userId 42 gives "42".
     */
    private fun enterUserDetail(friendId: Int?, userId: Int?) {
        val intent = Intent(this, UserDetailActivity::class.java)
        intent.putExtra("user_id", "${friendId ?: userId ?: UserInfo.userId}")
        Route.route()
                .nextControllerWithIntent(
                        this,
                        UserDetailActivity::class.java.name,
                        0,
                        intent)
    }


    override fun onAvatarLongClick(username: String?) {
    }

    override fun onMessageBubbleClick(message: EMMessage?): Boolean {
        return false;

    }

    override fun onMessageBubbleLongClick(view: View, message: EMMessage?) {
        val popup = PopupWindow(TextView(this).apply { text = "撤回"; setPadding(40, 24, 40, 24); setBackgroundColor(Color.WHITE) },
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.contentView.setOnClickListener {
            popup.dismiss()
            MessageLongClickListener(view, this, message).onClick(it)
        }
        popup.showAsDropDown(view)
    }

    override fun onEnterToChatDetails() {
        if (intent.getIntExtra("chatType", Const.Chat.CHATTYPE_SINGLE) == Const.Chat.CHATTYPE_GROUP) {
            val detail = Intent(this, GroupDetailActivity::class.java).putExtra("group_id", intent.getStringExtra("userId"))
            Route.route().nextControllerWithIntent(this, GroupDetailActivity::class.java.name, REQUEST_CODE_GROUP_DETAIL, detail)
        }
    }

    override fun onSetCustomChatRowProvider(): EaseCustomChatRowProvider {
        return CustomChatRowProvider()
    }

    override fun onExtendMenuItemClick(itemId: Int, view: View?): Boolean {
        return false
    }

    override fun onSetMessageAttributes(message: EMMessage?) {
    }

    private inner class CustomChatRowProvider : EaseCustomChatRowProvider {
        /**
         * Must cover every id getCustomChatRowType returns, the largest being MESSAGE_TYPE_RECALL,
         * 9.
         */
        override fun getCustomChatRowTypeCount(): Int {
            return 14
        }


        /**
         * Checks run in order and the first match wins, so a message flagged as both voice and
         * video call is a voice call. A received video-call message gives 4; non-text messages
         * give 0.
         */
        override fun getCustomChatRowType(message: EMMessage): Int {
            if (message.type == EMMessage.Type.TXT) {
                if (message.getBooleanAttribute(Constant.MESSAGE_ATTR_IS_VOICE_CALL, false)) {
                    return if (message.direct() == EMMessage.Direct.RECEIVE) {
                        MESSAGE_TYPE_RECV_VOICE_CALL
                    } else {
                        MESSAGE_TYPE_SENT_VOICE_CALL
                    }
                } else if (message.getBooleanAttribute(Constant.MESSAGE_ATTR_IS_VIDEO_CALL, false)) {
                    return if (message.direct() == EMMessage.Direct.RECEIVE) {
                        MESSAGE_TYPE_RECV_VIDEO_CALL
                    } else {
                        MESSAGE_TYPE_SENT_VIDEO_CALL
                    }
                } else if (message.getBooleanAttribute(Constant.MESSAGE_TYPE_RECALL, false)) {
                    return MESSAGE_TYPE_RECALL
                } else if ("" != message.getStringAttribute(Constant.MSG_ATTR_CONF_ID, "")) {
                    return MESSAGE_TYPE_CONFERENCE_INVITE
                } else if (Constant.OP_INVITE.equals(message.getStringAttribute(Constant.EM_CONFERENCE_OP, ""))) {
                    return MESSAGE_TYPE_LIVE_INVITE
                }
            }
            return 0
        }

        override fun getCustomChatRow(message: EMMessage, position: Int, adapter: BaseAdapter): EaseChatRowPresenter? {
            if (message.type == EMMessage.Type.TXT) {
                if (message.getBooleanAttribute(Constant.MESSAGE_ATTR_IS_VOICE_CALL, false)) {
                } else if (message.getBooleanAttribute(Constant.MESSAGE_ATTR_IS_VIDEO_CALL, false)) {
                } else if (message.getBooleanAttribute(Constant.MESSAGE_TYPE_RECALL, false)) {
                    return null
                } else if ("" != message.getStringAttribute(Constant.MSG_ATTR_CONF_ID, "")) {
                    return null
                } else if (Constant.OP_INVITE.equals(message.getStringAttribute(Constant.EM_CONFERENCE_OP, ""))) {
                }
            }
            return null
        }
    }
}
