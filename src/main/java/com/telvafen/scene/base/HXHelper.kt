/*
 * Connects the Hyphenate chat client to the app's own contact, user and group caches. `init`
 * registers connection, group, contact and message listeners. Incoming events then update an
 * in-memory list (`FriendList`, `UserList` or `GroupList`) together with its DAO, and send local
 * broadcasts so screens can refresh. Senders or groups that are not cached yet are fetched from
 * the server through the top activity, but only when that activity is a `Controller`. `init` must
 * run before any listener fires or any helper here is called, because the DAOs are lateinit, and
 * `initInviteDialog` must run before an incoming friend invite can show its card.
 */
package com.telvafen.scene.base

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.ActivityUtils
import com.hyphenate.EMConnectionListener
import com.hyphenate.EMContactListener
import com.hyphenate.EMGroupChangeListener
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMMucSharedFile
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.easeui.EaseUI
import com.hyphenate.easeui.model.EaseAtMessageHelper
import com.hyphenate.exceptions.HyphenateException
import com.hyphenate.util.EMLog
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.v3.MessageDialog
import com.telvafen.scene.R
import com.telvafen.scene.base.datahelper.Blacklist
import com.telvafen.scene.base.datahelper.FriendList
import com.telvafen.scene.base.datahelper.GroupList
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.base.datahelper.UserList
import com.telvafen.scene.controller.LoginActivity
import com.telvafen.scene.db.FriendDao
import com.telvafen.scene.db.GroupDao
import com.telvafen.scene.db.InviteMessage
import com.telvafen.scene.db.InviteMessageDao
import com.telvafen.scene.db.SceneGroup
import com.telvafen.scene.db.SceneUser
import com.telvafen.scene.db.UserDao
import com.telvafen.scene.model.BoVcard
import com.telvafen.scene.model.Group
import com.telvafen.scene.model.RsFriend
import com.telvafen.scene.model.User
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.widget.ContactInviteDialog
import com.telvafen.taco.mvvm.Controller
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.networkservice.ServiceResponse
import com.telvafen.taco.tasktool.TaskCallBack
import com.telvafen.taco.tasktool.TaskToken

object HXHelper {

    /**
     * Tag used by every `EMLog` call in this object and in its nested listener classes.
     */
    const val TAG = "HXHelper"
    /** HuanXin broadcast manager */
    var hxBroadcastManager : LocalBroadcastManager? = null

    /**
     * Stays null until `initInviteDialog` runs; `fetchUserCardFromServer` reaches it only through
     * safe calls, so a card that arrives before then is silently not shown.
     */
    var inviteDialog : ContactInviteDialog? = null

    /** InviteMessage dao */
    private lateinit var inviteMessageDao: InviteMessageDao

    /** FriendDao dao */
    private lateinit var friendDao: FriendDao

    /** GroupDao dao */
    private lateinit var groupDao: GroupDao

    /** UserDao dao */
    private lateinit var userDao: UserDao

    /** HuanXin initialize */
    fun init(app: Application) {

        // turn off EMClient debug mode
        EMClient.getInstance().setDebugMode(false)

        // init HuanXin broadcast manager
        hxBroadcastManager = LocalBroadcastManager.getInstance(app)

        // init database dao
        initDbDao(app)

        // set global listeners
        setGlobalListeners(app)
    }

    /** Set Global Listener */
    fun setGlobalListeners(app: Application) {

        // Add connection change listener
        EMClient.getInstance().addConnectionListener(MyConnectionListener())

        // Add contact_ change listener
        registerGroupAndContactListener(app); // 注册好友变化listener

        // Message listener
        registerMessageListener(app); // 注册消息事件监听
    }

    /**
     * @desc : new friend invite dialog
     */
    fun initInviteDialog(context: Context) {
        // Each call replaces the previous dialog, so invite cards appear in whichever context was
        // passed most recently.
        inviteDialog = ContactInviteDialog(context)
    }

    /**
     * @param : app
     * @desc : 初始化DATABASE
     */
    private fun initDbDao(app: Application) {
        // All four DAOs are lateinit; using any of them before this runs throws
        // `UninitializedPropertyAccessException`, which is why `init` calls this before
        // registering the listeners that write to them.
        inviteMessageDao = InviteMessageDao(app);
        friendDao = FriendDao(app);
        groupDao = GroupDao(app)
        userDao = UserDao(app)
    }

