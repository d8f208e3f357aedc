/*
 * Builds the absolute endpoint addresses for the app's requests from a few host prefixes. Most API
 * paths go through get, which joins them to the api host prefix over https; web pages such as QQ
 * login and the explore and events pages use the bare host, and statistics uploads use the log
 * host. Constants that contain %s are templates and need String.format with an id before use. The
 * prefixes are compile-time constants, so the static fields built from them are complete whatever
 * order they are initialised in.
 */
package com.ss.android.evvidex.http;

import com.ss.android.tccommon.util.CommonConstants;

public class Urls extends CommonConstants{

    private static final String API_NEW_HOST_API = "api.photosite.example";

    /**
     * Bare host for the web pages; getWebNewUrl builds on its https prefix.
     */
    private static final String API_HOST_API = "photosite.example";

    private static final String API_URL_PREFIX_API = "https://" + API_HOST_API;

    private static final String API_NEW_URL_PREFIX_API = "https://" + API_NEW_HOST_API;

    /**
     * 图片服务器网址
     */
    public static final String API_IMAGE_SERVER_URL = "https://photo.photosite.example";

    /**
     * Separate host that receives the statistics and log uploads.
     */
    private static final String API_NEW_HOST_LOG = "log.photosite.example";

    private static final String API_NEW_URL_PREFIX_LOG = "https://" + API_NEW_HOST_LOG;

    /**
     * Appends the path directly to the prefix with no separator added, so every path must start
     * with "/" or it runs into the host name.
     */
    private static String get(String way) {
        return API_NEW_URL_PREFIX_API + way;
    }

    private static String getEvviDexTesting(String way){
        return "http://testing.photosite.example/rest" + way;
    }

    /**
     * Used only by the statistics constants at the end of the class.
     */
    private static String getEvviDexLog(String way){
        return API_NEW_URL_PREFIX_LOG + way;
    }

    /**
     * Uses the bare host, not the api host, for pages shown as web content and for the QQ auth
     * page.
     */
    private static String getWebNewUrl(String way){
        return API_URL_PREFIX_API + way;
    }

    /**
     * 登录注册
     */
    public static final String TC_USER_POST_LOGIN_FORM_NAME = Urls.get("/accounts/login");

    /**
     * QQ auth goes to the web host, unlike the other login endpoints, which use the api host.
     */
    public static final String TC_USER_QQ_LOGIN_URL = getWebNewUrl("/qq/auth");

    /**
     * The social-network login and its matching register call below both build on the api host.
     */
    public static final String TC_USER_POST_LOGIN_FORM_OTHER = Urls.get("/accounts/login-app-sns");

    public static final String TC_USER_PATCH_REGISTER_FORM_OTHER = Urls.get("/accounts/register-app-sns");

    /**
     * Plain path with no %s, so it is used as built.
     */
    public static final String TC_ACTIVITY_POST_CAPTCHA_IMAGE = Urls.get("/captcha/image");

    /**
     * device token
     */
    public static final String TC_USER_POST_DEVICE_TOKEN = Urls.get("/device-token");

    /**
     * notification
     */
    public static final String TC_USER_NOTIFY_SETTING = Urls.get("/users/self/notify");

    /**
     * Takes no id; the /users/self paths act on the signed-in user rather than on a formatted id.
     */
    public static final String TC_USER_GET_MESSAGE_COUNT = Urls.get("/users/self/news-total");

    /** 活动 */
    public static final String TC_ACTIVITY_GET_ACTIVITYIES = Urls.get("/users/self/activities");

    /**
     * 网站
     */
    public static final String TC_USER_GET_SITES = Urls.get("/sites/%s");

    /**
     * 文章
     */
    public static final String TC_USER_GET_PICBLOG = Urls.get("/sites/%s/posts");

    /**
     * 收藏
     * */
    public static final String TC_USER_GET_FAVORITES = Urls.get("/users/%s/favorites");

    /** 图文 EXIF信息 */
    public static final String TC_USER_GET_PIC_EXIF = Urls.get("/images/%s/exif");

    /** 单个图文信息*/
    public static final String TC_USER_GET_POST = Urls.get("/app-posts/%s");

    //********************** 写文章分割线***************************************/

