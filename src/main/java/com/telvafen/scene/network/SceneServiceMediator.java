package com.telvafen.scene.network;

import com.google.gson.reflect.TypeToken;
import com.telvafen.scene.model.AppVersion;
import com.telvafen.scene.model.Banner;
import com.telvafen.scene.model.BoHomeSite;
import com.telvafen.scene.model.BoMine;
import com.telvafen.scene.model.BoSite;
import com.telvafen.scene.model.BoVcard;
import com.telvafen.scene.model.Emoticon;
import com.telvafen.scene.model.Group;
import com.telvafen.scene.model.Image;
import com.telvafen.scene.model.Label;
import com.telvafen.scene.model.Message;
import com.telvafen.scene.model.News;
import com.telvafen.scene.model.RsBlacklist;
import com.telvafen.scene.model.RsEmoticon;
import com.telvafen.scene.model.RsFocusSite;
import com.telvafen.scene.model.RsFocusUser;
import com.telvafen.scene.model.RsFriend;
import com.telvafen.scene.model.RsGroup;
import com.telvafen.scene.model.RsReject;
import com.telvafen.scene.model.RsSite;
import com.telvafen.scene.model.RsSiteUsers;
import com.telvafen.scene.model.RsTopic;
import com.telvafen.scene.model.RsUser;
import com.telvafen.scene.model.TopicComment;
import com.telvafen.scene.model.User;
import com.telvafen.scene.model.VoEmoticonData;
import com.telvafen.scene.model.VoEmoticonPage;
import com.telvafen.scene.model.VoLabel;
import com.telvafen.taco.networkaccessor.NetworkAccess;
import com.telvafen.taco.networkaccessor.NetworkResponse;
import com.telvafen.taco.networkservice.Field_Method_Parameter_Annotation;
import com.telvafen.taco.networkservice.ServiceMediator;
import com.telvafen.taco.networkservice.ServiceResponse;
import com.telvafen.taco.networkservice.ServiceUtils;
import com.telvafen.taco.parser.JsonHandler;
import com.telvafen.taco.utils.LogUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 类描述：场景服务调解器 （服务接口及入参）
 */
public class SceneServiceMediator extends ServiceMediator {

    /**
     * Log tag passed to LogUtil.v in getRequestStr; it is the only String constant in the class
     * that does not hold a method name.
     */
    public static final String TAG = "NetworkAccess";

    /**
     * From here on each string value equals the name of a request method below, for example
     * SERVICE_GET_CODE holds getVerCode and SERVICE_PRAISE_TOPIC_LIST holds getPraiseTopicList, so
     * the constant's own name need not match the method's. Nothing inside this class reads these
     * constants, so the text value is the only link between constant and method; rename the two
     * together.
     */
    public static final String SERVICE_DO_LOGIN = "doLogin";
    public static String SERVICE_GET_VCARD = "getVcard";
    public static final String SERVICE_DELETE_MY_TOPIC = "deleteMyTopic";
    public static final String SERVICE_GET_IMAGE_LIST = "getImageList";
    public static final String SERVICE_GET_BANNER_LIST = "getBannerList";
    public static final String SERVICE_GET_LABEL_LIST = "getLabelList";
    public static final String SERVICE_AC_LOGIN = "acLogin"; // 登录
    public static final String SERVICE_PERFECT_BASE_INFO = "perfectBaseInfo"; // 完善个人信息
    public static final String SERVICE_PERFECT_GENDER = "perfectGender"; // 完善性别
    public static final String SERVICE_MODIFY_PASSWORD = "modifyPassword"; // 修改密码
    public static final String SERVICE_GET_GROUP_LIST = "getGroupList"; // 群列表
    public static final String SERVICE_GET_GROUP_USER_LIST = "getGroupUserList"; // 群成员列表
    public static final String SERVICE_MODIFY_GROUP = "modifyGroup"; // 修改群信息
    public static String SERVICE_MODIFY_USER = "modifyUser";
    public static final String SERVICE_GET_BLACKLIST_LIST = "getBlacklistList"; // 黑名单列表
    public static final String SERVICE_GET_NEARBY_BASE_SITE_LIST = "getNearbyBaseSiteList"; // 附近虚拟地点
    public static String FORGET_PASSWORD = "forgetPassword";
    public static String SERVICE_ADD_BLACKLIST = "addBlacklist";
    public static String SERVICE_ADD_FEEDBACK = "addFeedback";
    public static String SERVICE_ADD_FOCUS = "addFocus";
    public static String SERVICE_ADD_FRIEND = "addFriend";
    public static String SERVICE_ADD_FRIEND_BY_USER_NAME = "addFriendByUserName";
    public static String SERVICE_ADD_GROUP = "addGroup";
    public static String SERVICE_ADD_REPORT = "addReport";
    public static String SERVICE_ADD_TOPIC = "addTopic";
    public static String SERVICE_ADD_TOPIC_COMMENT = "addTopicComment";
    public static String SERVICE_ADD_TOPIC_PRAISE = "addTopicPraise";
    public static String SERVICE_DELETE_BLACKLIST = "deleteBlacklist";
    public static String SERVICE_DELETE_FOCUS = "deleteFocus";
    public static String SERVICE_DELETE_GROUP = "deleteGroup";
    public static String SERVICE_DELETE_TOPIC_PRAISE = "deleteTopicPraise";
    public static String SERVICE_DO_REGISTER = "doRegister";
    public static String SERVICE_ENTER_SITE = "enterSite";
    public static final String SERVICE_EXIT_GROUP = "exitGroup";
    public static String SERVICE_EXIT_SITE = "exitSite";
    public static String SERVICE_GET_CODE = "getVerCode";
    public static String SERVICE_GET_FOCUSED_USER_LIST = "getFocusedUserList";
    public static String SERVICE_GET_FOCUS_SITE_LIST = "getFocusSiteList";
    public static String SERVICE_GET_FOCUS_USER_LIST = "getFocusUserList";
    public static String SERVICE_GET_FRIEND_LIST = "getFriendList";
    public static String SERVICE_GET_HOME_SITE = "getHomeSite";
    public static String SERVICE_GET_SITE_DETAIL = "getSiteDetail";
    public static String SERVICE_GET_SITE_INTRODUCTION = "getSiteIntroduction";
    public static String SERVICE_GET_SITE_LIST_BY_KEYWORD = "getSiteListByKeyword";
    public static String SERVICE_GET_SITE_USER_LIST = "getSiteUserList";
    public static String SERVICE_GET_TOPIC_LIST = "getTopicList";
    public static final String SERVICE_GET_USER_LIST = "getUserList";
    public static final String SERVICE_JOIN_GROUP = "joinGroup";
    public static String SERVICE_MODIFY_FRIEND = "modifyFriend";
    public static final String SERVICE_MODIFY_TO_DEFAULT = "modifyToDefault";
    public static String SERVICE_PRAISE_TOPIC_LIST = "getPraiseTopicList";
    public static final String SERVICE_UPLOAD_USER_ICON = "uploadUserIcon";

    /**
     * The single shared instance, null until the first sharedInstance call and never reset
     * anywhere in this class.
     */
    private static SceneServiceMediator mediator;

    /**
     * Private so that sharedInstance is the only way code outside the class can obtain an
     * instance.
     */
    private SceneServiceMediator() {
    }

    public static SceneServiceMediator sharedInstance() {
        // The first null test runs without the lock, so calls made after creation skip
        // synchronization entirely.
        if (null == mediator) {
            synchronized (SceneServiceMediator.class) {
                // Tested again while holding the class lock: two threads that both passed the
                // outer test would otherwise each construct an instance, and the later assignment
                // would replace the earlier one.
                if (null == mediator) {
                    mediator = new SceneServiceMediator();
                }
            }
        }
        // Every call after creation returns this same object, since mediator is assigned only
        // once, inside the locked block.
        return mediator;
    }