    /**
     * @desc : 注册消息监听器
     */
    private fun registerMessageListener(app: Application) {

        //Register message event listener.
        EMClient.getInstance().chatManager().addMessageListener(object : EMMessageListener {

            // Handles each incoming chat message on its own, so one batch can mix senders that are
            // already cached with senders that must be fetched first.
            @Override
            override fun onMessageReceived(messages: List<EMMessage>) {
                // 遍历生成一个EMMessage的列表，然后回调刷新显示
                for (message in messages) {
                    // Logs the message id before any lookup, so a message that is never notified
                    // still leaves a trace.
                    EMLog.d(
                        TAG,
                        "onMessageReceived id : " + message.msgId
                    )

                    // 如果userlist中有这个消息对应的用户，则不需要重新请求网络获取

                    if(UserList.getUserByUsername(message.from) == null && FriendList.getFriendByUsername(message.from) == null){

                        // For a sender in neither `UserList` nor `FriendList`, the profile is
                        // fetched and stored as a plain user, and notification waits for the
                        // success callback. If the top activity is not a `Controller`, or the
                        // request fails, the callback never runs and no broadcast or notification
                        // is made for this message.
                        fetchUserInfoFromServer(message.from, "user") {

                            // Runs after `addUser` has stored the fetched sender, so screens
                            // refreshed by the broadcast can already resolve the name and icon.
                            sendBroadcastAndVibrateSound(message);
                        };
                    }else{

                        // Known sender: notify at once, with no network round trip.
                        sendBroadcastAndVibrateSound(message);
                    }
                }
            }

            // Command messages carry profile changes pushed by another user. Each action updates
            // both caches independently, so a sender held in both `FriendList` and `UserList` gets
            // both records changed and saved.
            @Override
            @Throws(HyphenateException::class)
            override fun onCmdMessageReceived(msgs: List<EMMessage>) {

                for (msg in msgs) {

                    // The cast requires every command message to carry an `EMCmdMessageBody`.
                    // Actions that match neither branch below are only logged.
                    val action = (msg.body as EMCmdMessageBody).action()
                    when(action){

                        Const.Action.ACTION_MODIFY_USERICON ->{

                            // The one-argument `getStringAttribute` can throw `HyphenateException`
                            // when the attribute is absent; the `@Throws` on this method lets that
                            // propagate out of the loop.
                            val usericon = msg.getStringAttribute(Constant.MSG_ATTR_USER_ICON)
                            val fromFriend = FriendList.getFriendByUsername(msg.from)
                            if(fromFriend!= null){

                                // Mutates the cached friend object in place, then `updateContact`
                                // writes it to `FriendList` and to `FriendDao`.
                                fromFriend.userIcon = usericon
                                updateContact(fromFriend)
                            }
                            val fromUser = UserList.getUserByUsername(msg.from)
                            if(fromUser!= null){

                                // Same update for the plain-user cache, persisted through
                                // `updateUser` into `UserList` and `UserDao`.
                                fromUser.userIcon = usericon
                                updateUser(fromUser)
                            }
                        }

                        Const.Action.ACTION_MODIFY_NICKNAME ->{

                            // Nickname follows the same lookup-and-save path as the icon branch
                            // above.
                            val nickname = msg.getStringAttribute(Constant.MSG_ATTR_NICK_NAME)
                            val fromFriend = FriendList.getFriendByUsername(msg.from)
                            if(fromFriend!= null){

                                fromFriend.nickname = nickname
                                updateContact(fromFriend)
                            }
                            val fromUser = UserList.getUserByUsername(msg.from)
                            if(fromUser!= null){

                                fromUser.nickname = nickname
                                updateUser(fromUser)
                            }
                        }
                    }

                    // Logs after handling, so unmatched actions are recorded here too.
                    EMLog.d(
                        TAG,
                        String.format("Command：action:%s,message:%s", action, msg.toString())
                    );
                }
            }

            @Override
            override fun onMessageChanged(message: EMMessage, change: Any) {

                // Only logs; no cache or database is touched.
                EMLog.d(TAG, "change:");
                EMLog.d(TAG, "change:" + change);
            }

            // Delivery receipts are not handled.
            @Override
            override fun onMessageDelivered(message: List<EMMessage>) {

            }

            // For each recalled message, stores a local, already-read text message from the same
            // sender in the same chat, so the conversation shows a recall notice in its place.
            @Override
            override fun onMessageRecalled(messages: List<EMMessage>) {

                for (msg in messages) {

                    // Only for group chats where the recalled message had mentioned the current
                    // user. The group's @-me mark is cleared, keyed by `msg.to`, which in a group
                    // chat holds the group id.
                    if (msg.chatType == EMMessage.ChatType.GroupChat
                        && EaseAtMessageHelper.get().isAtMeMsg(msg)){
                            EaseAtMessageHelper.get().removeAtMeGroup((msg.to))
                    }
                    // Created as a received message so it displays as coming from the original
                    // sender rather than from the local user.
                    val msgNotification = EMMessage
                        .createReceiveMessage(EMMessage.Type.TXT)
                    var txt = app.getString(R.string.msg_recall_by_user)
                    // `String.format` fills the resource string's format specifier with the
                    // sender's username.
                    txt = String.format(txt, msg.from);
                    msgNotification.addBody(EMTextMessageBody(txt))
                    msgNotification.from = msg.from
                    msgNotification.to = msg.to
                    msgNotification.isUnread = false
                    // Reusing the recalled message's timestamps for both server and local time
                    // keeps the notice at the same position in the conversation's time order.
                    msgNotification.msgTime = msg.msgTime
                    msgNotification.setLocalTime(msg.msgTime)
                    msgNotification.chatType = msg.chatType
                    // This attribute lets message renderers tell a recall notice apart from
                    // ordinary text.
                    msgNotification.setAttribute(Constant.MESSAGE_TYPE_RECALL, true)
                    // Marked as completed so the stored notice is not treated as a message still
                    // being sent.
                    msgNotification.status = EMMessage.Status.SUCCESS
                    // Saves to the local store only; nothing is sent to the other party.
                    EMClient.getInstance().chatManager().saveMessage(
                        msgNotification
                    )
                }
            }

            // Read receipts are not handled.
            @Override
            override fun onMessageRead(messages: List<EMMessage>) {

            }
        })
    }

