package com.telvafen.scene.base

class Const {

    object Debug {
        const val IS_OPEN = false
    }

    object BundleKey {
        //类型
        const val SCENE_TYPE = "scene_type"
        //类型名称
        const val SCENE_TYPE_NAME = "scene_type_name"
        //传递选中项的索引值
        const val INDEX = "index"
        //场景图标
        const val SCENE_ICON = "scene_icon"
        //场景简介
        const val SCENE_INTRO = "scene_intro"
        //场景焦点
        const val SCENE_FOCUS = "scene_focus"
        //场景名称
        const val SCENE_NAME = "scene_name"
        //场景id
        const val SCENE_ID = "scene_id"
        //手机号
        const val MOBILE = "mobile"
        //开启操作
        const val ENABLE = "enable"
        //openId
        const val OPENID = "openId"
        //微信code
        const val WX_CODE = "wx_code"
        //贴纸id
        const val EMOTICON_ID = "emoticon_id"
        //贴纸名称
        const val EMOTICON_NAME = "emoticon_name"
        //贴纸
        const val EMOTICON = "emoticon"
        //贴纸已添加
        const val EMOTICON_ADDED = "emoticon_added"
        //群组id
        const val GROUP_ID = "group_id"
        //群主id
        const val GROUP_OWNER_ID = "group_owner_id"
        //用户id
        const val USER_ID = "user_id"
        //话题id
        const val TOPIC_ID = "topic_id"
        //已选择的数量
        const val SELECT_COUNT = "select_count"
        //已选择的id
        const val SELECT_IDS = "select_ids"
        //已选择的人员环信id
        const val SELECT_USERNAMES = "select_usernames"
        //accessToken
        const val ACCESS_TOKEN = "accessToken"
        //裁剪图片
        const val CLIP_PICTURE = "clip_picture"
        //裁剪图片路径
        const val CLIP_PICTURE_PATH = "clip_picture_path"
        //裁剪图片动作
        const val CLIP_PICTURE_ACTION = "clip_picture_action"
    }

    object SP {
        const val SP_KEY = "sp_key"
        //登录信息
        const val USER_INFO = "userinfo"
        //场景信息
        const val SCENE_INFO = "sceneinfo"
        //引导页显示标识
        const val SHOW_GUIDE = "showguide"
        //好友列表
        const val FRIEND_LIST = "friendlist"
        //群组列表
        const val GROUP_LIST = "grouplist"
        //小黑屋列表
        const val BLACKLIST = "blacklist"
        //请求接口需要的token
        const val AUTHORIZATION = "Authorization"
        //评论提示数量
        const val COMMENT_TIP_COUNT = "comment_tip_count"
    }

    object Web {
        //跳转页面方式
        const val METHOD = "android"
        //跳转页面的url地址
        const val URL = "url"
        //跳转页面需要填充的内容
        const val DATA = "data"
    }

    object Action {
        //邀请入群的 action
        const val ACTION_INVITE_GROUP_MEMBER = "action_invite_group_member"
        //修改昵称 action
        const val ACTION_MODIFY_NICKNAME = "action_modify_nickname"
        //修改用户头像 action
        const val ACTION_MODIFY_USERICON = "action_modify_usericon"
        //添加贴纸 action
        const val ACTION_ON_EMOTICON_ADD = "action_on_emoticon_add"
        //删除贴纸 action
        const val ACTION_ON_EMOTICON_REMOVE = "action_on_emoticon_remove"
    }

    object Group {
        const val IS_OPEN = "1"
        const val IS_NOT_OPEN = "2"
        //需要入群验证
        const val MEMBER_ONLY_NEED = "1"
        //不需要入群验证
        const val MEMBER_ONLY_NO_NEED = "0"
        const val ALLOW_INVITES_TRUE = "1"
        const val ALLOW_INVITES_FALSE = "0"
        const val JOINED = 1
        const val NOT_JOINED = 0
    }

    object Chat {
        //环信 单聊
        const val CHATTYPE_SINGLE = 1
        //环信 群聊
        const val CHATTYPE_GROUP = 2
        //环信 聊天室
        const val CHATTYPE_CHATROOM = 3
    }

