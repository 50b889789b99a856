/*
 * Holds the absolute HTTP endpoint addresses that the client reaches on one backend, each as a
 * public string constant. Every address has the same scheme, host, port 8080 and zenith-server
 * context path. Only the trailing resource segment and action name differ, as in user/login or
 * topic/addTopic. The resource segments group the calls: accounts and profiles under user, posts
 * under topic with their praises under topicPraise and comments under topicComment, then friend,
 * group, site, focus, blacklist, reject, emoticon and several smaller ones. The class declares no
 * methods and no mutable state, and callers read each address directly by its field name. One
 * address, GET_USER_ICON, ends in a slash so that a path parameter can be appended after it.
 */
package com.telvafen.scene.network;

import com.telvafen.taco.networkaccessor.RequestUrl;

/**
 * Every field is a static final String set from a literal, so Java treats each one as a
 * compile-time constant. The compiler copies that text into any class that reads it when that
 * class is compiled. After changing a host, port or path here, recompile the callers as well, or
 * they keep the old address. The shared prefix is written out in full in every constant rather
 * than built from one base value. Moving to another host or port therefore means editing each
 * string one by one. Leaving one of them out would send that single call to the old server.
 */
public class SceneRequestUrl extends RequestUrl {

    /** 基础登录地址 */
    public static final String DO_BASE_LOGIN = "https://api.scene.example:8080/zenith-server/user/login";

    /** 微信登录地址 */
    public static final String DO_WX_LOGIN = "https://api.scene.example:8080/zenith-server/user/wxLogin";

    /** AC 登录地址 */
    public static final String DO_AC_LOGIN = "https://api.scene.example:8080/zenith-server/user/acLogin";

    /** 第三方登陆地址 */
    public static final String THIRD_PARTY_LOGIN = "https://api.scene.example:8080/zenith-server/user/thirdPartyLogin";

    /** 获取验证码地址 */
    public static final String GET_VER_CODE = "https://api.scene.example:8080/zenith-server/user/getVerCode";

    /** 注册接口 */
    public static final String DO_REGISTER = "https://api.scene.example:8080/zenith-server/user/register";

    /** 微信注册接口 */
    public static final String DO_WX_REGISTER = "https://api.scene.example:8080/zenith-server/user/wxRegister";

    /** 忘记密码 */
    public static final String FORGET_PASSWORD = "https://api.scene.example:8080/zenith-server/user/forgetPassword";

    /** 修改密码 */
    public static final String MODIFY_PASSWORD = "https://api.scene.example:8080/zenith-server/user/modifyPassword";

    /** 完善信息 */
    public static final String PERFECT_BASE_INFO = "https://api.scene.example:8080/zenith-server/user/perfectBaseInfo";

    /** 完善性别 */
    public static final String PERFECT_GENDER = "https://api.scene.example:8080/zenith-server/user/perfectGender";

    /** 发布帖子 */
    public static final String ADD_TOPIC = "https://api.scene.example:8080/zenith-server/topic/addTopic";

    /** 点赞 */
    public static final String ADD_TOPIC_PRAISE = "https://api.scene.example:8080/zenith-server/topicPraise/addTopicPraise";

    /** 添加评论 */
    public static final String ADD_TOPIC_COMMENT = "https://api.scene.example:8080/zenith-server/topicComment/addTopicComment";

    /** 修改帖子 */
    public static final String MODIFY_TOPIC = "https://api.scene.example:8080/zenith-server/topic/modifyTopic";

    /** 删除我自己按的点赞 */
    public static final String DELETE_TOPIC_PRAISE = "https://api.scene.example:8080/zenith-server/topicPraise/deleteTopicPraise";

    /** 刪除我自己的评论 */
    public static final String DELETE_MY_COMMENT = "https://api.scene.example:8080/zenith-server/topicComment/deleteMyComment";

    /** 删除我自己的帖子 */
    public static final String DELETE_MY_TOPIC = "https://api.scene.example:8080/zenith-server/topic/deleteMyTopic";

    /** 获取好友的帖子 */
    public static final String GET_FRIEND_TOPIC_LIST = "https://api.scene.example:8080/zenith-server/topic/getFriendTopicList";

    /** 获取推荐帖子 */
    public static final String GET_RECOMMEND_TOPIC_LIST = "https://api.scene.example:8080/zenith-server/topic/getRecommendTopicList";