    /**
     * 发送广播通知，并震动/响铃提示
     */
    fun sendBroadcastAndVibrateSound(message: EMMessage){

        val confId = message.getStringAttribute(Constant.MSG_ATTR_CONF_ID, "")
        if ("" != confId) {

            val confPass = message.getStringAttribute(Constant.MSG_ATTR_CONF_PASS, "")
            val mExtension = message.getStringAttribute(Constant.MSG_ATTR_EXTENSION, "")
        }
        // Notify only when no activity is in the foreground
        if (!EaseUI.getInstance().hasForegroundActivies()) {
            // Vibration and tone run on a new thread so the listener thread is not held up, while
            // `notify` runs on the calling thread. Both happen only when EaseUI reports no
            // foreground activity.
            Thread(Runnable {
                EaseUI.getInstance().notifier.vibrateAndPlayTone(message)
            }).start()
            // Posts the system notification for the message.
            EaseUI.getInstance().notifier.notify(message)
        }

        // Used to refresh the UI, whether or not a screen is in the foreground
        hxBroadcastManager?.sendBroadcast(Intent(Constant.ACTION_MESSAGE_TYPE_RECEIVED))
    }

    /**
     * Whether the group and contact listeners have been registered
     */
    var isGroupAndContactListenerRegistered = false
    /**
     * Guarded by the public flag so that repeat calls do nothing. The group listener is added with
     * `add`, so repeated registration would stack duplicates, while the contact listener is set
     * and would simply be replaced. The connection and message listeners in `setGlobalListeners`
     * have no such guard. Setting the flag back to false allows registration again.
     */
    private fun registerGroupAndContactListener(app: Application) {

        if (!isGroupAndContactListenerRegistered) {

            EMClient.getInstance().groupManager().addGroupChangeListener(MyGroupChangeListener())

            EMClient.getInstance().contactManager().setContactListener(MyContactListener(app))
            isGroupAndContactListenerRegistered = true
        }

    }

    /**
     * Implementation of connection change listener
     */
    class MyConnectionListener : EMConnectionListener {
        /**
         * Only codes 207 and 206 are acted on; every other disconnect code returns without doing
         * anything. Both branches require the top activity to be an `AppCompatActivity` for the
         * cast.
         */
        override fun onDisconnected(error: Int) {

            // 207: user removed
            if (error == 207) {
                // Show prompt on the UI
                val topActivity: AppCompatActivity = ActivityUtils.getTopActivity() as AppCompatActivity
                // For a removed account, logout happens only when OK is pressed. Because the
                // dialog is not cancelable, that button is the only way out, and it routes to
                // `LoginActivity`.
                MessageDialog.show(topActivity, "警告通知", "您的账号已被移除", "确认")
                    .setOnOkButtonClickListener(OnDialogButtonClickListener { dialog, v ->
                        UserInfo.logout()
                        Route.route().nextController(
                            ActivityUtils.getTopActivity(),
                            LoginActivity::class.java.name,
                            0
                        )
                        true
                    })
                    .setCancelable(false)
            // 206: logged in on another device
            } else if (error == 206) {

                // For a login on another device, logout happens immediately, before the dialog is
                // shown, unlike the removed-account branch, which waits for OK.
                UserInfo.logout()

                val topActivity: AppCompatActivity = ActivityUtils.getTopActivity() as AppCompatActivity
                MessageDialog.show(topActivity, "下线通知", "您的账户已在其他设备登录", "确认")
                    .setOnOkButtonClickListener(OnDialogButtonClickListener { dialog, v ->
                        Route.route().nextController(
                            ActivityUtils.getTopActivity(),
                            LoginActivity::class.java.name,
                            0
                        )
                        true
                    })
                    .setCancelable(false)
            }
        }