    object HX {
        //环信 默认透传通知的联系人id
        const val TO_USERNAME = "toUserName"
        //环信 默认透传通知的发送方id
        const val FROM_USERNAME = "fromUserName"
        //环信 自定义的属性：昵称
        const val MESSAGE_ATTR_NICKNAME = "message_attr_nickname"
        //环信 自定义的属性：用户头像
        const val MESSAGE_ATTR_USERICON = "message_attr_usericon"
        //环信 自定义的属性：客服消息标识
        const val IS_TO_CUSTOMER = "isToCustomer"
        //环信 新好友的环信ID
        const val NEW_FRIENDS_USERNAME = "item_new_friends"
        //环信 群组的环信ID
        const val GROUP_USERNAME = "item_groups"
        //环信 聊天室的环信ID
        const val CHAT_ROOM = "item_chatroom"
    }

    object Api {
        //每页显示条数
        const val PAGE_SIZE = 20
        //需要获取全部时，将PAGE_SIZE_MAX 作为 pageSize 传递
        const val PAGE_SIZE_MAX = 99999
        //页码开始值
        const val PAGE_NUM_START = 1
    }

    object Focus {
        //焦点类别 场景
        const val FOCUS_TYPE_SCENE = "1"
        //焦点类别 用户
        const val FOCUS_TYPE_USER = "2"
        //已关注
        const val FOCUS = 1
        //未关注
        const val UNFOCUS = 0
    }

    object Reject {
        //拒绝类别 用户
        const val REJECT_USER = 1
        //拒绝类别 动态
        const val REJECT_DYNAMIC = 2
    }

    object Message {
        //类别 评论
        const val TYPE_COMMENT = 2
    }

    object RequestCode {
        //获取本地照片
        const val REQUEST_PICTURE_PICK = 21
        //裁剪图片
        const val REQUEST_PICTURE_CLIP = 22
        //选择地理位置信息
        const val REQUEST_CHOOSE_LOCATION = 23
        //选择群成员
        const val REQUEST_CHOOSE_GROUP_MEMBER = 24
        //邀请群成员
        const val REQUEST_INVITE_GROUP_MEMBER = 25
        //相机权限请求
        const val REQUEST_PERMISSION_CAMERA = 26
        //查看大图
        const val ZOOM_IMAGE = 27
    }

    object User {
        //男
        const val BOY = "男"
        //女
        const val GIRL = "女"
        //是否是好友
        const val IS_FRIEND = 1
        //是否不是好友
        const val IS_NOT_FRIEND = 0
        //是否点赞
        const val IS_PRAISE = 1
        //未点赞
        const val IS_UNPRAISE = 0
        //用户类别 公众号
        const val USER_TYPE_FACEMAN = 10
        //活跃值 低
        const val ACTIVE_1 = 1
        //活跃值 中
        const val ACTIVE_2 = 2
        //活跃值 高
        const val ACTIVE_3 = 3
    }

    object Report {
        //类型 动态
        const val TYPE_DYNAMIC = 1
        //类型 场景
        const val TYPE_SCENE = 2
        //类型 用户
        const val TYPE_USER = 3
    }

    object Loc {
        //定位触发的action
        const val RECEIVER_ACTION = "location_in_background"
        //定位result
        const val LOC_RESULT = "loc_result"
        const val LOC_CITY = "loc_city"
        const val LOC_LATITUDE = "loc_latitude"
        const val LOC_LONGITUDE = "loc_longitude"
        const val LOC_DISTRICT_CODE = "loc_district_code"
        const val LOC_CITY_CODE = "loc_city_code"
        //退出场景
        const val LEAVE_SCENE = "leave_scene"
    }

    object QR_JSON {
        //二维码 json，标识
        const val INFO = "info"
        //二维码 INFO 对应的 json id
        const val INFO_ID = "info_id"
        //二维码 INFO_ID 对应的id类型，如 ACTION_ADD_USER，加用户为好友
        const val ACTION_NAME = "action_name"
        //二维码 ACTION_NAME 对应的动作
        const val ACTION_INFO = "action_info"
        //添加 二维码 用户id
        const val ACTION_ADD_USER = "addUser"
    }

    object Dynamic {
        //开放程度 全网
        const val OPEN_TYPE_ALL = 1
        //开放程度 好友
        const val OPEN_TYPE_FRIEND = 2
        //是否推荐 是
        const val IS_RECOMMEND = 1
    }

    object Emoji {
        //已删除
        const val TYPE_DELETE = 1
        //已添加
        const val ADDED = 1
        //未添加
        const val IS_NOT_ADDED = 0
    }

    object News {
        //类型 场景 1
        const val TYPE_SCENE = 1
        //类型 城市 2
        const val TYPE_CITY = 2
    }

    object ErrorCode {
        const val LOGIN_EXPIRED = 3340
        const val MOBILE_NOT_BOUND = 3404
    }
}