    /** 获得点赞的动态 */
    public static final String GET_PRAISE_TOPIC_LIST = "https://api.scene.example:8080/zenith-server/topic/getPraiseTopicList";

    /** 获取我自己发布过的帖子 */
    public static final String GET_MY_TOPIC_LIST = "https://api.scene.example:8080/zenith-server/topic/getMyTopicList";

    /** 获取所有帖子 */
    public static final String GET_TOPIC_LIST = "https://api.scene.example:8080/zenith-server/topic/getTopicList";

    /** 获取地域帖子 */
    public static final String GET_SITE_TOPIC_LIST = "https://api.scene.example:8080/zenith-server/topic/getSiteTopicList";

    /** 获取帖子详情 */
    public static final String GET_TOPIC_DETAIL = "https://api.scene.example:8080/zenith-server/topic/getTopicDetail";

    /** 获取帖子评论 */
    public static final String GET_TOPIC_COMMENT_LIST = "https://api.scene.example:8080/zenith-server/topicComment/getTopicCommentList";

    /** 上传用户头像 */
    public static final String UPLOAD_USER_ICON = "https://api.scene.example:8080/zenith-server/image/uploadUserIcon";

    /** 获取用户头像（后接路径参数） */
    public static final String GET_USER_ICON = "https://api.scene.example:8080/zenith-server/user/getUserIcon/";

    /** 私聊 --添加 */
    public static final String ADD_FRIEND = "https://api.scene.example:8080/zenith-server/friend/addFriend";

    /** 私聊 -- 通过用户名添加 */
    public static final String ADD_FRIEND_BY_USER_NAME = "https://api.scene.example:8080/zenith-server/friend/addFriendByUserName";

    /** 私聊 -- 修改 */
    public static final String MODIFY_FRIEND = "https://api.scene.example:8080/zenith-server/friend/mofifyFriend";

    /** 私聊 -- 解除好友关系 */
    public static final String DELETE_FRIEND = "https://api.scene.example:8080/zenith-server/friend/deleteFriend";

    /** 私聊 --获取好友列表 */
    public static final String GET_FRIEND_LIST = "https://api.scene.example:8080/zenith-server/friend/getLocalFriendListWithBlacklist";

    /** 获取我的消息列表 */
    public static final String GET_MY_MESSAGE_LIST = "https://api.scene.example:8080/zenith-server/message/getMyMessageList";

    /** 群聊 -- 获取群聊列表 */
    public static final String GET_GROUP_LIST = "https://api.scene.example:8080/zenith-server/group/getGroupList";

    /** 群聊 -- 增加群 */
    public static final String ADD_GROUP = "https://api.scene.example:8080/zenith-server/group/addGroup";

    /** 群聊 -- 修改群 */
    public static final String MODIFY_GROUP = "https://api.scene.example:8080/zenith-server/group/modifyGroup";

    /** 群聊 -- 删除群 */
    public static final String DELETE_GROUP = "https://api.scene.example:8080/zenith-server/group/deleteGroup";

    /** 群聊 -- 加入群聊 */
    public static final String JOIN_GROUP = "https://api.scene.example:8080/zenith-server/group/joinGroup";

    /** 群聊 -- 退出群聊 */
    public static final String EXIT_GROUP = "https://api.scene.example:8080/zenith-server/group/exitGroup";

    /** 群聊 -- 群用户列表 */
    public static final String GET_GROUP_USER_LIST = "https://api.scene.example:8080/zenith-server/group/getGroupUserList";

    /** 获取用户列表 */
    public static final String GET_USER_LIST = "https://api.scene.example:8080/zenith-server/user/getUserList";

    /** 获取地域用户列表 */
    public static final String GET_SITE_USER_LIST = "https://api.scene.example:8080/zenith-server/user/getSiteUserList";

    /** 更新用户资料 */
    public static final String MODIFY_USER = "https://api.scene.example:8080/zenith-server/user/modifyUser";

    /** 添加拒绝 */
    public static final String ADD_REJECT = "https://api.scene.example:8080/zenith-server/reject/addReject";

    /** 删除拒绝 */
    public static final String DELETE_REJECT = "https://api.scene.example:8080/zenith-server/reject/deleteReject";

    /** 获取我拒绝的用户列表 */
    public static final String GET_MY_REJECT_USER_LIST = "https://api.scene.example:8080/zenith-server/reject/getMyRejectUserList";