        /**
         * No action on reconnect.
         */
        override fun onConnected() {}
    }

    /**
     * MyContactListener
     */
    class MyContactListener(private val app: Application) : EMContactListener {

        /**
         * 保存并提示消息
         */
        override fun onContactInvited(username: String?, reason: String?) {

            // Save invited message to database
            val tmpMessageList = inviteMessageDao.messagesList
            // Removes earlier friend invites from the same user so only the newest one is kept.
            // Records with a group id are group invitations and are skipped.
            for (inviteMessage in tmpMessageList) {

                if (inviteMessage.groupId != null) {
                    continue
                }
                if (inviteMessage.from == username) {
                    inviteMessageDao.deleteMessage(username);
                }
            }

            // New invite record, stamped with the current wall-clock time in milliseconds.
            val msg = InviteMessage()
            msg.from = username
            msg.time = System.currentTimeMillis()
            msg.reason = reason

            // Set invitation status
            msg.status = InviteMessage.InviteMessageStatus.BEINVITEED
            // Blacklisted senders are dropped inside notifyNewInviteMessage, and get neither the
            // broadcast nor the card fetch below.
            notifyNewInviteMessage(msg)
            if (!Blacklist.inBlacklist(username)) {
                hxBroadcastManager?.sendBroadcast(Intent(Constant.ACTION_MESSAGE_TYPE_INVITE))

                // The card fetch ends in `inviteDialog` showing the sender's card, if the server
                // returns a `BoVcard`.
                fetchUserCardFromServer(username);
            }

            EMLog.d(TAG, "onContactInvited:$username")
        }

        /**
         *  删除好友回调
         *  更新至USER用户列表，
         *  （删除FriendDao & FriendList ; & 插入UserDao & UserList）
         */
        override fun onContactDeleted(username: String?) {

            //被删除
            val deletedContact = FriendList.getFriendByUsername(username)
            // Does nothing for a blank name or a sender not cached as a friend. Otherwise the
            // friend is moved into the plain-user list and DAO, and the conversation is kept,
            // unlike `deleteContactByUsername`, which deletes it.
            if(username.isNullOrBlank() || deletedContact == null){
                return
            }
            updateFriendToUser(deletedContact)

            EMLog.d(TAG, "onContactDeleted:$username")
        }

        /**
         * 同意好友请求的回调
         */
        override fun onFriendRequestAccepted(username: String?) {

            EMLog.d(TAG, "onFriendRequestAccepted:$username")
            // Only broadcasts; no list or database is changed in this callback.
            hxBroadcastManager?.sendBroadcast(Intent(Constant.ACTION_FRIEND_REQUEST_ACCEPTED))
        }

        /**
         * 拒绝好友请求回调，暂无用
         */
        override fun onFriendRequestDeclined(username: String?) {}

        /**
         * 新添加接收到的好友
         * 1、从服务器拉取数据，更新好友列表
         * （插入FriendDao & FriendList）
         */
        override fun onContactAdded(username: String?) {

            // Skips blank names and friends already cached, so repeated add events do not insert
            // duplicates. A matching entry in `UserList` is left where it is.
            if (username.isNullOrBlank() || FriendList.getFriendByUsername(username) != null){
                return
            }

            fetchUserInfoFromServer(username, "friend");
            EMLog.d(TAG, "onContactAdded:${username}")
         }
    }

    /**
     * MyGroupChangeListener
     */
    class MyGroupChangeListener : EMGroupChangeListener {
        /**
         * user is invited to the group
         *
         * @param groupId
         * @param inviter
         * @param reason
         */
        override fun onInvitationReceived(groupId: String?, groupName: String?, inviter: String?, reason: String?) {
            // This and most callbacks in this class only log. State changes happen only in
            // `onUserRemoved`, `onOwnerChanged`, `onGroupDestroyed`,
            // `onAutoAcceptInvitationFromGroup` and `onAdminRemoved`.
            EMLog.d(TAG, "onInvitationReceived:g[$groupId]-u[$groupName]")
        }

