/*
 * Central string keys and integer codes shared across the chat app, held as plain vals in the
 * companion object of an EaseConstant subclass. The strings are broadcast action names,
 * conversation-list item ids, reasons an account was logged out or blocked, intent extra keys for
 * conferences, keys for message ext attributes, and the op values those attributes carry. The
 * integers 1 to 3 tell single, group and chat-room conversations apart under the chatType extra.
 * Senders and receivers have to use the same constant, because a key or value only matches when
 * the strings are equal.
 */
package com.telvafen.scene.base

import com.hyphenate.easeui.EaseConstant

/**
 * The class adds no instance members of its own, and every value it declares lives in the
 * companion object.
 */
class Constant : EaseConstant() {
    /**
     * These are plain val rather than const val, so Java code reaches them through
     * Constant.Companion getters instead of static fields, and they cannot be used as annotation
     * arguments.
     */
    companion object {
        /**
         * 接收到消息
         */
        val ACTION_MESSAGE_TYPE_RECEIVED = "message_received"

        /**
         * 邀请
         */
        val ACTION_MESSAGE_TYPE_INVITE = "message_invite"

        /**
         * 好友申请通过
         */
        val ACTION_FRIEND_REQUEST_ACCEPTED = "friend_request_accepted"

        /**
         * 群组被销毁
         */
        val ACTION_GROUP_DESTROYED = "group_destoryed"

        /**
         * 消息撤回
         */
        val MESSAGE_TYPE_RECALL = "message_recall"

        //好友请求
        val NEW_FRIENDS_USERNAME = "item_new_friends"

        //群聊
        val GROUP_USERNAME = "item_groups"

        //聊天室
        val CHAT_ROOM = "item_chatroom"

        /**
         * 账号移除
         */
        val ACCOUNT_REMOVED = "account_removed"

        /**
         * 账号冲突
         */
        val ACCOUNT_CONFLICT = "conflict"

        /**
         * 账号禁用
         */
        val ACCOUNT_FORBIDDEN = "user_forbidden"

        /**
         * 由于密码被更改而被踢下线
         */
        val ACCOUNT_KICKED_BY_CHANGE_PASSWORD = "kicked_by_change_password"

        /**
         * 其他设备登录被踢下线
         */
        val ACCOUNT_KICKED_BY_OTHER_DEVICE = "kicked_by_another_device"

        //robot
        val CHAT_ROBOT = "item_robots"


        /**
         * 消息的扩展属性，表示消息的ext属性对应Robot发送消息的类型，值为“msgtype”
         */
        val MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype"

        /**
         * 群组变化
         */
        val ACTION_GROUP_CHANGED = "action_group_changed"
        /**
         * This action string goes with ACTION_GROUP_CHANGED and is meant to signal that the
         * contact list changed.
         */
        val ACTION_CONTACT_CHANGED = "action_contact_changed"

        /**
         * These keys name intent extras. Their strings, such as confId, differ from the MSG_ATTR
         * keys below, so a value read from a message attribute has to be put back under the extra
         * key.
         */
        val EXTRA_CONFERENCE_ID = "confId"
        val EXTRA_CONFERENCE_PASS = "password"
        val EXTRA_CONFERENCE_INVITER = "inviter"
        val EXTRA_CONFERENCE_IS_CREATOR = "is_creator"
        val EXTRA_CONFERENCE_GROUP_ID = "group_id"
        val EXTRA_INVITE_MESSAGE_COUNT = "invite_message_count"

        val MSG_ATTR_CONF_ID = "conferenceId"
        val MSG_ATTR_USER_ICON = "userIcon"
        val MSG_ATTR_NICK_NAME = "nickName"
        /**
         * This reuses EXTRA_CONFERENCE_PASS, so the conference password goes under the key
         * password both in intent extras and in message attributes, and changing one changes both.
         */
        val MSG_ATTR_CONF_PASS = EXTRA_CONFERENCE_PASS
        val MSG_ATTR_EXTENSION = "msg_extension"

        /**
         * The em_conference_op attribute holds one of the OP_ strings below, and the other em_
         * keys carry the conference id, password, type and member name that go with it.
         */
        val EM_CONFERENCE_OP = "em_conference_op"
        val EM_CONFERENCE_ID = "em_conference_id"
        val EM_CONFERENCE_PASSWORD = "em_conference_password"
        val EM_CONFERENCE_TYPE = "em_conference_type"
        val EM_MEMBER_NAME = "em_member_name"
        val OP_INVITE = "invite"
        val OP_REQUEST_TOBE_SPEAKER = "request_tobe_speaker"
        val OP_REQUEST_TOBE_AUDIENCE = "request_tobe_audience"

        /**
         * 表示消息属性 - 是否是语音通话
         */
        val MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call"

        /**
         * 表示消息属性 - 是否是视频通话
         */
        val MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call"

        /**
         * 表示消息属性 - 是否是大表情
         */
        val MESSAGE_ATTR_IS_BIG_EXPRESSION = "em_is_big_expression"

        /**
         * 表示消息属性 - 表情ID
         */
        val MESSAGE_ATTR_EXPRESSION_ID = "em_expression_id"

        /**
         * 表示消息属性 - @的用户列表
         */
        val MESSAGE_ATTR_AT_MSG = "em_at_list"

        /**
         * 表示消息属性 - attr AT 值 指定所有人
         */
        val MESSAGE_ATTR_VALUE_AT_MSG_ALL = "ALL"

        /**
         * 单聊
         */
        val CHATTYPE_SINGLE = 1

        /**
         * 群聊
         */
        val CHATTYPE_GROUP = 2

        /**
         * 聊天室
         */
        val CHATTYPE_CHATROOM = 3

        /**
         * 聊天类型：单聊、群聊、聊天室
         */
        val EXTRA_CHAT_TYPE = "chatType"

        /**
         * 用户id
         */
        val EXTRA_USER_ID = "userId"
    }
}