    /**
     * Builds the body string key=value&key=value from paramsMap. Keys are written as given, values
     * are URL-encoded as UTF-8, and an entry whose value is null is left out entirely, key
     * included, so callers can put optional arguments into the map without checking them. Pair
     * order follows the map's iteration order, which for the HashMaps the callers pass is not
     * insertion order. Example: userName "a b" and password null give userName=a+b.
     */
    public String getRequestStr(Map<String, String> paramsMap) {
        StringBuilder reqParam = new StringBuilder();
        // A null or empty map skips the loop, leaves the builder empty, and the method returns an
        // empty string.
        if ((null != paramsMap) && (paramsMap.size() != 0)) {
            Set<Map.Entry<String, String>> entrySet = paramsMap.entrySet();

            for (Map.Entry<String, String> entry : entrySet) {
                // Only null drops a pair; an empty string is kept and produces the key followed by
                // = and nothing else, which is why some callers test isEmpty themselves before
                // putting a value.
                if (entry.getValue() != null) {
                    reqParam.append(entry.getKey());
                    reqParam.append("=");
                    try {
                        // URLEncoder turns spaces into + and characters such as & and = into
                        // percent escapes, so a value cannot split into extra pairs or merge with
                        // the next key. Keys are not encoded, so they must already be plain text.
                        reqParam.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e); // every JVM and Android supports UTF-8
                    }
                    // Appended after every kept pair; the surplus one after the last pair is
                    // removed below.
                    reqParam.append("&");
                }

            }
            // Removes the trailing &. The length test matters when every value was null: the
            // builder is then empty, and deleteCharAt(-1) would throw
            // StringIndexOutOfBoundsException.
            if (reqParam.length() > 0) reqParam.deleteCharAt(reqParam.length() - 1);
        }
        // 只记录参数名，不记录参数值（可能包含密码、验证码等）
        LogUtil.v(TAG, "入参==" + (paramsMap != null ? paramsMap.keySet() : ""));
        // Empty for a null map, an empty map, or a map whose values are all null; otherwise the
        // pairs joined by &.
        return reqParam.toString();
    }

    /**
     * 方法描述：【1】 登录（http接口）
     */
    @Field_Method_Parameter_Annotation(args = {"userName", "password"})
    public ServiceResponse<User> doLogin(String userName, String password) {
        // Each call builds a fresh ServiceResponse, so no response object is shared between calls
        // or threads through this class.
        ServiceResponse<User> response = new ServiceResponse<User>();
        // The operate code here is the same address requested below; it is set on the response
        // before any network work, whatever the outcome of the request.
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/user/login");
        Map<String, String> param = new HashMap<String, String>();
        // Both values go through getRequestStr, so a null userName or password is omitted from the
        // body rather than sent as the text null.
        param.put("userName", userName);
        param.put("password", password);
        // getRequestStr logs only the parameter names, so the password placed in this map does not
        // reach the log through that call.
        String reqParam = getRequestStr(param);
        // The response is handed in together with the network result, and its return code is
        // tested only after this call returns; the string returned here is what gets parsed on
        // success.
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/user/login", reqParam));
        // Parsing runs only when the return code equals ServiceResponse.OK; on any other code this
        // method adds no parsed User and returns the response as getRequestResult left it.
        if (response.getReturnCode() == ServiceResponse.OK) {
            // A single User object is parsed, so the plain class literal is enough; the list
            // methods need a TypeToken because a List type loses its element type at runtime.
            JsonHandler.jsonToObject(jsonResult, User.class, response);
        }
        return response;
    }

    /**
     * 方法描述：【2】 getVerCode 获取验证码(codeType：code类型)
     */
    @Field_Method_Parameter_Annotation(args = {"userName", "codeType"})
    public ServiceResponse<String> getVerCode(String userName, String codeType) {
        // Same sequence as doLogin, but the success payload is a plain String, read with
        // jsonToString instead of being mapped onto a model class.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/user/getVerCode");
        Map<String, String> param = new HashMap<String, String>();
        param.put("userName", userName);
        // codeType is forwarded unchanged; which values it may take is not checked in this method.
        param.put("codeType", codeType);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/user/getVerCode", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            // jsonToString is the parse used by most String-typed methods here; removeEmoticon and
            // addEmoticon instead pass String.class to jsonToObject.
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * 方法描述：【3】 注册
     */
    @Field_Method_Parameter_Annotation(args = {"userName", "verCode", "password",
                                                       "confPassword"})
    public ServiceResponse<User> doRegister(String userName, String verCode, String password,
                                            String confPassword) {
        // Registration with a verification code; on OK the reply is parsed into a User exactly as
        // doLogin does.
        ServiceResponse<User> response = new ServiceResponse<User>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/user/register");
        Map<String, String> param = new HashMap<String, String>();
        param.put("userName", userName);
        param.put("verCode", verCode);
        param.put("password", password);
        // password and confPassword go out as two separate fields; this method never compares them
        // with each other.
        param.put("confPassword", confPassword);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/user/register", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToObject(jsonResult, User.class, response);
        }
        return response;
    }

    /**
     * 方法描述：【4】 忘记密码
     */
    @Field_Method_Parameter_Annotation(args = {"userName", "verCode", "newPassword", "confPassword"})
    public ServiceResponse<String> forgetPassword(String userName, String verCode,
                                                  String newPassword, String confPassword) {
        // Password reset using userName, a verification code and the new password entered twice;
        // the result is a String read with jsonToString.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/user/forgetPassword");
        Map<String, String> param = new HashMap<String, String>();
        param.put("userName", userName);
        param.put("verCode", verCode);
        param.put("newPassword", newPassword);
        // As in doRegister, newPassword and confPassword are forwarded without being compared
        // here.
        param.put("confPassword", confPassword);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/user/forgetPassword", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * 方法描述：【5】 修改用户信息
     */
    @Field_Method_Parameter_Annotation(args = {"userId", "userIcon", "nickName", "sign", "labels",
                                                       "favoriteSites", "birthday", "latitude",
                                                       "longitude"})
    public ServiceResponse<String> modifyUser(String userId, String userIcon, String nickName,
                                              String sign, String labels, String favoriteSites,
                                              String birthday, String latitude,
                                              String longitude) {
        // Updates user fields, sending only the ones the caller supplies. When userIcon holds a
        // local file path, the same map goes out through httpRequestByForm with that file
        // attached; otherwise the encoded string is posted. The result on OK is a String.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/user/modifyUser");
        // Declared as HashMap; on the file branch this same map object is handed directly to
        // httpRequestByForm.
        HashMap<String, String> param = new HashMap<String, String>();
        // userId is put without a check; a null userId is dropped by getRequestStr on the string
        // path but stays in the map given to httpRequestByForm on the file path.
        param.put("userId", userId);
        // These null tests matter for the file branch: getRequestStr would skip nulls anyway, but
        // httpRequestByForm receives the raw map. An empty string is not null, so it is still put
        // and sent as a value.
        if (nickName != null) {
            param.put("nickName", nickName);
        }
        if (sign != null) {
            param.put("sign", sign);
        }
        if (labels != null) {
            param.put("labels", labels);
        }
        if (favoriteSites != null) {
            param.put("favoriteSites", favoriteSites);
        }
        if (birthday != null) {
            param.put("birthday", birthday);
        }
        // latitude and longitude are tested independently, so passing only one of them sends only
        // that one.
        if (latitude != null) {
            param.put("latitude", latitude);
        }
        if (longitude != null) {
            param.put("longitude", longitude);
        }
        // Built before the branch; on the file branch this string is not sent, but building it
        // still logs the key names.
        String reqParam = getRequestStr(param);

        NetworkResponse networkResponse;
        // A null or empty userIcon selects the plain request; equals is reached only after null is
        // ruled out, so the test cannot throw.
        if (userIcon == null || userIcon.equals("")) {
            networkResponse = NetworkAccess
                    .httpRequest("https://api.zenith-scene.example:8080/zenith-server/user/modifyUser", reqParam);
        }
        else {
            // userIcon is wrapped in a File as given, and the true flag is forwarded to
            // httpRequestByForm unchanged.
            networkResponse = NetworkAccess
                    .httpRequestByForm("https://api.zenith-scene.example:8080/zenith-server/user/modifyUser", param,
                            true, new File(userIcon));
        }
        // Both branches meet here, so the return-code check and parse are the same whichever
        // transport was used.
        String jsonResult = ServiceUtils.getRequestResult(response, networkResponse);
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * 方法描述：【6】获取地点信息
     */
    @Field_Method_Parameter_Annotation(args = {"userId", "siteId", "type"})
    public ServiceResponse<BoSite> getSiteDetail(String userId, String siteId, String type) {
        // Fetches one site as a BoSite. siteId is not a body field: it is appended after a slash
        // to the endpoint address, so siteId 12 makes the address end in /12, and a null siteId
        // appends the text null by string concatenation.
        ServiceResponse<BoSite> response = new ServiceResponse<BoSite>();
        // The operate code includes the same siteId suffix, so it matches the requested address
        // exactly.
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/site/getSiteDetail/" + siteId);
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        // type is forwarded as given; a null type is dropped from the body by getRequestStr.
        param.put("type", type);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/site/getSiteDetail/" + siteId,
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToObject(jsonResult, BoSite.class, response);
        }
        return response;
    }

    /**
     * 方法描述：【7】获取地点介绍
     */
    @Field_Method_Parameter_Annotation(args = {"userId", "siteId"})
    public ServiceResponse<RsSite> getSiteIntroduction(String userId, String siteId) {
        // Same address-suffix layout as getSiteDetail, but only userId travels in the body and the
        // reply is parsed as an RsSite.
        ServiceResponse<RsSite> response = new ServiceResponse<RsSite>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/site/getSiteIntroduction/"
                + siteId);
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/site/getSiteIntroduction/"
                        + siteId, reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToObject(jsonResult, RsSite.class, response);
        }
        return response;
    }

    /**
     * 方法描述：【8】用户列表
     */
    @Field_Method_Parameter_Annotation(args = {"pageSize", "pageNum", "siteId", "randomPick",
                                                       "userId"})
    public ServiceResponse<List<BoVcard>> getSiteUserList(String pageSize, String pageNum,
                                                          String siteId,
                                                          String randomPick, String userId) {
        // Pages through the users of a site, parsed as List<BoVcard>. pageSize and pageNum are
        // strings, so no numeric range or sign is checked here.
        ServiceResponse<List<BoVcard>> response = new ServiceResponse<List<BoVcard>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/user/getSiteUserList");
        Map<String, String> param = new HashMap<String, String>();
        // Example: pageSize 20, pageNum 1, siteId 5, userId 9 and randomPick "" encode to those
        // four pairs in HashMap order, with randomPick absent.
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);
        param.put("siteId", siteId);
        param.put("userId", userId);
        // randomPick is put only when non-null and non-empty; the empty test matters because
        // getRequestStr alone would still send randomPick= for "".
        if (randomPick != null && !randomPick.isEmpty()) {
            param.put("randomPick", randomPick);
        }
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/user/getSiteUserList", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            // The anonymous TypeToken subclass keeps the full List<BoVcard> type at runtime;
            // List.class alone would lose the element type to erasure, leaving the parser no way
            // to know the items are BoVcard.
            Type type = new TypeToken<List<BoVcard>>() {
            }.getType();
            // jsonToList takes the Type built above rather than a Class, which is how the list
            // endpoints differ from the single-object ones that call jsonToObject.
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * @param userId   用户id
     * @param latitude 纬度
     * @param cityName 城市名
     * @param type     首页类型
     * @Title getHomeSite
     */
    @Field_Method_Parameter_Annotation(args = {"userId", "latitude", "longitude", "cityName",
                                                       "type"})
    public ServiceResponse<BoHomeSite> getHomeSite(String userId, String latitude,
                                                   String longitude, String cityName,
                                                   String type) {
        // Home page data for a user and place, parsed as one BoHomeSite. The five arguments are
        // put without checks, so any null among them is omitted from the body by getRequestStr.
        ServiceResponse<BoHomeSite> response = new ServiceResponse<BoHomeSite>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/site/getHomeSite");
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        // Coordinates travel as the caller's strings, so their precision is whatever text is
        // passed; nothing is parsed or rounded here.
        param.put("latitude", latitude);
        param.put("longitude", longitude);
        param.put("cityName", cityName);
        param.put("type", type);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/site/getHomeSite", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToObject(jsonResult, BoHomeSite.class, response);
        }
        return response;
    }

    /**
     * 方法描述：【11】搜搜地点
     */
    @Field_Method_Parameter_Annotation(args = {"userId", "keyword"})
    public ServiceResponse<List<RsSiteUsers>> getSiteListByKeyword(String userId, String keyword) {
        // Keyword search over sites, returning List<RsSiteUsers>.
        ServiceResponse<List<RsSiteUsers>> response = new ServiceResponse<List<RsSiteUsers>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/site/getSiteListByKeyword");
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        // The keyword is URL-encoded as UTF-8 by getRequestStr, so "coffee shop" is sent as
        // keyword=coffee+shop and non-ASCII text arrives as percent escapes.
        param.put("keyword", keyword);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/site/getSiteListByKeyword",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<RsSiteUsers>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * 方法描述：【12】进入场景
     */
    @Field_Method_Parameter_Annotation(args = {"siteId", "userId"})
    public ServiceResponse<String> enterSite(String siteId, String userId) {
        // Records entering a site. enterSite and exitSite share one endpoint and differ only in
        // the fixed status value: 1 here, 2 in exitSite.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/siteBrowse/addSiteBrowse");
        Map<String, String> param = new HashMap<String, String>();

        param.put("siteId", siteId);
        param.put("userId", userId);
        // Fixed by the method, not an argument, so callers cannot send any other status through
        // enterSite.
        param.put("status", "1");
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/siteBrowse/addSiteBrowse",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * 方法描述：【13】退出场景
     */
    @Field_Method_Parameter_Annotation(args = {"siteId", "userId"})
    public ServiceResponse<String> exitSite(String siteId, String userId) {
        // Counterpart of enterSite: the identical request except that status is 2, so a change to
        // the shared endpoint has to be made in both methods.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/siteBrowse/addSiteBrowse");
        Map<String, String> param = new HashMap<String, String>();

        param.put("siteId", siteId);
        param.put("userId", userId);
        param.put("status", "2");
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/siteBrowse/addSiteBrowse",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * 方法描述：【14】添加点赞
     */
    @Field_Method_Parameter_Annotation(args = {"topicId", "userId"})
    public ServiceResponse<String> addTopicPraise(String topicId, String userId) {
        // Adds a praise from userId to topicId and returns a String. deleteTopicPraise sends the
        // same two field names to its own endpoint.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/topicPraise/addTopicPraise");
        Map<String, String> param = new HashMap<String, String>();
        param.put("topicId", topicId);
        param.put("userId", userId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/topicPraise/addTopicPraise",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * 方法描述：【15】删除点赞
     */
    @Field_Method_Parameter_Annotation(args = {"topicId", "userId"})
    public ServiceResponse<String> deleteTopicPraise(String topicId, String userId) {
        // Reverse of addTopicPraise with the same topicId and userId fields; the reply on OK is
        // read with jsonToString.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/topicPraise/deleteTopicPraise");
        Map<String, String> param = new HashMap<String, String>();
        param.put("topicId", topicId);
        param.put("userId", userId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/topicPraise/deleteTopicPraise",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * 方法描述：【16】添加好友
     */
    @Field_Method_Parameter_Annotation(args = {"fromUserId", "toUserId"})
    public ServiceResponse<String> addFriend(String fromUserId, String toUserId) {
        // Sends a friend link from fromUserId to toUserId; direction is carried only by the field
        // names, so swapping the two arguments swaps sender and target.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/friend/addFriend");
        Map<String, String> param = new HashMap<String, String>();
        param.put("fromUserId", fromUserId);
        param.put("toUserId", toUserId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/friend/addFriend", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * 方法描述：【17】修改好友
     */
    @Field_Method_Parameter_Annotation(args = {"fromUserId", "toUserId", "memo", "isDisturbe",
                                                       "hideMyTopics", "hideHisTopics"})
    public ServiceResponse<String> modifyFriend(String fromUserId, String toUserId, String memo,
                                                String isDisturbe, String hideMyTopics,
                                                String hideHisTopics) {
        // Updates the settings one user holds for a friend. Unlike modifyUser, the
        // optional-looking fields are put without null tests, which has the same effect here
        // because only the encoded string is sent and getRequestStr drops null values.
        ServiceResponse<String> response = new ServiceResponse<String>();
        // Operate code and requested address are the identical string in this method; keep them
        // identical if the address changes.
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/friend/mofifyFriend");
        Map<String, String> param = new HashMap<String, String>();
        param.put("fromUserId", fromUserId);
        param.put("toUserId", toUserId);

        param.put("memo", memo);
        // isDisturbe, hideMyTopics and hideHisTopics are sent as the caller's strings; no flag
        // value is checked or defaulted here.
        param.put("isDisturbe", isDisturbe);
        param.put("hideMyTopics", hideMyTopics);
        param.put("hideHisTopics", hideHisTopics);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/friend/mofifyFriend", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * 方法描述：【18】获取好友列表
     */
    @Field_Method_Parameter_Annotation(args = {"pageSize", "pageNum", "userId"})
    public ServiceResponse<List<RsFriend>> getFriendList(String pageSize, String pageNum,
                                                         String userId) {
        // Friend list page parsed as List<RsFriend>, sent with pageSize, pageNum and userId; the
        // requested endpoint's name is not the method's name.
        ServiceResponse<List<RsFriend>> response = new ServiceResponse<List<RsFriend>>();
        response.setOperatCode(
                "https://api.zenith-scene.example:8080/zenith-server/friend/getLocalFriendListWithBlacklist");
        Map<String, String> param = new HashMap<String, String>();
        // Example: pageSize 20, pageNum 2 and userId 7 produce the three pairs pageSize=20,
        // pageNum=2 and userId=7 in HashMap order.
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);
        param.put("userId", userId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest(
                        "https://api.zenith-scene.example:8080/zenith-server/friend/getLocalFriendListWithBlacklist",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<RsFriend>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * 方法描述：【19】获取话题列表
     */
    @Field_Method_Parameter_Annotation(args = {"pageSize", "pageNum", "queryType", "userId"})
    public ServiceResponse<List<RsTopic>> getTopicList(String pageSize, String pageNum,
                                                       String queryType, String userId) {
        // Topic feed page as List<RsTopic>; queryType selects the kind of feed and is forwarded
        // unchecked. getTopicListMore calls straight into this method.
        ServiceResponse<List<RsTopic>> response = new ServiceResponse<List<RsTopic>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/topic/getTopicList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);
        param.put("queryType", queryType);
        param.put("userId", userId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/topic/getTopicList", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<RsTopic>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * Name string for getTopicListMore, declared next to its method rather than with the constants
     * at the top.
     */
    public static String SERVICE_GET_TOPIC_LIST_MORE = "getTopicListMore";

    /**
     * 方法描述：【19】获取话题列表（加载更多，与 getTopicList 相同）
     */
    @Field_Method_Parameter_Annotation(args = {"pageSize", "pageNum", "queryType", "userId"})
    public ServiceResponse<List<RsTopic>> getTopicListMore(String pageSize, String pageNum,
                                                           String queryType, String userId) {
        // Delegates unchanged, so it sends the same request, sets the same operate code and
        // returns the fresh response that getTopicList built; the two responses differ only in
        // which method name the caller used.
        return getTopicList(pageSize, pageNum, queryType, userId);
    }

    /**
     * 方法描述：【20】添加话题
     */
    @Field_Method_Parameter_Annotation(args = {"userId", "topicType", "topicTitle", "topicContent",
                                                       "openType", "invisibleUsers",
                                                       "locateSiteId", "locateSiteType",
                                                       "topicMedia"})
    public ServiceResponse<String> addTopic(String userId, String topicType, String topicTitle,
                                            String topicContent, String openType,
                                            String invisibleUsers, String locateSiteId,
                                            String locateSiteType, String topicMedia) {
        // Publishes a topic. With no media it posts the encoded fields; with media it splits
        // topicMedia into files and sends one form request carrying the same field map. topicMedia
        // itself is never put into the map, so the paths are not sent as text.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/topic/addTopic");
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);

        // These fields go in without null tests; on the form path nulls stay in the map handed to
        // httpRequestByForm, on the string path getRequestStr drops them.
        param.put("topicType", topicType);
        param.put("topicTitle", topicTitle);
        param.put("topicContent", topicContent);
        param.put("openType", openType);
        // invisibleUsers is a single string; how several users are joined inside it is decided by
        // the caller.
        param.put("invisibleUsers", invisibleUsers);
        param.put("locateSiteType", locateSiteType);
        param.put("locateSiteId", locateSiteId);
        String reqParam = getRequestStr(param);

        NetworkResponse networkResponse;
        // A null or empty topicMedia selects the plain request; equals runs only once null is
        // ruled out.
        if (topicMedia == null || topicMedia.equals("")) {
            networkResponse = NetworkAccess
                    .httpRequest("https://api.zenith-scene.example:8080/zenith-server/topic/addTopic", reqParam);
        }
        else {
            // topicMedia 为逗号分隔的本地文件路径
            String[] paths = topicMedia.split(",");
            // Example: "a.jpg,b.jpg" gives two File objects in that order. String.split drops
            // trailing empty pieces, so "a.jpg," gives one, while a leading comma yields an empty
            // first path. Spaces next to commas stay part of the path.
            File[] files = new File[paths.length];
            for (int i = 0; i < paths.length; i++) {
                files[i] = new File(paths[i]);
            }
            // The whole File array goes into one form request; the files are not sent one call at
            // a time.
            networkResponse = NetworkAccess
                    .httpRequestByForm("https://api.zenith-scene.example:8080/zenith-server/topic/addTopic", param,
                            true, files);
        }
        // Both branches meet here, so the OK check and jsonToString parse apply whether or not
        // media was attached.
        String jsonResult = ServiceUtils.getRequestResult(response, networkResponse);
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * 方法描述：【21】添加评论
     */
    @Field_Method_Parameter_Annotation(args = {"fromUserId", "topicId", "commentType",
                                                       "commentContent", "atUserId"})
    public ServiceResponse<String> addTopicComment(String fromUserId, String topicId,
                                                   String commentType, String commentContent,
                                                   String atUserId) {
        // Adds a comment from fromUserId to topicId. atUserId is put without a check, so a null
        // atUserId is simply omitted from the body by getRequestStr.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/topicComment/addTopicComment");
        Map<String, String> param = new HashMap<String, String>();
        param.put("fromUserId", fromUserId);
        param.put("topicId", topicId);
        param.put("commentType", commentType);
        param.put("commentContent", commentContent);
        param.put("atUserId", atUserId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/topicComment/addTopicComment",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * 方法描述：【22】加入黑名单
     */
    @Field_Method_Parameter_Annotation(args = {"fromUserId", "toUserId"})
    public ServiceResponse<String> addBlacklist(String fromUserId, String toUserId) {
        // Adds toUserId to fromUserId's blacklist; deleteBlacklist takes the same pair of fields
        // on its own endpoint.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/blacklist/addBlacklist");
        Map<String, String> param = new HashMap<String, String>();
        param.put("fromUserId", fromUserId);
        param.put("toUserId", toUserId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/blacklist/addBlacklist", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * 方法描述：【23】删除黑名单
     */
    @Field_Method_Parameter_Annotation(args = {"fromUserId", "toUserId"})
    public ServiceResponse<String> deleteBlacklist(String fromUserId, String toUserId) {
        // Reverse of addBlacklist with identical fields; the reply on OK is read with
        // jsonToString.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/blacklist/deleteBlacklist");
        Map<String, String> param = new HashMap<String, String>();
        param.put("fromUserId", fromUserId);
        param.put("toUserId", toUserId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/blacklist/deleteBlacklist",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * 方法描述：【24】获取我的点赞的话题列表
     */
    @Field_Method_Parameter_Annotation(args = {"pageSize", "pageNum", "userId"})
    public ServiceResponse<List<RsTopic>> getPraiseTopicList(String pageSize, String pageNum,
                                                             String userId) {
        // Topics the user has praised, page by page, parsed as List<RsTopic> like getTopicList but
        // with no queryType field.
        ServiceResponse<List<RsTopic>> response = new ServiceResponse<List<RsTopic>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/topic/getPraiseTopicList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);
        param.put("userId", userId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/topic/getPraiseTopicList",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<RsTopic>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * 方法描述：【25】获取名片
     */
    @Field_Method_Parameter_Annotation(args = {"userId", "pageNum", "pageSize", "fromUserId"})
    public ServiceResponse<BoVcard> getVcard(String userId, String pageNum,
                                             String pageSize, String fromUserId) {
        // Fetches one BoVcard. userId is not a body field: it is appended after a slash to the
        // requested address, while pageNum, pageSize and fromUserId travel as parameters.
        ServiceResponse<BoVcard> response = new ServiceResponse<BoVcard>();
        // This operate code is the address without the userId suffix, so it is not the same string
        // as the address requested below.
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/user/getVcard");
        Map<String, String> param = new HashMap<String, String>();
        // pageNum and pageSize are sent even though the reply is parsed as a single BoVcard rather
        // than a list.
        param.put("pageNum", pageNum);
        param.put("pageSize", pageSize);
        param.put("fromUserId", fromUserId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/user/getVcard/" + userId,
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToObject(jsonResult, BoVcard.class, response);
        }
        return response;
    }

    /**
     * 方法描述：【26】获取我关注的人列表
     */
    @Field_Method_Parameter_Annotation(args = {"pageSize", "pageNum", "userId"})
    public ServiceResponse<List<RsFocusUser>> getFocusUserList(String pageSize,
                                                               String pageNum, String userId) {
        // Users that userId follows, parsed as List<RsFocusUser>; getFocusedUserList uses the same
        // element type for the reverse direction.
        ServiceResponse<List<RsFocusUser>> response = new ServiceResponse<List<RsFocusUser>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/focus/getFocusUserList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);
        param.put("userId", userId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/focus/getFocusUserList",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<RsFocusUser>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * 方法描述：【27】获取我关注的地点列表
     */
    @Field_Method_Parameter_Annotation(args = {"pageSize", "pageNum", "userId"})
    public ServiceResponse<List<RsFocusSite>> getFocusSiteList(String pageSize,
                                                               String pageNum, String userId) {
        // Sites that userId follows, parsed as List<RsFocusSite>, with the same three paging
        // fields as the user lists.
        ServiceResponse<List<RsFocusSite>> response = new ServiceResponse<List<RsFocusSite>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/focus/getFocusSiteList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);
        param.put("userId", userId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/focus/getFocusSiteList",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<RsFocusSite>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * 方法描述：【28】获取关注我的人列表
     */
    @Field_Method_Parameter_Annotation(args = {"pageSize", "pageNum", "userId"})
    public ServiceResponse<List<RsFocusUser>> getFocusedUserList(String pageSize,
                                                                 String pageNum, String userId) {
        // Users who follow userId. Its name and its constant differ from getFocusUserList by a
        // single letter, so the two are easy to swap by mistake.
        ServiceResponse<List<RsFocusUser>> response = new ServiceResponse<List<RsFocusUser>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/focus/getFocusedUserList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);
        param.put("userId", userId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/focus/getFocusedUserList",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<RsFocusUser>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * 方法描述：【29】添加关注
     */
    @Field_Method_Parameter_Annotation(args = {"userId", "focusType", "relationId"})
    public ServiceResponse<String> addFocus(String userId, String focusType,
                                            String relationId) {
        // Adds a follow: focusType states what kind of target relationId is, and both are
        // forwarded unchecked. deleteFocus takes the same three fields.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/focus/addFocus");
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        param.put("focusType", focusType);
        param.put("relationId", relationId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/focus/addFocus", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * 方法描述：【30】删除关注
     */
    @Field_Method_Parameter_Annotation(args = {"userId", "focusType", "relationId"})
    public ServiceResponse<String> deleteFocus(String userId, String focusType,
                                               String relationId) {
        // Undoes addFocus using the same userId, focusType and relationId fields.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/focus/deleteFocus");
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        param.put("focusType", focusType);
        param.put("relationId", relationId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/focus/deleteFocus", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * 方法描述：【31】上传用户头像
     */
    @Field_Method_Parameter_Annotation(args = {"userId", "userIcon", "sortIndex"})
    public ServiceResponse<String> uploadUserIcon(String userId, String userIcon,
                                                  String sortIndex) {
        // Uploads a user image with a sortIndex. When userIcon is a non-empty local path the file
        // goes out through httpRequestByForm; with no path only userId and sortIndex are posted as
        // a string, so no image travels on that branch.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/image/uploadUserIcon");
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        // sortIndex is forwarded as a string; its meaning and range are not checked here.
        param.put("sortIndex", sortIndex);
        String reqParam = getRequestStr(param);

        NetworkResponse networkResponse;
        // Same null-then-empty test as modifyUser; equals is only reached for a non-null path.
        if (userIcon == null || userIcon.equals("")) {
            networkResponse = NetworkAccess
                    .httpRequest("https://api.zenith-scene.example:8080/zenith-server/image/uploadUserIcon",
                            reqParam);
        }
        else {
            networkResponse = NetworkAccess
                    .httpRequestByForm("https://api.zenith-scene.example:8080/zenith-server/image/uploadUserIcon",
                            param, true, new File(
                            userIcon));
        }
        String jsonResult = ServiceUtils.getRequestResult(response, networkResponse);
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * 方法描述：【32】设置默认头像
     */
    @Field_Method_Parameter_Annotation(args = {"userId", "imageId"})
    public ServiceResponse<String> modifyToDefault(String userId, String imageId) {
        // Marks imageId as the user's default image; only ids travel, no file.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/image/modifyToDefault");
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        param.put("imageId", imageId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/image/modifyToDefault", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * 方法描述：【33】获取图片列表
     */
    @Field_Method_Parameter_Annotation(args = {"pageSize", "pageNum", "userId"})
    public ServiceResponse<List<Image>> getImageList(String pageSize, String pageNum,
                                                     String userId) {
        // One page of the user's images parsed as List<Image>.
        ServiceResponse<List<Image>> response = new ServiceResponse<List<Image>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/image/getImageList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);
        param.put("userId", userId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/image/getImageList", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<Image>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * 方法描述：【34】添加群
     */
    @Field_Method_Parameter_Annotation(args = {"groupName", "siteId", "creatorId", "userName",
                                                       "groupIcon", "isOpen", "groupNotice",
                                                       "numberLimit", "description",
                                                       "hxUserNames", "membersOnly",
                                                       "allowInvites"})
    public ServiceResponse<RsGroup> addGroup(String groupName, String siteId, String creatorId,
                                             String userName, String groupIcon,
                                             String isOpen, String groupNotice,
                                             String numberLimit, String description,
                                             String hxUserNames, String membersOnly,
                                             String allowInvites) {
        // Creates a group and parses it as one RsGroup. groupName, creatorId and userName are put
        // unconditionally; the other text fields only when non-null and non-empty; a non-empty
        // groupIcon path switches the call to httpRequestByForm with that file.
        ServiceResponse<RsGroup> response = new ServiceResponse<RsGroup>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/group/addGroup");
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("groupName", groupName);
        param.put("creatorId", creatorId);
        param.put("userName", userName);
        // The emptiness test keeps "" out of both the encoded string and the map given to
        // httpRequestByForm; getRequestStr alone would have sent siteId= for an empty string.
        if (siteId != null && !siteId.isEmpty()) {
            param.put("siteId", siteId);
        }
        if (isOpen != null && !isOpen.isEmpty()) {
            param.put("isOpen", isOpen);
        }
        if (groupNotice != null && !groupNotice.isEmpty()) {
            param.put("groupNotice", groupNotice);
        }
        if (numberLimit != null && !numberLimit.isEmpty()) {
            param.put("numberLimit", numberLimit);
        }
        if (description != null && !description.isEmpty()) {
            param.put("description", description);
        }
        // hxUserNames is forwarded as one string; any list inside it is formatted by the caller.
        if (hxUserNames != null && !hxUserNames.isEmpty()) {
            param.put("hxUserNames", hxUserNames);
        }
        if (membersOnly != null && !membersOnly.isEmpty()) {
            param.put("membersOnly", membersOnly);
        }
        if (allowInvites != null && !allowInvites.isEmpty()) {
            param.put("allowInvites", allowInvites);
        }
        String reqParam = getRequestStr(param);

        NetworkResponse networkResponse;
        // groupIcon only chooses the transport and supplies the File; it is never placed in the
        // parameter map.
        if (groupIcon == null || groupIcon.equals("")) {
            networkResponse = NetworkAccess
                    .httpRequest("https://api.zenith-scene.example:8080/zenith-server/group/addGroup", reqParam);
        }
        else {
            networkResponse = NetworkAccess
                    .httpRequestByForm("https://api.zenith-scene.example:8080/zenith-server/group/addGroup", param,
                            true, new File(groupIcon));
        }
        // Both transports meet here, so the RsGroup parse is the same with or without an icon.
        String jsonResult = ServiceUtils.getRequestResult(response, networkResponse);
        if (response.getReturnCode() == ServiceResponse.OK) {
            // The other add methods in this class return a String; this one parses the reply into
            // an RsGroup object.
            JsonHandler.jsonToObject(jsonResult, RsGroup.class, response);
        }
        return response;
    }

    /**
     * 方法描述：【35】获取群列表
     */
    @Field_Method_Parameter_Annotation(args = {"pageSize", "pageNum", "userId", "groupIds"})
    public ServiceResponse<List<Group>> getGroupList(String pageSize, String pageNum,
                                                     String userId, String groupIds) {
        // Group page parsed as List<Group>; groupIds travels as one string alongside userId, and a
        // null groupIds is dropped by getRequestStr.
        ServiceResponse<List<Group>> response = new ServiceResponse<List<Group>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/group/getGroupList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);
        param.put("userId", userId);
        param.put("groupIds", groupIds);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/group/getGroupList", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<Group>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * 方法描述：【36】加入群
     */
    @Field_Method_Parameter_Annotation(args = {"groupId", "userName"})
    public ServiceResponse<String> joinGroup(String groupId, String userName) {
        // Joins groupId identified by userName rather than a user id; exitGroup uses the same pair
        // of fields.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/group/joinGroup");
        Map<String, String> param = new HashMap<String, String>();
        param.put("groupId", groupId);
        param.put("userName", userName);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/group/joinGroup", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * 方法描述：【37】退出群
     */
    @Field_Method_Parameter_Annotation(args = {"groupId", "userName"})
    public ServiceResponse<String> exitGroup(String groupId, String userName) {
        // Leaves groupId for userName; same fields as joinGroup, read with jsonToString on OK.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/group/exitGroup");
        Map<String, String> param = new HashMap<String, String>();
        param.put("groupId", groupId);
        param.put("userName", userName);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/group/exitGroup", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * 方法描述：【38】获取轮播列表
     */
    @Field_Method_Parameter_Annotation(args = {"pageSize", "pageNum"})
    public ServiceResponse<List<Banner>> getBannerList(String pageSize, String pageNum) {
        // Banner page parsed as List<Banner>.
        ServiceResponse<List<Banner>> response = new ServiceResponse<List<Banner>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/banner/getBannerList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);
        // activated is fixed to 1 and is not an argument, so callers can only request that value
        // through this method.
        param.put("activated", "1");
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/banner/getBannerList", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<Banner>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * 方法描述：【39】添加举报
     */
    @Field_Method_Parameter_Annotation(args = {"userId", "reportType", "relationId", "imagePath",
                                                       "content"})
    public ServiceResponse<String> addReport(String userId, String reportType, String relationId,
                                             String imagePath, String content) {
        // Files a report of type reportType on relationId, with an optional image. A non-empty
        // imagePath sends the fields and the file through httpRequestByForm; otherwise only the
        // fields are posted. content is put without a check, so on the file path a null content
        // stays in the map.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/report/addReport");
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        param.put("reportType", reportType);
        param.put("relationId", relationId);
        param.put("content", content);
        String reqParam = getRequestStr(param);

        NetworkResponse networkResponse;
        // imagePath is used only to pick the transport and build the File; it is never put into
        // the map.
        if (imagePath == null || imagePath.equals("")) {
            networkResponse = NetworkAccess
                    .httpRequest("https://api.zenith-scene.example:8080/zenith-server/report/addReport", reqParam);
        }
        else {
            networkResponse = NetworkAccess
                    .httpRequestByForm("https://api.zenith-scene.example:8080/zenith-server/report/addReport", param,
                            true, new File(imagePath));
        }
        String jsonResult = ServiceUtils.getRequestResult(response, networkResponse);
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * 方法描述：【40】添加反馈
     */
    @Field_Method_Parameter_Annotation(args = {"userId", "content"})
    public ServiceResponse<String> addFeedback(String userId, String content) {
        // Sends userId and content as feedback; on OK the reply is read as a String with
        // jsonToString.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/focus/addFocus");
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        param.put("content", content);
        String reqParam = getRequestStr(param);

        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/feedback/addFeedback", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * 方法描述：【41】获取标签列表
     */
    @Field_Method_Parameter_Annotation(args = {"pageSize", "pageNum", "labelType"})
    public ServiceResponse<List<Label>> getLabelList(String pageSize, String pageNum,
                                                     String labelType) {
        // Label page filtered by labelType, parsed as List<Label>; getVoLabelList returns labels
        // in a different wrapper type.
        ServiceResponse<List<Label>> response = new ServiceResponse<List<Label>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/label/getLabelList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);
        param.put("labelType", labelType);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/label/getLabelList", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<Label>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * 方法描述：【42】完善个人信息(男女)
     */
    @Field_Method_Parameter_Annotation(args = {"userId", "gender"})
    public ServiceResponse<User> perfectGender(String userId, String gender) {
        // Sets the user's gender and parses the updated User from the reply, whereas modifyUser
        // returns only a String.
        ServiceResponse<User> response = new ServiceResponse<User>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/user/perfectGender");
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        param.put("gender", gender);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/user/perfectGender", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToObject(jsonResult, User.class, response);
        }
        return response;
    }

    /**
     * 方法描述：【43】完善个人信息
     */
    @Field_Method_Parameter_Annotation(args = {"userId", "userIcon", "nickName", "labels",
                                                       "favoriteSites", "birthday"})
    public ServiceResponse<User> perfectBaseInfo(String userId, String userIcon, String nickName,
                                                 String labels, String favoriteSites,
                                                 String birthday) {
        // Fills in base profile fields and returns a User. Same structure as modifyUser: optional
        // fields are put only when non-null, and a non-empty userIcon path turns the call into a
        // form request carrying that file.
        ServiceResponse<User> response = new ServiceResponse<User>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/user/perfectBaseInfo");
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        // Null-only tests: an empty nickName is still sent, unlike addGroup and modifyGroup, which
        // also drop empty strings.
        if (nickName != null) {
            param.put("nickName", nickName);
        }
        if (labels != null) {
            param.put("labels", labels);
        }
        if (favoriteSites != null) {
            param.put("favoriteSites", favoriteSites);
        }
        if (birthday != null) {
            param.put("birthday", birthday);
        }
        String reqParam = getRequestStr(param);

        NetworkResponse networkResponse;
        // A null or empty userIcon posts the encoded string; the map built above is what the form
        // branch sends instead.
        if (userIcon == null || userIcon.equals("")) {
            networkResponse = NetworkAccess
                    .httpRequest("https://api.zenith-scene.example:8080/zenith-server/user/perfectBaseInfo",
                            reqParam);
        }
        else {
            networkResponse = NetworkAccess
                    .httpRequestByForm("https://api.zenith-scene.example:8080/zenith-server/user/perfectBaseInfo",
                            param, true, new File(userIcon));
        }
        String jsonResult = ServiceUtils.getRequestResult(response, networkResponse);
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToObject(jsonResult, User.class, response);
        }
        return response;
    }

    /**
     * Name string for getMyTopicList.
     */
    public static String SERVICE_GET_MY_TOPIC_LIST = "getMyTopicList";

    /**
     * 方法描述：【44】获取我的话题列表
     */
    @Field_Method_Parameter_Annotation(args = {"pageSize", "pageNum", "userId", "topicType"})
    public ServiceResponse<List<RsTopic>> getMyTopicList(String pageSize,
                                                         String pageNum, String userId, String topicType) {
        // The user's own topics, narrowed by topicType, parsed as List<RsTopic>; a null topicType
        // is omitted from the body by getRequestStr.
        ServiceResponse<List<RsTopic>> response = new ServiceResponse<List<RsTopic>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/topic/getMyTopicList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);
        param.put("userId", userId);
        param.put("topicType", topicType);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/topic/getMyTopicList", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<RsTopic>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * 方法描述：【45】用户名加验证码登录
     */
    @Field_Method_Parameter_Annotation(args = {"userName", "verCode"})
    public ServiceResponse<User> acLogin(String userName, String verCode) {
        // Logs in with userName and a verification code instead of a password; on OK the reply is
        // parsed into a User as in doLogin.
        ServiceResponse<User> response = new ServiceResponse<User>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/user/acLogin");
        Map<String, String> param = new HashMap<String, String>();
        param.put("userName", userName);
        param.put("verCode", verCode);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/user/acLogin", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToObject(jsonResult, User.class, response);
        }
        return response;
    }

    /**
     * 方法描述：【46】获取附近基础场景
     */
    @Field_Method_Parameter_Annotation(args = {"cityName", "latitude", "longitude"})
    public ServiceResponse<List<RsSite>> getNearbyBaseSiteList(String cityName,
                                                               String latitude, String longitude) {
        // Sites near a coordinate within a city, parsed as List<RsSite>; no paging fields are
        // sent.
        ServiceResponse<List<RsSite>> response = new ServiceResponse<List<RsSite>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/site/getNearbyBaseSiteList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("cityName", cityName);
        param.put("latitude", latitude);
        param.put("longitude", longitude);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/site/getNearbyBaseSiteList",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<RsSite>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * 方法描述：【47】修改密码
     */
    @Field_Method_Parameter_Annotation(args = {"userName", "newPassword", "oldPassword"})
    public ServiceResponse<String> modifyPassword(String userName, String newPassword,
                                                  String oldPassword) {
        // Changes a password given userName, the new one and the old one; neither is checked here,
        // and getRequestStr logs only the field names.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/user/modifyPassword");
        Map<String, String> param = new HashMap<String, String>();
        param.put("userName", userName);
        param.put("newPassword", newPassword);
        param.put("oldPassword", oldPassword);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/user/modifyPassword", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * 方法描述：【48】查看黑名单
     */
    @Field_Method_Parameter_Annotation(args = {"userId", "pageNum", "pageSize"})
    public ServiceResponse<List<RsBlacklist>> getBlacklistList(String userId, String pageNum,
                                                               String pageSize) {
        // Blacklist page parsed as List<RsBlacklist>. Its parameter order is userId, pageNum,
        // pageSize, unlike getFocusUserList and similar methods that take pageSize first, so
        // positional calls must follow this signature.
        ServiceResponse<List<RsBlacklist>> response = new ServiceResponse<List<RsBlacklist>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/blacklist/getBlacklistList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        param.put("pageNum", pageNum);
        param.put("pageSize", pageSize);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/blacklist/getBlacklistList",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<RsBlacklist>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * 方法描述：【49】获取群成员列表
     */
    @Field_Method_Parameter_Annotation(args = {"pageSize", "pageNum", "groupId"})
    public ServiceResponse<List<User>> getGroupUserList(String pageSize,
                                                        String pageNum, String groupId) {
        // Members of groupId, paged, parsed as List<User>.
        ServiceResponse<List<User>> response = new ServiceResponse<List<User>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/group/getGroupUserList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);
        param.put("groupId", groupId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/group/getGroupUserList",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<User>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * 方法描述：【50】删除我的话题
     */
    @Field_Method_Parameter_Annotation(args = {"topicId", "userId"})
    public ServiceResponse<String> deleteMyTopic(String topicId, String userId) {
        // Deletes topicId for userId; both ids travel in the body, none in the address.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/topic/deleteMyTopic");
        Map<String, String> param = new HashMap<String, String>();
        param.put("topicId", topicId);
        param.put("userId", userId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/topic/deleteMyTopic", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * 方法描述：【51】修改群
     */
    @Field_Method_Parameter_Annotation(args = {"groupId", "groupIcon", "groupName", "groupNotice",
                                                       "description", "isOpen", "membersOnly",
                                                       "allowInvites"})
    public ServiceResponse<String> modifyGroup(String groupId, String groupIcon,
                                               String groupName, String groupNotice,
                                               String description, String isOpen,
                                               String membersOnly, String allowInvites) {
        // Updates a group. groupId is put unconditionally; other text fields only when non-null
        // and non-empty, so "" leaves a field out instead of sending a blank value. A non-empty
        // groupIcon path sends a form request carrying the file.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/group/modifyGroup");
        HashMap<String, String> param = new HashMap<String, String>();
        // The only field here without the emptiness test, so an empty groupId is still sent as
        // groupId=.
        param.put("groupId", groupId);

        if (groupName != null && !groupName.isEmpty()) {
            param.put("groupName", groupName);
        }
        if (groupNotice != null && !groupNotice.isEmpty()) {
            param.put("groupNotice", groupNotice);
        }
        if (description != null && !description.isEmpty()) {
            param.put("description", description);
        }
        if (isOpen != null && !isOpen.isEmpty()) {
            param.put("isOpen", isOpen);
        }
        if (membersOnly != null && !membersOnly.isEmpty()) {
            param.put("membersOnly", membersOnly);
        }
        if (allowInvites != null && !allowInvites.isEmpty()) {
            param.put("allowInvites", allowInvites);
        }
        String reqParam = getRequestStr(param);

        NetworkResponse networkResponse;
        // As in addGroup, the icon path selects the transport and becomes a File; it is never put
        // in the map.
        if (groupIcon == null || groupIcon.equals("")) {
            networkResponse = NetworkAccess
                    .httpRequest("https://api.zenith-scene.example:8080/zenith-server/group/modifyGroup", reqParam);
        }
        else {
            networkResponse = NetworkAccess
                    .httpRequestByForm("https://api.zenith-scene.example:8080/zenith-server/group/modifyGroup", param,
                            true, new File(groupIcon));
        }
        String jsonResult = ServiceUtils.getRequestResult(response, networkResponse);
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * 方法描述：【52】根据用户标识添加好友
     */
    @Field_Method_Parameter_Annotation(args = {"fromUserId", "toUserName"})
    public ServiceResponse<String> addFriendByUserName(String fromUserId, String toUserName) {
        // Like addFriend, but the target user is named by toUserName instead of an id.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/friend/addFriendByUserName");
        Map<String, String> param = new HashMap<String, String>();
        param.put("fromUserId", fromUserId);
        param.put("toUserName", toUserName);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/friend/addFriendByUserName",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * 方法描述：【53】用户查询
     */
    @Field_Method_Parameter_Annotation(args = {"pageSize", "pageNum", "nickName", "hxUserNames"})
    public ServiceResponse<List<User>> getUserList(String pageSize,
                                                   String pageNum, String nickName, String hxUserNames) {
        // User search page parsed as List<User>; nickName and hxUserNames are filters put only
        // when non-null and non-empty.
        ServiceResponse<List<User>> response = new ServiceResponse<List<User>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/user/getUserList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);
        if (nickName != null && !nickName.isEmpty()) {
            param.put("nickName", nickName);
        }
        if (hxUserNames != null && !hxUserNames.isEmpty()) {
            param.put("hxUserNames", hxUserNames);
        }
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/user/getUserList", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<User>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * Name string for fetchUserList, which requests the same endpoint as getUserList.
     */
    public static final String SERVICE_FETCH_USER_LIST = "fetchUserList";

    /**
     * 方法描述：【53】用户查询
     */
    @Field_Method_Parameter_Annotation(args = {"pageSize", "pageNum", "nickName", "hxUserNames"})
    public ServiceResponse<List<User>> fetchUserList(String pageSize,
                                                     String pageNum, String nickName, String hxUserNames) {
        // Repeats getUserList line for line: same endpoint, same optional filters, same parse. The
        // bodies are separate copies, so a change to one does not reach the other.
        ServiceResponse<List<User>> response = new ServiceResponse<List<User>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/user/getUserList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);
        if (nickName != null && !nickName.isEmpty()) {
            param.put("nickName", nickName);
        }
        if (hxUserNames != null && !hxUserNames.isEmpty()) {
            param.put("hxUserNames", hxUserNames);
        }
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/user/getUserList", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<User>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * Name string for deleteFriend.
     */
    public static String SERVICE_DELETE_FRIEND = "deleteFriend";

    /**
     * 方法描述：【54】删除好友
     */
    @Field_Method_Parameter_Annotation(args = {"fromUserId", "toUserId"})
    public ServiceResponse<String> deleteFriend(String fromUserId, String toUserId) {
        // Removes the friend link from fromUserId to toUserId, using the same field names as
        // addFriend.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/friend/deleteFriend");
        Map<String, String> param = new HashMap<String, String>();
        param.put("fromUserId", fromUserId);
        param.put("toUserId", toUserId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/friend/deleteFriend", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * 方法描述：【55】解散群
     */
    @Field_Method_Parameter_Annotation(args = {"groupId", "userId"})
    public ServiceResponse<String> deleteGroup(String groupId, String userId) {
        // Disbands a group. groupId is sent twice, appended to the address and as a body field,
        // alongside userId.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/group/deleteGroup/" + groupId);
        Map<String, String> param = new HashMap<String, String>();
        param.put("groupId", groupId);
        param.put("userId", userId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/group/deleteGroup/" + groupId,
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * 方法描述：【56】获取评论列表
     */
    @Field_Method_Parameter_Annotation(args = {"pageSize", "pageNum", "topicId"})
    public ServiceResponse<List<TopicComment>> getTopicCommentList(String pageSize,
                                                                   String pageNum, String topicId) {
        // Comments on topicId, paged, parsed as List<TopicComment>.
        ServiceResponse<List<TopicComment>> response = new ServiceResponse<List<TopicComment>>();
        response.setOperatCode(
                "https://api.zenith-scene.example:8080/zenith-server/topicComment/getTopicCommentList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);
        param.put("topicId", topicId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/topicComment/getTopicCommentList",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<TopicComment>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * Name strings for the two comment list methods; the second holds the More variant's name.
     */
    public static final String SERVICE_GET_TOPIC_COMMENT_LIST = "getTopicCommentList";
    public static final String SERVICE_GET_TOPIC_COMMENT_LIST_MORE = "getTopicCommentListMore";

    /**
     * 方法描述：【56】获取评论列表
     */
    @Field_Method_Parameter_Annotation(args = {"pageSize", "pageNum", "topicId"})
    public ServiceResponse<List<TopicComment>> getTopicCommentListMore(String pageSize,
                                                                       String pageNum, String topicId) {
        // A copy of getTopicCommentList rather than a delegation as getTopicListMore uses: same
        // endpoint, fields and parse, so any edit has to be made in both bodies.
        ServiceResponse<List<TopicComment>> response = new ServiceResponse<List<TopicComment>>();
        response.setOperatCode(
                "https://api.zenith-scene.example:8080/zenith-server/topicComment/getTopicCommentList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);
        param.put("topicId", topicId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/topicComment/getTopicCommentList",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<TopicComment>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * Name string for getTopicDetail.
     */
    public static String SERVICE_GET_TOPIC_DETAIL = "getTopicDetail";

    /**
     * 方法描述：【57】获取话题详情
     */
    @Field_Method_Parameter_Annotation(args = {"topicId", "userId"})
    public ServiceResponse<RsTopic> getTopicDetail(String topicId,
                                                   String userId) {
        // One topic parsed as RsTopic. topicId appears only in the address suffix, and userId is
        // the single body field.
        ServiceResponse<RsTopic> response = new ServiceResponse<RsTopic>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/topic/getTopicDetail/" + topicId);
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/topic/getTopicDetail/" + topicId,
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToObject(jsonResult, RsTopic.class, response);
        }
        return response;
    }

    /**
     * Name string for getVcardByHxUserName.
     */
    public static String SERVICE_GET_VCARD_BY_HX_USER_NAME = "getVcardByHxUserName";

    /**
     * 方法描述：【58】根据环信用户名获取名片
     */
    @Field_Method_Parameter_Annotation(args = {"hxUserName", "pageNum", "pageSize", "fromUserId"})
    public ServiceResponse<BoVcard> getVcardByHxUserName(String hxUserName,
                                                         String pageNum, String pageSize,
                                                         String fromUserId) {
        // Like getVcard, but keyed by hxUserName, which is appended to the address. The suffix is
        // added by plain string concatenation and does not pass through URLEncoder as body values
        // do.
        ServiceResponse<BoVcard> response = new ServiceResponse<BoVcard>();
        // As in getVcard, the operate code omits the suffix that the requested address carries.
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/user/getVcardByHxUserName");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageNum", pageNum);
        param.put("pageSize", pageSize);
        param.put("fromUserId", fromUserId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/user/getVcardByHxUserName/"
                        + hxUserName, reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToObject(jsonResult, BoVcard.class, response);
        }
        return response;
    }

    /**
     * Name string for deleteImage.
     */
    public static String SERVICE_DELETE_IMAGE = "deleteImage";

    /**
     * 方法描述：【59】删除图片
     */
    @Field_Method_Parameter_Annotation(args = {"imageId", "userId"})
    public ServiceResponse<String> deleteImage(String imageId, String userId) {
        // Deletes imageId for userId. The requested endpoint is named deleteMyImage, and imageId
        // is sent both in the address suffix and in the body.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/image/deleteMyImage/" + imageId);
        Map<String, String> param = new HashMap<String, String>();
        param.put("imageId", imageId);
        param.put("userId", userId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/image/deleteMyImage/" + imageId,
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * Name string for modifyTopic.
     */
    public static String SERVICE_MODIFY_TOPIC = "modifyTopic";

    /**
     * 方法描述：【60】修改话题公开类型
     */
    @Field_Method_Parameter_Annotation(args = {"topicId", "openType"})
    public ServiceResponse<String> modifyTopic(String topicId, String openType) {
        // Changes only a topic's openType. topicId is carried solely by the address suffix;
        // openType is the one body field.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/topic/modifyTopic/" + topicId);

        Map<String, String> param = new HashMap<String, String>();
        param.put("openType", openType);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/topic/modifyTopic/" + topicId,
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * Name string for addReject.
     */
    public static String SERVICE_ADD_REJECT = "addReject";

    /**
     * 方法描述：【61】拒斥
     */
    @Field_Method_Parameter_Annotation(args = {"userId", "rejectType", "relationId"})
    public ServiceResponse<String> addReject(String userId, String rejectType,
                                             String relationId) {
        // Records a reject from userId against relationId of kind rejectType; deleteReject takes
        // the same three fields.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/reject/addReject");
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        param.put("rejectType", rejectType);
        param.put("relationId", relationId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/reject/addReject", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * Name string for deleteReject.
     */
    public static String SERVICE_DELETE_REJECT = "deleteReject";

    /**
     * 方法描述：【61】取消拒斥
     */
    @Field_Method_Parameter_Annotation(args = {"userId", "rejectType", "relationId"})
    public ServiceResponse<String> deleteReject(String userId, String rejectType,
                                                String relationId) {
        // Undoes addReject with the same userId, rejectType and relationId fields.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/reject/deleteReject");
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        param.put("rejectType", rejectType);
        param.put("relationId", relationId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/reject/deleteReject", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * Name string for getMyRejectUserList.
     */
    public static String SERVICE_GET_MY_REJECT_USER_LIST = "getMyRejectUserList";

    /**
     * 方法描述：获取我已拒斥的用户列表
     */
    @Field_Method_Parameter_Annotation(args = {"pageSize", "pageNum", "userId"})
    public ServiceResponse<List<RsReject>> getMyRejectUserList(String pageSize,
                                                               String pageNum, String userId) {
        // Page of entries the user has rejected, parsed as List<RsReject>.
        ServiceResponse<List<RsReject>> response = new ServiceResponse<List<RsReject>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/reject/getMyRejectUserList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);
        param.put("userId", userId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/reject/getMyRejectUserList",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<RsReject>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * Name string for addPrivateSite.
     */
    public static String SERVICE_ADD_PRIVATE_SITE = "addPrivateSite";

    /**
     * 方法描述：添加私有场景
     */
    @Field_Method_Parameter_Annotation(args = {"creatorId", "siteName", "latitude", "longitude",
                                                       "description", "profile", "iconFile",
                                                       "labels"})
    public ServiceResponse<String> addPrivateSite(String creatorId, String siteName, String latitude,
                                                  String longitude, String description, String profile,
                                                  String iconFile, String labels) {
        // Creates a private site from a name, coordinates, texts and labels, with an optional icon
        // file. The seven text fields are put without checks, so on the form path null values stay
        // in the map passed to httpRequestByForm, while on the string path getRequestStr drops
        // them.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/site/addPrivateSite");
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("creatorId", creatorId);
        param.put("siteName", siteName);
        param.put("latitude", latitude);
        param.put("longitude", longitude);
        param.put("description", description);
        param.put("profile", profile);
        param.put("labels", labels);

        String reqParam = getRequestStr(param);

        NetworkResponse networkResponse;
        // iconFile is the local icon path; a null or empty value posts the fields alone.
        if (iconFile == null || iconFile.equals("")) {
            networkResponse = NetworkAccess
                    .httpRequest("https://api.zenith-scene.example:8080/zenith-server/site/addPrivateSite",
                            reqParam);
        }
        else {
            networkResponse = NetworkAccess
                    .httpRequestByForm("https://api.zenith-scene.example:8080/zenith-server/site/addPrivateSite",
                            param, true, new File(iconFile));
        }
        String jsonResult = ServiceUtils.getRequestResult(response, networkResponse);
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * Name string for modifyPrivateSite.
     */
    public static String SERVICE_MODIFY_PRIVATE_SITE = "modifyPrivateSite";

    /**
     * 方法描述：【63】修改私有场景信息
     */
    @Field_Method_Parameter_Annotation(args = {"siteId", "siteName", "latitude", "longitude",
                                                       "description", "profile", "iconFile",
                                                       "creatorId"})
    public ServiceResponse<String> modifyPrivateSite(String siteId, String siteName, String latitude,
                                                     String longitude, String description, String profile,
                                                     String iconFile, String creatorId) {
        // Updates a private site. siteId travels only in the address suffix, on both the plain and
        // the form request; the other fields mirror addPrivateSite, except that labels is not sent
        // and creatorId is.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/site/modifyPrivateSite/"
                + siteId);
        HashMap<String, String> param = new HashMap<String, String>();

        param.put("siteName", siteName);
        param.put("latitude", latitude);
        param.put("longitude", longitude);
        param.put("description", description);
        param.put("profile", profile);
        param.put("creatorId", creatorId);
        String reqParam = getRequestStr(param);

        NetworkResponse networkResponse;
        // Same transport choice as addPrivateSite; the suffix is appended identically on both
        // branches so both reach the same address.
        if (iconFile == null || iconFile.equals("")) {
            networkResponse = NetworkAccess
                    .httpRequest("https://api.zenith-scene.example:8080/zenith-server/site/modifyPrivateSite/"
                            + siteId, reqParam);
        }
        else {
            networkResponse = NetworkAccess
                    .httpRequestByForm("https://api.zenith-scene.example:8080/zenith-server/site/modifyPrivateSite/"
                            + siteId, param,
                            true, new File(iconFile));
        }
        String jsonResult = ServiceUtils.getRequestResult(response, networkResponse);
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * Name string for initiateSite.
     */
    public static String SERVICE_INITIATE_SITE = "initiateSite";

    /**
     * 方法描述：【64】发起私有场景
     */
    @Field_Method_Parameter_Annotation(args = {"siteId", "latitude", "longitude", "userId"})
    public ServiceResponse<String> initiateSite(String siteId, String latitude,
                                                String longitude, String userId) {
        // Starts a private site at a coordinate for userId; siteId is in the address suffix, the
        // rest in the body. updateSiteAddress sends the identical field set to its own endpoint.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/site/initiateSite/" + siteId);

        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        param.put("latitude", latitude);
        param.put("longitude", longitude);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/site/initiateSite/" + siteId,
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * Name string for updateSiteAddress.
     */
    public static String SERVICE_UPDATE_SITE_ADDRESS = "updateSiteAddress";

    /**
     * 方法描述：【65】更新私有场景地址
     */
    @Field_Method_Parameter_Annotation(args = {"siteId", "latitude", "longitude", "userId"})
    public ServiceResponse<String> updateSiteAddress(String siteId, String latitude,
                                                     String longitude, String userId) {
        // Moves a private site to new coordinates, using the same fields and suffix layout as
        // initiateSite.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/site/updateSiteAddress/"
                + siteId);

        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        param.put("latitude", latitude);
        param.put("longitude", longitude);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/site/updateSiteAddress/"
                        + siteId, reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * Name string for getPrivateSiteList.
     */
    public static String SERVICE_GET_PRIVATE_SITE_LIST = "getPrivateSiteList";

    /**
     * 方法描述：【66】获取附近的私有场景
     */
    @Field_Method_Parameter_Annotation(args = {"cityName", "latitude", "longitude", "pageSize",
                                                       "pageNum", "userId"})
    public ServiceResponse<List<RsSiteUsers>> getPrivateSiteList(String cityName,
                                                                 String latitude, String longitude, String pageSize,
                                                                 String pageNum, String userId) {
        // Private sites near a coordinate within a city, paged, parsed as List<RsSiteUsers>.
        ServiceResponse<List<RsSiteUsers>> response = new ServiceResponse<List<RsSiteUsers>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/site/getPrivateSiteList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);
        param.put("userId", userId);
        param.put("cityName", cityName);
        param.put("latitude", latitude);
        param.put("longitude", longitude);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/site/getPrivateSiteList",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<RsSiteUsers>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * Name string for getSearchList.
     */
    public static String SERVICE_GET_SEARCH_LIST = "getSearchList";

    /**
     * 方法描述：【67】获取搜索列表
     */
    @Field_Method_Parameter_Annotation(args = {"userId", "pageSize", "pageNum"})
    public ServiceResponse<List<RsSiteUsers>> getSearchList(String userId,
                                                            String pageSize, String pageNum) {
        // Search list page for userId as List<RsSiteUsers>; no keyword is sent, unlike
        // getSiteListByKeyword.
        ServiceResponse<List<RsSiteUsers>> response = new ServiceResponse<List<RsSiteUsers>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/search/getSearchList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);
        param.put("userId", userId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/search/getSearchList", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<RsSiteUsers>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * Name string for getHotSearchList.
     */
    public static String SERVICE_GET_HOT_SEARCH_LIST = "getHotSearchList";

    /**
     * 方法描述：【67】获取热门搜索列表
     */
    @Field_Method_Parameter_Annotation(args = {"userId", "pageSize", "pageNum"})
    public ServiceResponse<List<RsSiteUsers>> getHotSearchList(String userId,
                                                               String pageSize, String pageNum) {
        // Same fields and element type as getSearchList, sent to a different endpoint.
        ServiceResponse<List<RsSiteUsers>> response = new ServiceResponse<List<RsSiteUsers>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/hotSearch/getHotSearchList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);
        param.put("userId", userId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/hotSearch/getHotSearchList",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<RsSiteUsers>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * Name string for thirdPartyLogin.
     */
    public static String SERVICE_THIRD_PARTY_LOGIN = "thirdPartyLogin";

    /**
     * 方法描述：【68】第三方登录
     */
    @Field_Method_Parameter_Annotation(args = {"snsId", "snsType", "type", "nickName",
                                                       "userIcon", "mobile", "verCode"})
    public ServiceResponse<User> thirdPartyLogin(String snsId, String snsType,
                                                 String type, String nickName,
                                                 String userIcon, String mobile, String verCode) {
        // Logs in with an external account id and type. It posts to the same login endpoint as
        // doLogin, but with snsId, snsType, type, nickName, userIcon, mobile and verCode in place
        // of userName and password, and parses a User the same way.
        ServiceResponse<User> response = new ServiceResponse<User>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/user/login");
        Map<String, String> param = new HashMap<String, String>();
        param.put("snsId", snsId);
        param.put("snsType", snsType);
        param.put("type", type);
        param.put("nickName", nickName);
        // userIcon is sent here as a text value, not uploaded as a file as in modifyUser.
        param.put("userIcon", userIcon);
        param.put("mobile", mobile);
        param.put("verCode", verCode);

        // Any null among the seven values is omitted by getRequestStr, so the body carries only
        // the fields the caller filled in.
        String reqParam = getRequestStr(param);

        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/user/login", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToObject(jsonResult, User.class, response);
        }
        return response;
    }

    /**
     * Name string for isInSameSite.
     */
    public static String SERVICE_IS_IN_SAME_SITE = "isInSameSite";

    /**
     * 方法描述：【69】判断是否与对方在同一场景
     */
    @Field_Method_Parameter_Annotation(args = {"fromUserId", "toUserName"})
    public ServiceResponse<String> isInSameSite(String fromUserId,
                                                String toUserName) {
        ServiceResponse<String> response = new ServiceResponse<String>();
        // Checks fromUserId against the user named toUserName. On OK the reply is read as a String
        // with jsonToString; how it encodes the outcome is not interpreted here.
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/siteBrowser/isInSameSite");
        Map<String, String> param = new HashMap<String, String>();
        param.put("fromUserId", fromUserId);
        param.put("toUserName", toUserName);

        String reqParam = getRequestStr(param);

        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/siteBrowser/isInSameSite",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * Name string for doWxLogin.
     */
    public static String SERVICE_DO_WX_LOGIN = "doWxLogin";

    /**
     * 方法描述：【70】微信登录
     */
    @Field_Method_Parameter_Annotation(args = {"wxCode"})
    public ServiceResponse<RsUser> doWxLogin(String wxCode) {
        // Single-field login with wxCode, parsed as RsUser rather than the User that doLogin and
        // acLogin return.
        ServiceResponse<RsUser> response = new ServiceResponse<RsUser>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/user/wxLogin");
        Map<String, String> param = new HashMap<String, String>();
        param.put("wxCode", wxCode);

        String reqParam = getRequestStr(param);

        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/user/wxLogin", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToObject(jsonResult, RsUser.class, response);
        }
        return response;
    }

    /**
     * Name string for doWxRegister.
     */
    public static String SERVICE_DO_WX_REGISTER = "doWxRegister";

    /**
     * 方法描述：【71】微信注册
     */
    @Field_Method_Parameter_Annotation(args = {"openId", "accessToken", "userName", "verCode"})
    public ServiceResponse<RsUser> doWxRegister(String openId,
                                                String accessToken, String userName, String verCode) {
        // Registration with openId, accessToken, userName and verCode, returning an RsUser;
        // getRequestStr logs only the field names, not the token.
        ServiceResponse<RsUser> response = new ServiceResponse<RsUser>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/user/wxRegister");
        Map<String, String> param = new HashMap<String, String>();
        param.put("openId", openId);
        param.put("accessToken", accessToken);
        param.put("userName", userName);
        param.put("verCode", verCode);

        String reqParam = getRequestStr(param);

        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/user/wxRegister", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToObject(jsonResult, RsUser.class, response);
        }
        return response;
    }

    /**
     * Its own name differs from its value; the value getHomeVirtualSite is the one that matches
     * the method.
     */
    public static String SERVICE_GET_HOME_CITY_SITE = "getHomeVirtualSite";

    /**
     * 方法描述：【72】城市（虚拟）场景
     */
    @Field_Method_Parameter_Annotation(args = {"pageSize", "pageNum", "cityCode", "userId"})
    public ServiceResponse<List<RsSiteUsers>> getHomeVirtualSite(String pageSize,
                                                                 String pageNum, String cityCode, String userId) {
        // City-level site page keyed by cityCode, parsed as List<RsSiteUsers>; no coordinates are
        // sent.
        ServiceResponse<List<RsSiteUsers>> response = new ServiceResponse<List<RsSiteUsers>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/site/getHomeVirtualSite");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);
        param.put("cityCode", cityCode);
        param.put("userId", userId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/site/getHomeVirtualSite",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<RsSiteUsers>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * Name string for getHomeNearbySite.
     */
    public static String SERVICE_GET_HOME_NEARBY_SITE = "getHomeNearbySite";

    /**
     * 方法描述：【73】附近场景
     */
    @Field_Method_Parameter_Annotation(args = {"pageSize", "pageNum", "cityCode", "latitude",
                                                       "longitude", "userId"})
    public ServiceResponse<List<RsSiteUsers>> getHomeNearbySite(String pageSize,
                                                                String pageNum, String cityCode,
                                                                String latitude, String longitude,
                                                                String userId) {
        // Nearby site page using cityCode plus latitude and longitude, parsed like
        // getHomeVirtualSite.
        ServiceResponse<List<RsSiteUsers>> response = new ServiceResponse<List<RsSiteUsers>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/site/getHomeNearbySite");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);
        param.put("cityCode", cityCode);
        param.put("latitude", latitude);
        param.put("longitude", longitude);
        param.put("userId", userId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/site/getHomeNearbySite",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<RsSiteUsers>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * Name string for getHomeRecommendSite.
     */
    public static String SERVICE_GET_HOME_RECOMMEND_SITE = "getHomeRecommendSite";

    /**
     * 方法描述：【73】精选场景
     */
    @Field_Method_Parameter_Annotation(args = {"pageSize", "pageNum", "cityCode", "latitude",
                                                       "longitude", "userId"})
    public ServiceResponse<List<RsSiteUsers>> getHomeRecommendSite(String pageSize,
                                                                   String pageNum, String cityCode,
                                                                   String latitude,
                                                                   String longitude, String userId) {
        // Same six fields as getHomeNearbySite, sent to a different endpoint, with the same
        // List<RsSiteUsers> parse.
        ServiceResponse<List<RsSiteUsers>> response = new ServiceResponse<List<RsSiteUsers>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/site/getHomeRecommendSite");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);
        param.put("cityCode", cityCode);
        param.put("latitude", latitude);
        param.put("longitude", longitude);
        param.put("userId", userId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/site/getHomeRecommendSite",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<RsSiteUsers>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * Name string for deleteMyComment.
     */
    public static String SERVICE_DELETE_MY_COMMENT = "deleteMyComment";

    /**
     * 方法描述：【75】删除我的评论
     */
    @Field_Method_Parameter_Annotation(args = {"commentId", "userId"})
    public ServiceResponse<String> deleteMyComment(String commentId,
                                                   String userId) {
        // Deletes commentId for userId; commentId appears only in the address suffix.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/topicComment/deleteMyComment/"
                + commentId);
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/topicComment/deleteMyComment/"
                        + commentId, reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * Name string for getMyMessageList.
     */
    public static String SERVICE_GET_MY_MESSAGE_LIST = "getMyMessageList";

    /**
     * 方法描述：【76】获取消息列表
     */
    @Field_Method_Parameter_Annotation(args = {"pageNum", "pageSize", "userId", "messageType"})
    public ServiceResponse<List<Message>> getMyMessageList(String pageNum,
                                                           String pageSize, String userId,
                                                           String messageType) {
        // Message page for userId filtered by messageType, parsed as List<Message>; pageNum comes
        // before pageSize in this signature.
        ServiceResponse<List<Message>> response = new ServiceResponse<List<Message>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/message/getMyMessageList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageNum", pageNum);
        param.put("pageSize", pageSize);
        param.put("userId", userId);
        param.put("messageType", messageType);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/message/getMyMessageList",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<Message>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * Name string for getNewsList.
     */
    public static String SERVICE_GET_NEWS_LIST = "getNewsList";

    /**
     * 方法描述：【77】获取新闻图文列表
     */
    @Field_Method_Parameter_Annotation(args = {"pageNum", "pageSize", "siteId", "newsType",
                                                       "cityCode"})
    public ServiceResponse<List<News>> getNewsList(String pageNum,
                                                   String pageSize,
                                                   String siteId, String newsType,
                                                   String cityCode) {
        // News page parsed as List<News>. siteId, newsType and cityCode are optional filters, each
        // put only when non-null and non-empty, so "" leaves the field out just as null does.
        ServiceResponse<List<News>> response = new ServiceResponse<List<News>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/news/getNewsList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageNum", pageNum);
        param.put("pageSize", pageSize);
        // Example: siteId "", newsType "2" and cityCode null send only pageNum, pageSize and
        // newsType=2.
        if (siteId != null && !siteId.isEmpty()) {
            param.put("siteId", siteId);
        }
        if (newsType != null && !newsType.isEmpty()) {
            param.put("newsType", newsType);
        }
        if (cityCode != null && !cityCode.isEmpty()) {
            param.put("cityCode", cityCode);
        }
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/news/getNewsList", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<News>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * Its own name says detail, but its value getNewsById is what matches the method.
     */
    public static String SERVICE_GET_NEWS_DETAIL = "getNewsById";

    /**
     * 方法描述：【78】获取新闻图文详情
     */
    @Field_Method_Parameter_Annotation(args = {"newsId"})
    public ServiceResponse<News> getNewsById(String newsId) {
        // One News item by newsId, parsed with jsonToObject.
        ServiceResponse<News> response = new ServiceResponse<News>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/news/getNewsById");
        Map<String, String> param = new HashMap<String, String>();
        param.put("newsId", newsId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/news/getNewsById", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToObject(jsonResult, News.class, response);
        }
        return response;
    }

    /**
     * Name string for getCustomer.
     */
    public static String SERVICE_GET_CUSTOMER = "getCustomer";

    /**
     * 方法描述：【79】获取客服
     */
    @Field_Method_Parameter_Annotation(args = {"userName"})
    public ServiceResponse<String> getCustomer(String userName) {
        // Sends userName and returns the reply as a String.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/customer/getCustomer");
        Map<String, String> param = new HashMap<String, String>();
        param.put("userName", userName);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/customer/getCustomer", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToString(jsonResult, response);
        }
        return response;
    }

    /**
     * Name string for getAppVersion.
     */
    public static String SERVICE_GET_APP_VERSION = "getAppVersion";

    /**
     * 方法描述：【80】获取最新版本
     */
    @Field_Method_Parameter_Annotation(args = {"versionCode", "type"})
    public ServiceResponse<AppVersion> getAppVersion(String versionCode, String type) {
        // Sends the caller's versionCode and a type and parses one AppVersion; the requested
        // endpoint is named getNewVersion, and no version comparison happens in this method.
        ServiceResponse<AppVersion> response = new ServiceResponse<AppVersion>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/appVersion/getNewVersion");
        Map<String, String> param = new HashMap<String, String>();
        param.put("versionCode", versionCode);
        param.put("type", type);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/appVersion/getNewVersion",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToObject(jsonResult, AppVersion.class, response);
        }
        return response;
    }

    /**
     * Name string for getSiteTopicList.
     */
    public static String SERVICE_GET_SITE_TOPIC_LIST = "getSiteTopicList";

    /**
     * 方法描述：【81】场景话题
     */
    @Field_Method_Parameter_Annotation(args = {"pageNum", "pageSize", "userId", "locateSiteId"})
    public ServiceResponse<List<RsTopic>> getSiteTopicList(String pageNum,
                                                           String pageSize, String userId,
                                                           String locateSiteId) {
        // Topics located at locateSiteId, paged, parsed as List<RsTopic>; the field name matches
        // the one addTopic uses when placing a topic.
        ServiceResponse<List<RsTopic>> response = new ServiceResponse<List<RsTopic>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/topic/getSiteTopicList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageNum", pageNum);
        param.put("pageSize", pageSize);
        param.put("userId", userId);
        param.put("locateSiteId", locateSiteId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/topic/getSiteTopicList",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<RsTopic>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * Name string for getRecommendTopicList.
     */
    public static String SERVICE_GET_RECOMMEND_TOPIC_LIST = "getRecommendTopicList";

    /**
     * 方法描述：【82】推荐话题
     */
    @Field_Method_Parameter_Annotation(args = {"pageNum", "pageSize", "userId"})
    public ServiceResponse<List<RsTopic>> getRecommendTopicList(String pageNum,
                                                                String pageSize, String userId) {
        // Recommended topics page for userId, parsed as List<RsTopic>.
        ServiceResponse<List<RsTopic>> response = new ServiceResponse<List<RsTopic>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/topic/getRecommendTopicList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageNum", pageNum);
        param.put("pageSize", pageSize);
        param.put("userId", userId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/topic/getRecommendTopicList",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<RsTopic>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * Name string for getFriendTopicList.
     */
    public static String SERVICE_GET_FRIEND_TOPIC_LIST = "getFriendTopicList";

    /**
     * 方法描述：【83】好友话题
     */
    @Field_Method_Parameter_Annotation(args = {"pageNum", "pageSize", "userId"})
    public ServiceResponse<List<RsTopic>> getFriendTopicList(String pageNum,
                                                             String pageSize, String userId) {
        // Friends' topics page for userId, parsed as List<RsTopic>; same fields as
        // getRecommendTopicList on a different endpoint.
        ServiceResponse<List<RsTopic>> response = new ServiceResponse<List<RsTopic>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/topic/getFriendTopicList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageNum", pageNum);
        param.put("pageSize", pageSize);
        param.put("userId", userId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/topic/getFriendTopicList",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<RsTopic>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * Name string for getMineDetail.
     */
    public static String SERVICE_GET_MINE_DETAIL = "getMineDetail";

    /**
     * 方法描述：【84】获取个人详情
     */
    @Field_Method_Parameter_Annotation(args = {"userId"})
    public ServiceResponse<BoMine> getMineDetail(String userId) {
        // Profile detail for userId parsed as one BoMine.
        ServiceResponse<BoMine> response = new ServiceResponse<BoMine>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/user/getMineDetail");
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/user/getMineDetail", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToObject(jsonResult, BoMine.class, response);
        }
        return response;
    }

    /**
     * Name string for getVoLabelList.
     */
    public static String SERVICE_GET_VO_LABEL_LIST = "getVoLabelList";

    /**
     * 方法描述：【85】获取VO标签列表
     */
    @Field_Method_Parameter_Annotation(args = {"userId"})
    public ServiceResponse<VoLabel> getVoLabelList(String userId) {
        // Despite List in its name, this parses a single VoLabel object, not a list.
        ServiceResponse<VoLabel> response = new ServiceResponse<VoLabel>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/label/getVoLabelList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/label/getVoLabelList", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToObject(jsonResult, VoLabel.class, response);
        }
        return response;
    }

    /**
     * Name string for updateUserLabels.
     */
    public static String SERVICE_UPDATE_USER_LABELS = "updateUserLabels";

    /**
     * 方法描述：【86】选择标签
     */
    @Field_Method_Parameter_Annotation(args = {"userId", "labelIds"})
    public ServiceResponse<User> updateUserLabels(String userId, String labelIds) {
        // Sends labelIds as one string for userId and parses the updated User; how ids are joined
        // inside that string is decided by the caller.
        ServiceResponse<User> response = new ServiceResponse<User>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/user/updateUserLabels");
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        param.put("labelIds", labelIds);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/user/updateUserLabels", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToObject(jsonResult, User.class, response);
        }
        return response;
    }

    /**
     * Name string for getMyEmoticonList.
     */
    public static String SERVICE_GET_MY_EMOTICON_LIST = "getMyEmoticonList";

    /**
     * 方法描述：【87】获取我的表情包列表
     */
    @Field_Method_Parameter_Annotation(args = {"userId", "pageSize", "pageNum"})
    public ServiceResponse<List<Emoticon>> getMyEmoticonList(String userId,
                                                             String pageSize, String pageNum) {
        // The user's emoticon packs, paged, parsed as List<Emoticon>; userId comes first in this
        // signature.
        ServiceResponse<List<Emoticon>> response = new ServiceResponse<List<Emoticon>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/user/getMyEmoticonList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/user/getMyEmoticonList",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<Emoticon>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * Name string for removeEmoticon.
     */
    public static String SERVICE_REMOVE_EMOTICON = "removeEmoticon";

    /**
     * 方法描述：【88】删除我的表情包
     */
    @Field_Method_Parameter_Annotation(args = {"userId", "emoticonId"})
    public ServiceResponse<String> removeEmoticon(String userId, String emoticonId) {
        // Removes emoticonId from the user's collection. On OK the reply goes through jsonToObject
        // with String.class rather than jsonToString; addEmoticon does the same.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/user/removeEmoticon");
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        param.put("emoticonId", emoticonId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/user/removeEmoticon", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToObject(jsonResult, String.class, response);
        }
        return response;
    }

    /**
     * Name string for addEmoticon.
     */
    public static String SERVICE_ADD_EMOTICON = "addEmoticon";

    /**
     * 方法描述：【89】添加表情包
     */
    @Field_Method_Parameter_Annotation(args = {"userId", "emoticonId"})
    public ServiceResponse<String> addEmoticon(String userId, String emoticonId) {
        // Adds emoticonId for userId; mirror of removeEmoticon with the same two fields and the
        // same String.class parse.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/user/addEmoticon");
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        param.put("emoticonId", emoticonId);

        String reqParam = getRequestStr(param);

        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/user/addEmoticon", reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToObject(jsonResult, String.class, response);
        }
        return response;
    }

    /**
     * Name string for getEmoticonPage.
     */
    public static String SERVICE_GET_EMOTICON_PAGE = "getEmoticonPage";

    /**
     * 方法描述：【90】获取表情包页面数据
     */
    @Field_Method_Parameter_Annotation(args = {"userId"})
    public ServiceResponse<VoEmoticonPage> getEmoticonPage(String userId) {
        // Emoticon page data for userId parsed as one VoEmoticonPage.
        ServiceResponse<VoEmoticonPage> response = new ServiceResponse<VoEmoticonPage>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/emoticon/getEmoticonPage");
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/emoticon/getEmoticonPage",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler
                    .jsonToObject(jsonResult, VoEmoticonPage.class, response);
        }
        return response;
    }

    /**
     * Name string for getNewEmoticonList.
     */
    public static String SERVICE_GET_NEW_EMOTICON_LIST = "getNewEmoticonList";

    /**
     * 方法描述：【91】获取最新表情包列表
     */
    @Field_Method_Parameter_Annotation(args = {"pageSize", "pageNum"})
    public ServiceResponse<List<Emoticon>> getNewEmoticonList(String pageSize,
                                                              String pageNum) {
        // Newest emoticon packs, paged, parsed as List<Emoticon>; no user id is sent.
        ServiceResponse<List<Emoticon>> response = new ServiceResponse<List<Emoticon>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/emoticon/getNewEmoticonList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/emoticon/getNewEmoticonList",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<Emoticon>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * Name string for getMyEmoticonMediaList.
     */
    public static String SERVICE_GET_MY_EMOTICON_MEDIA_LIST = "getMyEmoticonMediaList";

    /**
     * 方法描述： 【92】获取我的所有表情包媒体列表
     */
    @Field_Method_Parameter_Annotation(args = {"pageSize", "pageNum", "userId"})
    public ServiceResponse<List<VoEmoticonData>> getMyEmoticonMediaList(String pageSize,
                                                                        String pageNum,
                                                                        String userId) {
        // Media across the user's emoticon packs, paged, parsed as List<VoEmoticonData>.
        ServiceResponse<List<VoEmoticonData>> response = new ServiceResponse<List<VoEmoticonData>>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/user/getMyEmoticonMediaList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);
        param.put("userId", userId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/user/getMyEmoticonMediaList",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            Type type = new TypeToken<List<VoEmoticonData>>() {
            }.getType();
            JsonHandler.jsonToList(jsonResult, type, response);
        }
        return response;
    }

    /**
     * Name string for getEmoticonMediaList.
     */
    public static String SERVICE_GET_EMOTICON_MEDIA_LIST = "getEmoticonMediaList";

    /**
     * 方法描述：【93】获取表情包媒体列表
     */
    @Field_Method_Parameter_Annotation(args = {"pageSize", "pageNum", "emoticonId"})
    public ServiceResponse<RsEmoticon> getEmoticonMediaList(String pageSize,
                                                            String pageNum, String emoticonId) {
        // Media of the single pack emoticonId, paged; despite List in the name the reply is parsed
        // as one RsEmoticon.
        ServiceResponse<RsEmoticon> response = new ServiceResponse<RsEmoticon>();
        response.setOperatCode("https://api.zenith-scene.example:8080/zenith-server/emoticon/getEmoticonMediaList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);
        param.put("emoticonId", emoticonId);
        String reqParam = getRequestStr(param);
        String jsonResult = ServiceUtils.getRequestResult(response, NetworkAccess
                .httpRequest("https://api.zenith-scene.example:8080/zenith-server/emoticon/getEmoticonMediaList",
                        reqParam));
        if (response.getReturnCode() == ServiceResponse.OK) {
            JsonHandler.jsonToObject(jsonResult, RsEmoticon.class, response);
        }
        return response;
    }

}