        /**
         * the user accept group
         *
         * @param groupId
         * @param inviter
         * @param reason
         */
        override fun onInvitationAccepted(groupId: String?, inviter: String?, reason: String?) {
            EMLog.d(TAG, "onInvitationAccepted:g[$groupId]-u[$inviter]")
        }

        /**
         * the user's invitation is declined
         *
         * @param groupId
         * @param invitee
         * @param reason
         */
        override fun onInvitationDeclined(groupId: String?, invitee: String?, reason: String?) {

            EMLog.d(TAG, "onInvitationDeclined:g[$groupId]-u[$invitee]")
        }

        /**
         * delete some members
         *
         * @param groupId
         * @param groupName
         */
        override fun onUserRemoved(groupId: String?, groupName: String?) {

            // Uses the exit path (`GroupList.exitGroupById` and `groupDao.exitGroup`) rather than
            // `deleteGroup`.
            exitGroup(groupId);
            EMLog.d(TAG, "onUserRemoved:g[$groupId]-groupName[$groupName]")
        }

        /**
         * 群主转让
         *
         * @param groupId
         * @param newOwner
         * @param oldOwner
         */
        override fun onOwnerChanged(groupId: String?, newOwner: String?, oldOwner: String?) {

            // Removes the group locally when the current user was the previous owner. If no user
            // info is stored, the left side is null, so the group is removed only when `oldOwner`
            // is also null.
            val userinfo = UserInfo.getUserInfo()
            if(userinfo?.hxUsername == oldOwner){

                deleteGroup(groupId);
            }

            EMLog.d(
                TAG,
                "onOwnerChanged:g[$groupId]-oldOwner[$oldOwner]-newOwner[$newOwner]"
            )
        }

        /**
         * group new members event
         *
         * @param groupId
         * @param member
         */
        override fun onMemberJoined(groupId: String?, member: String?) {

            EMLog.d(TAG, "onMemberJoined:g[$groupId]-u[$member]")
        }

        /**
         * member exit the group
         *
         * @param groupId
         * @param member
         */
        override fun onMemberExited(groupId: String?, member: String?) {

            EMLog.d(TAG, "onMemberExited:g[$groupId]-u[$member]")
        }

        /**
         * group deleted/dissolve event
         *
         * @param groupId
         * @param groupName
         */
        override fun onGroupDestroyed(groupId: String?, groupName: String?) {

            // Deletes the conversation together with its stored messages, then the group record,
            // then broadcasts so open screens can react.
            EMClient.getInstance().chatManager().deleteConversation(groupId, true)
            deleteGroup(groupId);

            hxBroadcastManager?.sendBroadcast(Intent(Constant.ACTION_GROUP_DESTROYED))
            EMLog.d(
                TAG,
                "onGroupDestroyed:g[$groupId]-u[$groupName]"
            )
        }

        /**
         * message of joining group application event
         *
         * @param groupId
         * @param groupName  name of group
         * @param applicant the user who is applying
         * @param reason
         */
        override fun onRequestToJoinReceived(
            groupId: String?, groupName: String?, applicant: String?, reason: String?) {
            EMLog.d(
                TAG,
                "onRequestToJoinReceived:g[$groupId]-u[$applicant]"
            )
        }

        /**
         * your group application was approved event
         *
         * @param groupId
         * @param groupName name of the group
         * @param accepter
         */
        override fun onRequestToJoinAccepted(groupId: String?, groupName: String?, accepter: String?) {
            EMLog.d(
                TAG,
                "onRequestToJoinAccepted:g[$groupId]-u[$accepter]"
            )
        }

        /**
         * group application was declined event
         *
         * @param groupId
         * @param groupName name of the group
         * @param reason
         */
        override fun onRequestToJoinDeclined(
            groupId: String?,
            groupName: String?,
            reason: String?,
            decliner: String?
        ) {
            EMLog.d(TAG, "onRequestToJoinDeclined:$groupId")
        }

        /**
         * invitation has been accepted
         *
         * @param groupId
         * @param inviter
         * @param inviteMessage
         */
        override fun onAutoAcceptInvitationFromGroup(groupId: String?, inviter: String?, inviteMessage: String?) {
            // A group joined automatically is not cached yet, so it is fetched and added.
            fetchGroupInfoFromServer(groupId);
            EMLog.d(TAG, "onAutoAcceptInvitationFromGroup:$groupId")
        }