    /** 获取名片 */
    public static final String GET_VCARD = "https://api.scene.example:8080/zenith-server/user/getVcard";

    /** 获取名片（环信） */
    public static final String GET_VCARD_BY_HX_USER_NAME = "https://api.scene.example:8080/zenith-server/user/getVcardByHxUserName";

    /** 添加用户禁止（黑名单） */
    public static final String ADD_BLACKLIST = "https://api.scene.example:8080/zenith-server/blacklist/addBlacklist";

    /** 删除用户禁止（黑名单） */
    public static final String DELETE_BLACKLIST = "https://api.scene.example:8080/zenith-server/blacklist/deleteBlacklist";

    /** 获取黑名单列表 */
    public static final String GET_BLACKLIST_LIST = "https://api.scene.example:8080/zenith-server/blacklist/getBlacklistList";

    /** 获取新闻列表 */
    public static final String GET_NEWS_LIST = "https://api.scene.example:8080/zenith-server/news/getNewsList";

    /** 根据ID获取新闻 */
    public static final String GET_NEWS_BY_ID = "https://api.scene.example:8080/zenith-server/news/getNewsById";

    /** 获取炫图列表 */
    public static final String GET_IMAGE_LIST = "https://api.scene.example:8080/zenith-server/image/getImageList";

    /** 删除我个人的炫图 */
    public static final String DELETE_IMAGE = "https://api.scene.example:8080/zenith-server/image/deleteMyImage";

    /** 修改为默认 */
    public static final String MODIFY_TO_DEFAULT = "https://api.scene.example:8080/zenith-server/image/modifyToDefault";

    /** 关注 */
    public static final String ADD_FOCUS = "https://api.scene.example:8080/zenith-server/focus/addFocus";

    /** 取消关注 */
    public static final String DELETE_FOCUS = "https://api.scene.example:8080/zenith-server/focus/deleteFocus";

    /** 获取我关注的用户 */
    public static final String GET_FOCUS_USER_LIST = "https://api.scene.example:8080/zenith-server/focus/getFocusUserList";

    /** 获取我关注的地域 */
    public static final String GET_FOCUS_SITE_LIST = "https://api.scene.example:8080/zenith-server/focus/getFocusSiteList";

    /** 获取我的详情 */
    public static final String GET_MINE_DETAIL = "https://api.scene.example:8080/zenith-server/user/getMineDetail";

    /** 获取关注我的用户 */
    public static final String GET_FOCUSED_USER_LIST = "https://api.scene.example:8080/zenith-server/focus/getFocusedUserList";

    /** 获取搜索列表 */
    public static final String GET_SEARCH_LIST = "https://api.scene.example:8080/zenith-server/search/getSearchList";

    /** 获取热门搜索列表 */
    public static final String GET_HOT_SEARCH_LIST = "https://api.scene.example:8080/zenith-server/hotSearch/getHotSearchList";

    /** 用户举报 */
    public static final String ADD_REPORT = "https://api.scene.example:8080/zenith-server/report/addReport";

    /** 意见反馈 */
    public static final String ADD_FEEDBACK = "https://api.scene.example:8080/zenith-server/feedback/addFeedback";

    /** 根据关键字搜索地域列表 */
    public static final String GET_SITE_LIST_BY_KEYWORD = "https://api.scene.example:8080/zenith-server/site/getSiteListByKeyword";

    /** 获取地域首页---地域 */
    public static final String GET_HOME_SITE = "https://api.scene.example:8080/zenith-server/site/getHomeSite";

    /** 获取地域首页—推荐地域 */
    public static final String GET_HOME_RECOMMEND_SITE = "https://api.scene.example:8080/zenith-server/site/getHomeRecommendSite";

    /** 获取地域首页---附近地域 */
    public static final String GET_HOME_NEARBY_SITE = "https://api.scene.example:8080/zenith-server/site/getHomeNearbySite";

    /** 获取地域首页—虚拟地域 */
    public static final String GET_HOME_CITY_SITE = "https://api.scene.example:8080/zenith-server/site/getHomeVirtualSite";

    /** 发起地域 */
    public static final String INITIATE_SITE = "https://api.scene.example:8080/zenith-server/site/initiateSite";