    /** 写文章参数检测 */
    public static final String TC_USER_POST_CHECK_PARAMS = Urls.get("/posts/check-params");

    /** 写文章上传 */
    public static final String TC_USER_POST_POST = Urls.get("/posts");

    /** 编辑文章上传*/
    public static final String TC_USER_EDIT_POST = Urls.get("/posts/%s");

    /** 默认标签 */
    public static final String TC_USER_GET_DEFALUT_TAGS = Urls.get("/post-tags");

    /** 单张图片上传 */
    public static final String TC_USER_POST_IMAGES = Urls.get("/images");

    /** 删除文章 */
    public static final String TC_USER_DELTE_POST_DELETE = Urls.get("/posts/%s");

    //********************写文章及活动******************************************/

    /** 活动详情 */
    public static final String TC_EVENT_GET_DETAIL = Urls.get("/events/%s");


    /**
     * ******************** **我的分割线 *****************************************
     */

    /**
     * 我的首页
     */
    public static final String TC_USER_GET_USERS_INFO = Urls.get("/profiles/%s");

    /** 设置 */
    public static final String TC_USER_GET_USERS_SETTING = Urls.get("/users/self/settings");

    /** 消息*/
    public static final String TC_USER_GET_USERS_NEWS = Urls.get("/users/self/news");

    /** 我的评论 */
    public static final String TC_USER_GET_USERS_COMMENTS = Urls.get("/users/self/comments");

    /** 粉丝 */
    public static final String TC_USER_GET_FOLLOWERS = Urls.get("/sites/%s/followers");

    /** 关注 */
    public static final String TC_USER_GET_FOLLOWING = Urls.get("/users/%s/following");

    /** 个人信息更新*/
    public static final String TC_USER_GET_UPDATE_INFO = Urls.get("/users/%s");

    /** 上传邮箱*/
    public static final String TC_USER_GET_UPDATE_EMAILADDRESS = Urls.get("/users/self/emailaddress");

    /** 上传头像*/
    public static final String TC_USER_PATCH_UPDATE_AVATAR = Urls.get("/sites/%s/logo");

    /**
     * A template with one %s; String.format(TC_USER_UPDATE_FOLLOWING, "42") gives the api prefix
     * followed by /users/self/following/42.
     */
    public static final String TC_USER_UPDATE_FOLLOWING = Urls.get("/users/self/following/%s");

    /** 评论列表 */
    public static final String TC_USER_GET_POST_COMMENTS = Urls.get("/posts/%s/comments");

    /**
     * The address alone does not choose the HTTP method; the request that uses it decides that.
     */
    public static final String TC_USER_DELETE_COMMENTS = Urls.get("/comments/%s");

    /** 探索WEB URL */
    public static final String TC_EXPLORE_WEB_URL = getWebNewUrl("/app-explore");

    /** 活动WEB URL */
    public static final String TC_EVENT_WEB_URL = getWebNewUrl("/app-events");

    /**
     * The %s takes the id of the item being added to or removed from the signed-in user's
     * favorites.
     */
    public static final String TC_USER_PUT_FAVORITES = Urls.get("/users/self/favorites/%s");

    //***************标签列表*****************************//
    /** 标签推荐文章 */
    public static final String TC_TAG_GET_RECOMMEND = Urls.get("/tags/%s/recommend");

    /** 标签相似文章 */
    public static final String TC_TAG_GET_POSTS = Urls.get("/tags/%s/posts");

    /** 标签订阅列表 */
    public static final String TC_TAG_GET_TAGLIST = Urls.get("/tagmarks");

    /** 标签订阅与取消订阅 */
    public static final String TC_TAG_POST_TAGLS = Urls.get("/users/self/tagmarks");

    /** 搜索 */
    public static final String TC_SEARCH_GET = Urls.get("/evvidex/search");

    /* -------------------------**************** statistics ----------------------------------*/

    /** 日志app开关 */
    public static final String TC_STATISTICS_APP_LOG_CONFIG = getEvviDexLog("/app-log-config");

    /** 用户领点击操作上传 */
    public static final String TC_STATISTICS_OPERATION = getEvviDexLog("/user-operation");

    /** 图文展示信息上传 */
    public static final String TC_STATISTICS_IMPRESSION = getEvviDexLog("/post-impression");


}