        /**
         * mute list on group changed
         *
         * @param groupId
         * @param muted membership mute list
         * @param muteExpire mute expiration time, -1 indicates never expire.
         */
        override fun onMuteListAdded(groupId: String?, muted: MutableList<String>?, muteExpire: Long) {

            EMLog.d(
                TAG,
                "onMuteListAdded:g[$groupId]-u[$muted]"
            )
        }

        /**
         * mute list on group changed
         *
         * @param groupId
         * @param whiteList members removed from mute list
         */
        override fun onMuteListRemoved(groupId: String?, whiteList: MutableList<String>?) {

            EMLog.d(
                TAG,
                "onMuteListRemoved:g[$groupId]-u[$whiteList]"
            )
        }

        /**
         * admin added
         *
         * @param groupId
         * @param administrator
         */
        override fun onAdminAdded(groupId: String?, administrator: String?) {
            EMLog.d(TAG, "onAdminAdded:$groupId")
        }

        /**
         * admin removed
         *
         * @param groupId
         * @param administrator
         */
        override fun onAdminRemoved(groupId: String?, administrator: String?) {
            // Same rule as `onOwnerChanged`: if the current user is the admin removed, the group
            // is dropped from the list and database.
            val userinfo = UserInfo.getUserInfo()
            if(userinfo?.hxUsername == administrator){

                deleteGroup(groupId);
            }

            EMLog.d(
                TAG,
                "onAdminRemoved:g[$groupId]-admin[$administrator]"
            )
        }

        /**
         * server updated the announcement
         *
         * @param groupId
         * @param announcement
         */
        override fun onAnnouncementChanged(groupId: String?, announcement: String?) {
            EMLog.d(TAG, "onAnnouncementChanged:$groupId")
        }

        /**
         * received shared file
         *
         * @param groupId
         * @param sharedFile  shared file
         */
        override fun onSharedFileAdded(groupId: String?, sharedFile: EMMucSharedFile?) {
            EMLog.d(
                TAG,
                "onSharedFileAdded:g[$groupId]-u[$sharedFile]"
            )
        }

        /**
         * deleted shared files (including deletion by self)
         *
         * @param groupId
         * @param fileId shared file Id
         */
        override fun onSharedFileDeleted(groupId: String?, fileId: String?) {

            EMLog.d(
                TAG,
                "onSharedFileDeleted:g[$groupId]-u[$fileId]"
            )
        }

        /**
         * 从服务器拉取群信息，添加到群列表和数据库
         */
        private fun fetchGroupInfoFromServer(newGroupIds: String?) {

            // Requests the first page filtered to the given group ids. A null id becomes the text
            // "null" through Kotlin's `toString` on a nullable value.
            val params = HashMap<String, String>()
            params["pageSize"] = Const.Api.PAGE_SIZE.toString()
            params["pageNum"] = Const.Api.PAGE_NUM_START.toString()
            params["groupIds"] = newGroupIds.toString()

            // The request goes through the top activity's `doTask`, so it is skipped silently when
            // that activity is not a `Controller`.
            if (ActivityUtils.getTopActivity() is Controller) {

                (ActivityUtils.getTopActivity() as Controller)
                        .doTask("getGroupList", params, object : TaskCallBack {

                            // Failures are ignored; the group stays uncached until another event
                            // fetches it.
                            override fun fail(taskToken: TaskToken?) {
                            }

                            override fun <T : Any?> success(response: ServiceResponse<T>?) {

                                val results = response?.response
                                // Only a list response is used, and each element is cast to
                                // `Group`.
                                if(results is ArrayList<*>){

                                        val sceneGroups = java.util.ArrayList<SceneGroup>()

                                        results.let {

                                            for(group in (results as java.util.ArrayList<Group>)){
                                                val sceneGroup = SceneGroup()
                                                sceneGroup.groupId = group.groupId
                                                sceneGroup.groupName = group.groupName
                                                sceneGroup.groupDesc = group.description
                                                sceneGroup.groupNotice = group.groupNotice
                                                sceneGroup.groupIcon = group.groupIcon
                                                sceneGroup.groupType = group.groupType
                                                // `toInt()` drops any fractional part before
                                                // conversion to text, so the stored owner and site
                                                // ids are whole numbers.
                                                sceneGroup.ownerId = group.creatorId.toInt().toString()
                                                sceneGroup.siteId = group.siteId.toInt().toString()
                                                sceneGroup.siteName = group.siteName
                                                sceneGroup.siteType = group.siteType
                                                sceneGroup.typeName = group.typeName
                                                sceneGroups.add(sceneGroup)
                                            }
                                        }

                                        // Each group is appended through the no-index `addGroup`;
                                        // no duplicate check is made here.
                                        for (group in sceneGroups) {

                                            addGroup(group);
                                        }
                                }
                            }
                        }, false)
            }
        }
    }