    /**
     * Site detail address in the site resource, declared next to the introduction call that
     * follows it. The string is already a complete URL and needs nothing joined onto it. Split up,
     * it is scheme https, host api.scene.example, port 8080 and path
     * /zenith-server/site/getSiteDetail. The same split holds for every other constant here,
     * because they differ only after the context path.
     */
    public static final String GET_SITE_DETAIL = "https://api.scene.example:8080/zenith-server/site/getSiteDetail";

    /** 获取地域详情--相关介绍 */
    public static final String GET_SITE_INTRODUCTION = "https://api.scene.example:8080/zenith-server/site/getSiteIntroduction";

    /** 获取标签列表 */
    public static final String GET_LABEL_LIST = "https://api.scene.example:8080/zenith-server/label/getLabelList";

    /** 获取VO标签 */
    public static final String GET_VO_LABEL_LIST = "https://api.scene.example:8080/zenith-server/label/getVoLabelList";

    /** 修改个人标签 */
    public static final String UPDATE_USER_LABELS = "https://api.scene.example:8080/zenith-server/user/updateUserLabels";

    /** 同处一地域 */
    public static final String IS_IN_SAME_SITE = "https://api.scene.example:8080/zenith-server/siteBrowser/isInSameSite";

    /** 添加地域浏览记录 */
    public static final String ADD_SITE_BROWSE = "https://api.scene.example:8080/zenith-server/siteBrowse/addSiteBrowse";

    /** 获取私密地域列表 */
    public static final String GET_PRIVATE_SITE_LIST = "https://api.scene.example:8080/zenith-server/site/getPrivateSiteList";

    /** 获取附近基础地域列表 */
    public static final String GET_NEARBY_BASE_SITE_LIST = "https://api.scene.example:8080/zenith-server/site/getNearbyBaseSiteList";

    /** 增加私密地域 */
    public static final String ADD_PRIVATE_SITE = "https://api.scene.example:8080/zenith-server/site/addPrivateSite";

    /** 修改私密地域 */
    public static final String MODIFY_PRIVATE_SITE = "https://api.scene.example:8080/zenith-server/site/modifyPrivateSite";

    /**
     * The field name speaks of the app version, but the path ends in appVersion/getNewVersion. The
     * server action is therefore getNewVersion under the appVersion resource. Match this constant
     * to server routes by that path, not by the field name, because the two are spelled
     * differently.
     */
    public static final String GET_APP_VERSION = "https://api.scene.example:8080/zenith-server/appVersion/getNewVersion";

    /**
     * Customer lookup address under the customer resource. Unlike GET_USER_ICON, this string has
     * no trailing slash. Appending an identifier straight onto it, for example 42, would produce
     * the action name getCustomer42 rather than a separate path segment. Any parameter for this
     * call must be joined with its own separator or sent some other way, since the constant itself
     * carries none.
     */
    public static final String GET_CUSTOMER = "https://api.scene.example:8080/zenith-server/customer/getCustomer";

    /** 更新地理位置 */
    public static final String UPDATE_SITE_ADDRESS = "https://api.scene.example:8080/zenith-server/site/updateSiteAddress";

    /** 获取地域首页banner列表 */
    public static final String GET_BANNER_LIST = "https://api.scene.example:8080/zenith-server/banner/getBannerList";

    /** 获取属于我的表情包列表（个人） */
    public static final String GET_MY_EMOTICON_LIST = "https://api.scene.example:8080/zenith-server/user/getMyEmoticonList";

    /** 获取属于我的表情包媒体列表（个人） */
    public static final String GET_MY_EMOTICON_MEDIA_LIST = "https://api.scene.example:8080/zenith-server/user/getMyEmoticonMediaList";

    /** 获取表情包媒体列表 */
    public static final String GET_EMOTICON_MEDIA_LIST = "https://api.scene.example:8080/zenith-server/emoticon/getEmoticonMediaList";

    /** 获取最新表情包列表 */
    public static final String GET_NEW_EMOTICON_LIST = "https://api.scene.example:8080/zenith-server/emoticon/getNewEmoticonList";

    /** 获取表情包列表--分页 */
    public static final String GET_MY_EMOTICON_PAGE = "https://api.scene.example:8080/zenith-server/emoticon/getEmoticonPage";

    /** 增加表情包（个人） */
    public static final String ADD_EMOTICON = "https://api.scene.example:8080/zenith-server/user/addEmoticon";

    /** 删除表情包（个人） */
    public static final String REMOVE_EMOTICON = "https://api.scene.example:8080/zenith-server/user/removeEmoticon";

}