    /**
     * 保存邀请消息，黑名单用户的邀请不保存
     */
    private fun notifyNewInviteMessage(msg: InviteMessage) {

        // Invites from blacklisted users are neither stored nor counted.
        if (!Blacklist.inBlacklist(msg.from)) {

            inviteMessageDao.saveMessage(msg);
            inviteMessageDao.saveUnreadMessageCount(1);
        }
    }

    /**
     * @param : user
     * @desc : 更新数据库，增加新好友
     */
    fun addContact(user: SceneUser) {

        // 1.FriendList中添加
        FriendList.insertFriend(user)

        // 2.FriendDao数据库中保存
        friendDao.saveContact(user)
    }

    /**
     * @desc : 如果存在的话，更新好友信息到DATABASE中
     */
    fun updateContact(friend: SceneUser) {

        // Writes the in-memory list first, then the database. `saveContact` is also used by
        // `addContact`, so the same DAO call serves both insert and update.
        FriendList.updateFriend(friend)

        friendDao.saveContact(friend)
    }

    /**
     * @param : user
     * @desc : 更新数据库，增加新用户
     */
    fun addUser(user: SceneUser) {

        // 1.UserList中添加
        UserList.insertUser(user)

        // 2.UserDao数据库中保存
        userDao.saveUser(user)
    }

    /**
     * @desc : 如果存在的话，更新用户信息到DATABASE中
     */
    fun updateUser(user: SceneUser) {

        // Same list-then-database order as `updateContact`, using the user tables.
        UserList.updateUser(user)
        userDao.saveUser(user)
    }

    /**
     * @desc : 更新Group
     */
    fun updateGroup(group: SceneGroup) {

        // Updates the cached group, then saves it through `groupDao`.
        GroupList.updateGroup(group)
        groupDao.saveGroup(group)
    }

    /**
     * @desc : 增加Group
     */
    fun addGroup(group: SceneGroup) {

        // Appends to `GroupList` and persists; the overload below inserts at a chosen position
        // instead.
        GroupList.insertGroup(group)
        groupDao.saveGroup(group)
    }

    /**
     * @param : index: Int,
     * @param : group: SceneGroup
     *
     * @desc : 增加Group
     */
    fun addGroup(
        index: Int,
        group: SceneGroup
    ) {

        // The index affects only the in-memory order; the database save is the same as the append
        // overload.
        GroupList.insertGroup(index, group)
        groupDao.saveGroup(group)
    }

    /**
     * @param : username 好友的用户名
     * @desc : 删除好友，从数据结构和数据库中删除
     */
    fun deleteContactByUsername(username: String) {

        // 1.FriendList中删除
        FriendList.deleteFriendByUsername(username)

        // 1.1.HX SDK delete conversation with the user
        EMClient.getInstance().chatManager().deleteConversation(username, true);

        // 2.FriendDao数据库中删除
        friendDao.deleteContactByUsername(username)
    }


    /**
     * 将Friend转为User，更新列表和数据库
     */
    fun updateFriendToUser(user: RsFriend) {

        // `RsFriend` overload: removes the friend, then builds a new `SceneUser` from its fields,
        // mapping `friendUserId` to `userId` and `hxUsername` to `username`; `userType` is left
        // unset.
        FriendList.deleteFriendByUsername(user.hxUsername)
        friendDao.deleteContactByUsername(user.hxUsername)

        // The new object, not the `RsFriend`, is what goes into `UserList` and `UserDao`.
        val sceneUser = SceneUser()
        sceneUser.nickname = user.nickName
        sceneUser.userId = user.friendUserId
        sceneUser.username = user.hxUsername
        sceneUser.userIcon = user.userIcon

        UserList.insertUser(sceneUser)
        userDao.saveUser(sceneUser)
    }

    /**
     * 将好友转为普通用户，更新列表和数据库
     */
    fun updateFriendToUser(user: SceneUser) {

        // `SceneUser` overload: the same object moves from the friend caches to the user caches
        // unchanged.
        FriendList.deleteFriendByUsername(user.username)
        friendDao.deleteContactByUsername(user.username)

        // Logs the friend count still in the database after the deletion.
        EMLog.d(TAG, "${user.username}-friendDao:${friendDao.contactList.size}")

        UserList.insertUser(user)
        userDao.saveUser(user)
    }

      /**
       * 删除群，从列表和数据库中删除
       */
      fun deleteGroup(groupId: String?) {

      // Blank or null ids are ignored, so callbacks can pass SDK values straight through.
      if (groupId.isNullOrBlank()) {
          return
      }

      GroupList.deleteGroupById(groupId)
      groupDao.deleteGroup(groupId)
    }

    /**
     * 更新群,sceneStatus
     */
    fun exitGroup(groupId: String?) {

        // Same null and blank guard as `deleteGroup`.
        if (groupId.isNullOrBlank()) {
            return
        }

        GroupList.exitGroupById(groupId)
        groupDao.exitGroup(groupId)
    }


    /**
     * @param : username
     * @param : flag
     * @desc : 根据返回用户信息
     * flag:将添加到对应数据库
     */
    fun fetchUserInfoFromServer(username: String, flag: String, successCallBack: (() -> Unit)? = null
    ) {

        // `flag` picks the target cache: "user" stores through `addUser`, and "friend" stores
        // through `addContact`. Any other value stores nothing but still runs `successCallBack`.
        // The flag is also passed to `doTask`.
        val params = HashMap<String, String>()
        params["pageSize"] = Const.Api.PAGE_SIZE.toString()
        params["pageNum"] = Const.Api.PAGE_NUM_START.toString()
        params["hxUserNames"] = username

        // Like the group fetch, this does nothing at all, callback included, unless the top
        // activity is a `Controller`.
        if (ActivityUtils.getTopActivity() is Controller) {

            (ActivityUtils.getTopActivity() as Controller)
                    .doTask("fetchUserList", params, object : TaskCallBack {

                        override fun fail(taskToken: TaskToken?) {
                        }

                        override fun <T : Any?> success(response: ServiceResponse<T>?) {

                            val results = response?.response
                            // A success response that is not a list stores nothing, but the
                            // callback below still runs.
                            if(results is ArrayList<*>){

                                    val mUserList = java.util.ArrayList<SceneUser>()

                                    results.let {

                                        // Maps the server's `userName` into `username`, the key
                                        // used by `UserList` and `FriendList` lookups.
                                        for(user in (results as java.util.ArrayList<User>)){
                                            val sceneUser = SceneUser()
                                            sceneUser.userId = user.userId
                                            sceneUser.nickname = user.nickName
                                            sceneUser.username = user.userName
                                            sceneUser.userIcon = user.userIcon
                                            sceneUser.userType = user.userType
                                            mUserList.add(sceneUser)
                                        }
                                    }

                                    for (user in mUserList) {

                                        // Example: `onMessageReceived` passes "user", so an
                                        // unknown sender lands in `UserList` and `UserDao`;
                                        // `onContactAdded` passes "friend", so the new friend
                                        // lands in `FriendList` and `FriendDao`.
                                        when (flag) {
                                            "user" -> {
                                                EMLog.d(TAG, "UserDao.TABLE_NAME");
                                                addUser(user);
                                            }

                                            "friend" -> {
                                                EMLog.d(TAG, "FriendDao.TABLE_NAME");
                                                addContact(user);
                                            }
                                        }
                                    }
                            }

                            // Runs after every fetched user is stored, so callers can rely on the
                            // caches being filled.
                            if(successCallBack != null){
                                successCallBack();
                            }
                        }
                    }, flag, false)
        }
    }


    /**
     * @param : username
     * @desc : 根据环信用户名获取名片，显示好友邀请框
     */
    fun fetchUserCardFromServer(username: String?) {

        // Sends the local user's id as `fromUserId` along with the invite sender's chat name. A
        // null name is sent as the text "null".
        val params = HashMap<String, String>()
        params["pageSize"] = Const.Api.PAGE_SIZE.toString()
        params["pageNum"] = Const.Api.PAGE_NUM_START.toString()
        params["fromUserId"] = UserInfo.getUserId()
        params["hxUserName"] = username.toString()

        if (ActivityUtils.getTopActivity() is Controller) {

            (ActivityUtils.getTopActivity() as Controller)
                    .doTask(SceneServiceMediator.SERVICE_GET_VCARD_BY_HX_USER_NAME, params, object : TaskCallBack {

                        override fun fail(taskToken: TaskToken?) {
                        }

                        override fun <T : Any?> success(response: ServiceResponse<T>?) {

                            val results = response?.response
                            // Only a `BoVcard` response is shown. `show` comes before `addInvite`,
                            // and both are skipped if `initInviteDialog` never ran.
                            if(results is BoVcard){

                                inviteDialog?.show()
                                inviteDialog?.addInvite(results)

                            }
                        }
                    }, false)
        }
    }
}
