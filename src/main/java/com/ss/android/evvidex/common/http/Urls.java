/*
 * Builds the app's endpoint strings, mostly as static constants and partly through public methods,
 * each made by one of four private builders that put a scheme and host in front of a path. get()
 * targets the API host, getNew() the main domain under /gapi, getWebNewUrl() the bare main domain
 * and getWebMobileUrl() the mobile host. Each builder first asks TestingEnvManager whether the
 * testing domain is enabled and, if so, uses testingBaseUrl() in place of the normal prefix. The
 * constants are evaluated once during class initialization, so the testing state at that moment is
 * fixed into them, while the public methods rebuild their strings on every call. onTestingServer()
 * moves literal urls onto a configured testing server, and replaceHost() rewrites urls between the
 * beta and online host sets according to the domain AppSettingManager reports.
 */
package com.ss.android.evvidex.common.http;

import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.tccommon.util.CommonConstants;
import com.ss.android.evvidex.common.app.AppSettingConsts;
import com.ss.android.evvidex.common.app.AppSettingManager;
import com.ss.android.evvidex.common.app.TestingEnvManager;

/**
 * Endpoint URLs for the app. The static constants are built once, when this class is first loaded.
 * get(), getNew(), getWebNewUrl() and getWebMobileUrl() pick the host, and they switch to a
 * testing host, or the testing server TestingEnvManager names, while it reports the testing domain
 * as enabled. Placeholders such as
 * %s and %d stay in the strings and are filled in by callers.
 */
@SuppressWarnings("SpellCheckingInspection")
public class Urls extends CommonConstants {

    private static final String API_HOST = new StringBuilder().append("api.appbeta.photoapp.example").toString();
    /**
     * Like API_HOST, DEF_DOMAIN is set only at this point of class initialization. NEW_API_HOST,
     * HOST and the testing host in getWebNewUrl() are all derived from it, so they must come after
     * it.
     */
    public static final String DEF_DOMAIN = new StringBuilder().append("appbeta.photoapp.example").toString();
    /**
     * Every builder puts this scheme in front, and onTestingServer() looks for the "://" it
     * contains to find where the host ends and the path begins.
     */
    public static final String HOST_PROTOCOL = "https://";
    /**
     * As a plain literal, HOST_MOBILE is a compile-time constant and is inlined wherever it is
     * used, so getWebMobileUrl() sees it regardless of declaration order. It is also one of the
     * entries of HOSTS_BETA.
     */
    private static final String HOST_MOBILE = "m.appbeta.photoapp.example";
    private static final String NEW_API_HOST = DEF_DOMAIN+"/gapi";
    /**
     * HOST is another name for the same string as DEF_DOMAIN. getWebNewUrl() and
     * getPhotoDownloadUrl() put their paths on it.
     */
    public static final String HOST = DEF_DOMAIN;
    /**
     * Appears in HOSTS_BETA, so replaceHost() treats urls on this host or its subdomains as beta
     * urls to be moved to the online domain.
     */
    public static final String APP_PHOTO_DEFAULT_HOST = "photo.appbeta.photoapp.example";
    /**
     * The image host is read from AppSettingConsts once, at class load, so later changes to that
     * setting do not reach this string. The testing server stands for it as for the other hosts.
     */
    public static final String API_IMAGE_SERVER_URL = onTestingServer(Urls.HOST_PROTOCOL + AppSettingConsts.INSTANCE.getAppImageHost());

    public static final String TC_APP_GET_APP_LAUNCH = get("/launch");
    public static final String TC_APP_GET_APP_VERSION = getNew("/misc/app/version");
    public static final String TC_APP_GET_WELCOME_IMAGES = get("/2/welcome-images");
    public static final String TC_RECOMMEND_PRIVACY_SET = getNew("/misc/privacy/set");
    public static final String TC_RECOMMEND_PRIVACY_GET = getNew("/misc/privacy/get");
    /**
     * The %s sits in the query string and is filled by the caller's String.format call with the
     * version value, after the host has already been chosen.
     */
    public static final String TC_PREVIEW_IMAGE = get("/welcome-display-image?version=%s");
    public static final String TC_LIVE_ENTRIES = get("/live/total-list");
    public static final String TC_LIVE_MORE_LIVE = getWebNewUrl("/live/list?no_jsbridge=1&load_url_by_self=1&no_inset=1 ");

    /*
     *  APP PLAN
     */

    public static final String TC_USER_VERIFIED_URL = "https://protocol.photoapp-legal.example/real-name-agreement";
    /**
     * Literal urls like this one go through no builder and no onTestingServer() call, so they keep
     * the same host whether or not the testing domain is enabled.
     */
    public static final String TC_LEGAL_PRIVACY_GUIDE = "https://m.appbeta.photoapp.example/static-view/info/infringement";
    public static final String TC_BECOME_TOP_USER_WEB_URL = "https://m.appbeta.photoapp.example/height-Quality-picture/picture?no_more=1&from=publish";
    public static final String TC_APP_LOGO_URL = "https://s1.appbeta.photoapp.example/content-image/202108/9dea55d3710698dedbf45613a664e1f7.png";
    public static final String TC_APP_POLICY_AGREEMENT_URL = "https://protocol.photoapp-legal.example/app-privacy";
    public static final String TC_AIGC_PROTOCOL = "https://protocol.photoapp-legal.example/aigc-supplemental-agreement";
    /**
     * With testing enabled and a testing server set, onTestingServer() keeps the path
     * "/feedback/2/list/" and puts it behind that server in place of the original host; otherwise
     * the literal is kept as written.
     */
    public static final String TC_FEEDBACK_LIST = onTestingServer("https://i.sdk-service.example/feedback/2/list/");
    public static final String URL_SS_APP_ALERT = onTestingServer("https://i.sdk-service.example/service/2/app_alert/");

    /*
     *  USERS
     */
    public static final String TC_USER_POST_LOGIN_FORM_NAME = get("/accounts/login");
    /**
     * Unlike the login endpoints around it, this one is built by getWebNewUrl(), so it lives on
     * the bare main domain rather than the API host.
     */
    public static final String TC_USER_QQ_LOGIN_URL = getWebNewUrl("/qq/auth");
    public static final String TC_USER_POST_LOGIN_FORM_OTHER = get("/2/accounts/login-app-sns");
    public static final String TC_USER_PATCH_REGISTER_FORM_OTHER = get("/accounts/register-app-sns");
    public static final String TC_USER_PATCH_REGISTER_FORM_APP = get("/accounts/register-app");
    public static final String TC_USER_POST_ACCOUNT_DELETE = get("/accounts/delete");
    public static final String TC_BIND_MOBILE_REMIND = getNew("/misc/account/bind-mobile-remind");
    public static final String TC_ONE_KEY_PHONE_INFO = getNew("/misc/account/get-mobile");
    public static final String TC_ACTIVITY_POST_CAPTCHA_IMAGE = get("/captcha/image");
    public static final String TC_UPLOAD_VIDEO_COVER = get("/images/video/cdn");
    public static final String TC_USER_AGREEMENT_BOOK = "https://protocol.photoapp-legal.example/user-agreement";
    /**
     * The single %s is a path segment, so the formatted value ends up between "/misc/auth/" and
     * "/messages".
     */
    public static final String TC_CHAT_CHATABLE = getNew("/misc/auth/%s/messages");


    public static final String TC_CHAT_POST_MESSAGE_NEW = getNew("/interactive/message");
    public static final String TC_CHAT_CONVERSATION_LIST_NEW = getNew("/interactive/conversations");
    public static final String TC_CHAT_DELETE_CONVERSATION = getNew("/interactive/conversation");
    public static final String TC_CHAT_MESSAGE_LIST_NEW = getNew("/interactive/messages");
    public static final String TC_USER_GET_NOTIFY_LIST = getNew("/misc/users/self/notification-list");
    public static final String TC_USER_COMMENT_NOTIFY_LIST = get("/users/self/comment-notification-list");
    public static final String TC_USER_NOTIFY_SETTING_GAPI = getNew("/misc/user/self/notify");


    /*
     * ACTIVITY
     */
    public static final String TC_ACTIVITY_GET_FOLLOWLIST = get("/4/users/self/activities");
    public static final String TC_FEED_FOLLOWLIST = getNew("/feed/following");
    public static final String TC_ACTIVITY_GET_RECOMMEND = getNew("/feed/app");
    public static final String TC_TOPIC_GET_NEW_FEEDS = getNew("/feed/topic");


    /**
     * 用户中心
     */
    public static final String TC_USER_GET_SITES = getNew("/misc/site/%s");
    public static final String TC_USER_GET_USER_WORKS = getNew("/misc/site/%s/works");
    public static final String TC_USER_GET_USER_FAVORITES = getNew("/interactive/favorite/site/%s/posts");
    /**
     * Fields that begin with a version number, such as "/2/", still go through get(), so the
     * version is only part of the path on the API host.
     */
    public static final String TC_V2_USER_GET_PICBLOG = get("/2/sites/%s/posts");
    public static final String TC_V2_USER_GET_FAVORITES = get("/2/users/%s/favorites");
    public static final String TC_USER_GET_PIC_EXIF = getNew("/misc/image/%s/exif");
    public static final String TC_GET_JD_GOODS_QUERY = getNew("/misc/jd/goods/query");
    public static final String TC_GET_JD_GOODS_QUERY_URL = getNew("/misc/jd/goods/query_url");
    public static final String DEVICE_POST = getNew("/misc/device/post");
    public static final String TC_SENSITIVE_FILTER = get("/posts/words/sensitive-filter");
    /**
     * 图片详情页
     */
    public static final String TC_USER_GET_POST = getNew("/misc/post/app/%s");
    public static final String TC_USER_POST_CHECK_PARAMS = get("/posts/check-params");
    public static final String TC_USER_POST_FAKE = get("/posts-fake");
    public static final String TC_USER_POST_POST = get("/posts");
    public static final String TC_USER_EDIT_POST = get("/posts/%s");
    public static final String TC_POST_GET_FAVORITES_LIST = getNew("/misc/post/%s/favorites");
    public static final String TC_USER_GET_DEFAULT_TAGS = get("/post-tags");
    public static final String TC_DISCOVER_CATEGORY = getNew("/feed/app/category");
    public static final String TC_USER_POST_IMAGES = getNew("/publisher/image/upload");
    public static final String TC_POST_TCC_IMAGES = get("/2/yt/image");
    public static final String TC_POST_IMAGES_GET_TAGS = get("/images/tags");
    /**
     * Holds the same string as TC_USER_EDIT_POST. The two are separate fields, so changing the
     * path of one leaves the other as it is.
     */
    public static final String TC_USER_DELTE_POST_DELETE = get("/posts/%s");

    //  活动
    public static final String TC_EVENT_GET_DETAIL = getNew("/misc/event/%s");
    public static final String TC_EVENT_VOTE_WEB_URL = getWebNewUrl("/app-events/%s/votes");
    public static final String TC_EVENT_BIND_INVITE_CODE = get("/events/%s/invite-bind");
    public static final String TC_EVENT_CHECK_INVITE_CODE = get("/events/%s/invite-check");
    public static final String TC_EVENT_INVITE_HELP = getWebNewUrl("/app-event/invitehelp");
    public static final String TC_EVENT_LARK_AUTH = getWebNewUrl("/event/corp-auth");

    //历史图片
    public static final String TC_HISTORY_PIC_POST = get("/users/self/posts");
    public static final String TC_HISTORY_FILTER_PIC_POST = get("/users/self/unvolumed-posts");

    //黑名单
    public static final String TC_BLACK_LIST_PULL = get("/users/self/block/%s"); // 拉黑 popout : POST
    public static final String TC_BLACK_LIST_POP = get("/users/self/block/%s"); // 拉出黑名单 popout : DELETE
    public static final String TC_BLACK_LIST_LIST = get("/users/%s/block"); // 查询黑名单 popout : GET



    //  用户
    public static final String TC_USER_GET_ALL_PROFILE = getWebMobileUrl("/photoapprest/4/users/self/rewards");
    public static final String TC_USER_GET_USERS_SETTING = getNew("/misc/user/self/setting");
    public static final String TC_USER_GET_USERS_NEWS = get("/2/users/self/news");
    public static final String TC_IS_NEW_USER = get("/users/self/isnew");

    public static final String TC_USER_GET_LIKE_COLLECT_LIST = getNew("/interactive/news/favorited-or-collected");
    public static final String TC_USER_GET_USERS_EVENTS = getNew("/misc/site/%s/events");

    public static final String TC_V5_USER_GET_USERS_COMMENTS = get("/5/users/self/comments");//获取评论
    public static final String TC_JOKER_SEARCH = get("/joker/search");//获取小丑列表
    public static final String TC_JOKER_RECOMMEND = get("/joker/recommend");//推荐的小丑
    public static final String TC_ENTRY_CLOSE = getNew("/misc/feed/entry-closed");

    public static final String TC_MSG_LIST_HEADER_CONFIG = get("/comments/hot-config");


    //  关注
    public static final String TC_USER_GET_FOLLOWERS_NEW = getNew("/interactive/followers");
    public static final String TC_USER_GET_RECENT_VISITORS = getNew("/interactive/visitors");
    public static final String TC_USER_GET_FOLLOWING_NEW = getNew("/interactive/following");

    /**
     * 完善信息
     */
    public static final String TC_USER_GET_UPDATE_INFO = get("/users/%s");
    public static final String TC_USER_GET_UPDATE_EMAILADDRESS = get("/users/self/emailaddress");
    public static final String TC_USER_PATCH_UPDATE_AVATAR = get("/sites/%s/logo");

    public static final String TC_USER_PATCH_UPDATE_USERPAGER_COVER = get("/sites/%s/cover");
    public static final String TC_USER_POST_UPDATE_USER_COVER  = get("/2/sites/%s/cover");
    public static final String TC_USER_GET_CIRCLE_LISTS  = getNew("/misc/site/%s/topics");

    public static final String TC_NEW_USER_GET_RECOMMEND_PHOTOGRAPHER = getNew("/feed/new-landing/sites");
    public static final String TC_NEW_USER_FEED_NEW_LANDING_TAGS = getNew("/feed/new-landing/tags");
    public static final String TC_USER_UPDATE_FOLLOWING_NEW = getNew("/interactive/follow");

    //评论
    public static final String TC_USER_DELETE_COMMENTS = get("/comments/%s");


    public static final String TC_USER_DEFAULT_MAIN_PAGE = get("/preferences/yt-default-main-page");
    public static final String TC_USER_ADD_TOP_WORK  = get("/sites/self/topwork");
    public static final String TC_USER_REMOVE_TOP_WORK  = get("/sites/self/untopwork");

    public static final String TC_LORRIREN_IS_BIND = getNew("/misc/albums/isbind");
    public static final String TC_LORRIREN_BIND = getNew("/misc/albums/bind");
    public static final String TC_LORRIREN_GET_TOKEN = getNew("/misc/albums/token");

    public static final String TC_EXPLORE_WEB_URL = getWebNewUrl("/app-explore");
    public static final String TC_MYTAG_WEB_URL = getWebNewUrl("/app-mytags");
    public static final String TC_EVENT_WEB_URL = getWebNewUrl("/app-events");

    public static final String TC_VISION_WEB_URL = getWebNewUrl("/app-vision");
    /**
     * Here %s is the first path segment, so the value the caller formats in decides the start of
     * the path right after the host.
     */
    public static final String TC_VIDEO_WEB_URL = getWebNewUrl("/%s/video");

    //  视频相关接口
    public static final String TC_VIDEO_UPLOAD_AUTH = getNew("/misc/vod/auth/info");
    public static final String TC_VIDEO_CATEGORIES = getNew("/misc/video/categories/definition");
    public static final String TC_VIDEO_UPLOAD = get("/video");
    public static final String TC_VIDEO_RELATION_LIST = get("/2/video/app/relation");
    /**
     * Group相关的接口
     */

    public static final String TC_PHOTO_GROUP_WEB_URL = getWebNewUrl("/groups/all");

    public static final String TC_FORCE_BIND_SINA = get("/accounts/bind-app-sns?force=1&type=weibo");
    public static final String TC_FORCE_BIND_WECHAT = get("/accounts/bind-app-sns?force=1&type=weixin");
    /**
     * Unlike the weibo and weixin variants just above, which fix force at 1, the QQ and douyin
     * variants take force through %d, which String.format accepts only with an integral argument.
     */
    public static final String TC_FORCE_BIND_QQ  = get("/accounts/bind-app-sns?force=%d&type=qq");
    public static final String TC_FORCE_BIND_DOUYIN  = get("/accounts/bind-app-sns?force=%d&type=douyin");
    /**
     * The %s fills the type query parameter, so one field serves any sns type name the caller
     * passes.
     */
    public static final String TC_BIND_WECHAT_SINA = get("/accounts/bind-app-sns?type=%s");
    public static final String TC_BIND_QQ = getWebNewUrl("/qq/auth?action=bind");

    /**
     * 解绑第三方
     */
    public static final String TC_UNBIND_SINA = get("/users/self/weibo-connection");
    public static final String TC_UNBIND_WECHAT = get("/users/self/weixin-connection");
    public static final String TC_UNBIND_QQ = get("/users/self/qzone-connection");
    public static final String TC_UNBIND_DOUYIN = get("/users/self/douyin-connection");

    /**
     * 绑定手机号
     */
    public static final String TC_REBIND_CAPTCHA = get("/users/self/mobile-rebinding-app");
    public static final String TC_REBIND_WITH_PASSWORD = get("/users/self/mobile-rebinding-password-modify-app");
    public static final String TC_RESET_PASSWORD = get("/password-app");
    public static final String TC_LOGIN_DYNAMIC_PASSWORD = get("/accounts/login-mobile");
    public static final String TC_VERIFY_CAPTCHA = get("/captcha/verify-common");
    public static final String TC_UNBIND_PHONE_NUMBER = get("/accounts/unbind-mobile");
    public static final String TC_CHECK_MOBILE_STATUS = get("/accounts/check-mobile-status");
    public static final String TC_CAPTCHA_UNIVERSAL = getNew("/account/send-captcha");

    /*
     * 摄影教程
     */

    public static final String TC_COURSE_WEB_URL = getWebNewUrl("/app-course");

    //  App 授权
    public static final String TC_APP_POINT = getWebNewUrl("/app-point?no_head=1&no_inset=1&back_style_light=1&no_more=1");
    public final static String TK_MATERIALS_AGREEMENT_BOOK = "https://protocol.photoapp-legal.example/copyright-authorization";
    /**
     * Holds the same literal as TK_MATERIALS_AGREEMENT_BOOK; both bypass the builders and keep
     * their host in testing mode.
     */
    public static final String TK_MATERIALS_AGREEMENT_BOOK_NEW = "https://protocol.photoapp-legal.example/copyright-authorization";
    /**
     * Unlike the two literal agreement urls above, this one goes through getWebMobileUrl(), so it
     * follows the testing switch as it stood at class load.
     */
    public static final String TK_MATERIALS_AGREEMENT_BOOK_NEXT = getWebMobileUrl("/protocol");
    /**
     * Holds the same literal as TC_APP_POLICY_AGREEMENT_URL, kept as a separate field.
     */
    public static final String TC_APP_POLICY_AGREEMENT_DETAIL = "https://protocol.photoapp-legal.example/app-privacy";
    public static final String TC_MOFANG_ADTRESS = "https://protocol.photoapp-legal.example/sdk-description";
    public static final String TC_APP_PPLY_PERMISSION_LIST = getWebNewUrl("/info/app-permissions");


    public static final String TC_GET_DISCOVER_APP = get("/discover-app");
    public static final String TC_GET_HOT_USER = get("/users/hot");
    public static final String TC_USER_PUT_FAVORITES = get("/users/self/favorites/%s");
    //收藏帖子的新接口
    public static final String TC_USER_PUT_FAVORITE_NEW = getNew("/interactive/favorite");

    public static final String TC_TAG_GET_POSTS = getNew("/misc/tag/%s/works/v3");
    public static final String TC_TAG_GET_POSTS_NEW = getNew("/feed/event/%s/works");
    public static final String TC_TAG_RECOMMEND_NEW = getNew("/feed/tag/%s/works");
    public static final String TC_GET_TAGMARKS_STATUS = get("/tagmarks/status");
    public static final String TC_V3_GET_TAG_MARK_LIST = get("/3/tagmarks");
    public static final String TC_V2_TAG_POST_TAGLS = get("/2/users/self/tagmarks");
    public static final String TC_TAG_POST_TAG = get("/users/self/tagmarks/%s");
    public static final String TC_TAG_POST_HOT_AUTHOR = get("/users/taghot");
    public static final String TC_TAG_CIRCLE_OWNER_ADD = getNew("/misc/tag/member/add-owner");
    public static final String TC_TAG_CIRCLE_OWNER_REMOVE = getNew("/misc/tag/member/remove-owner");
    public static final String TC_TAG_LIST = get("/tag-list");
    public static final String TC_TAG_LIST_VERSION_3 = get("/3/tag-list");
    public static final String TC_TAG_INFO = getNew("/misc/tag/%s/tag-info");
    public static final String TC_TAG_INFO_NEW = getNew("/misc/tag/info");


    public static final String TC_EQUIPMENT_INFO = get("/equipments/%s/info");
    public static final String TC_TAG_EXCELLENT_LIST_NEW = get("/2/tags/%s/excellent");
    //分享图片的二维码
    public static final String TC_TAG_SHARE_EMOJI = get("/ac/camera/token/%s");
    //分享图片查询标签接口
    public static final String TC_QUERY_TAG_SHARE = get("/ac/camera/token");
    // 抹芥子精选集相关接口(摄影局)
    public static final String TC_CIRCLE_WORKS_TOP = get("/tags/works/top");
    public static final String TC_CIRCLE_WORKS_EXCELLENT = get("/2/tags/excellent");
    public static final String TC_CIRCLE_COLLECTION_LIST =  get("/tags/collections/list");
    public static final String TC_CIRCLE_COLLECTION_INFO = get("/tags/collections/detail");
    public static final String TC_CIRCLE_COLLECTION_POSTS = get("/tags/excellent/post/list");
    /**
     * Format arguments go in query order: the collection id first, then the tag id.
     */
    public static final String TC_CIRCLE_COLLECTION_ADD_MULTIPLE_POSTS = getWebMobileUrl("/tag-manage/selection-manage/add?collectionId=%s&tagId=%s&no_more=1");
    public static final String TC_CIRCLE_COLLECTION_MANAGEMENT = getWebMobileUrl("/tag-manage/selection-manage/?tagId=%s");
    /**
     * The first argument is the tag id and the second the post ids, which the caller has to supply
     * already joined into one string.
     */
    public static final String TC_CIRCLE_COLLECTION_ADD_SINGLE_POST = getWebMobileUrl("/tag-manage/selection-manage?tagId=%s&type=add-post&postIds=%s&no_more=1");
    /**
     * Built by get(), so this share link points at the API host, with tag_id formatted before
     * collection_id.
     */
    public static final String TC_CIRCLE_COLLECTION_SHARE_CARD_QR_LINK = get("/tags/collection/share/redirect?tag_id=%s&collection_id=%s");
    //圈子主持人
    public static final String TC_MEMBER_STAR_ADD = getNew("/misc/tag/member/add-star");
    public static final String TC_MEMBER_STAR_CANCEL = getNew("/misc/tag/member/remove-star");
    public static final String TC_CIRCLE_DISLIKE = get("/topic/%s/block");//圈子拉黑
    public static final String TC_RECOMMEND_TOPICS = get("/topic/recommend");
    public static final String TC_TOPIC_LIST = get("/topic/list");
    public static final String TC_BLOG_DETAIL_TAG_LIST = getNew("/misc/post/%s/topics");//图片详情话题tab列表
    public static final String TC_BLOG_DETAIL_COURSE = getNew("/misc/paid-course/course-group/recommend-by-post");//图片详情课程tab列表
    public static final String TC_CIRCLE_MY_CIRCLE = getNew("/misc/tag/my-tag");//我加入的圈子接口（摄影局）
    public static final String TC_CIRCLE_DISCOVER_CATEGORIES  = getNew("/misc/tag/nav");
    public static final String TC_CIRCLE_DISCOVER_CIRCLES_BY_CATEGORY  = getNew("/misc/tag/category");

    public static final String TC_SEARCH_PAID_COURSE = getNew("/misc/paid-course/course-group/search");
    public static final String TC_SEARCH_PAID_COURSE_SETTING = getNew("/misc/paid-course/course-group/search-setting");
    //  装备相关
    public static final String TC_EQUIP_POST = getNew("/misc/equipment/%s/posts");
    public static final String TC_EQUIP_FEED_POST = get("/2/equipments/%s/posts");
    public static final String TC_EQUIP_AUTHOR = get("/equipments/%s/authors"); // 装备作者

    //  视频分类
    public static final String TC_VIDEO_CATEGORY = get("/2/video/app/category/%s");

    // 违规举报

    public static final String TC_POST_POSTS_REPORT = get("/posts/%s/report");
    public static final String TC_POST_USERS_REPORT = get("/report/user/%s");
    public static final String TC_POST_DISLIKE = get("/post/dislike");
    public static final String TC_FEED_DISLIKE= get("/feed/dislike");

    //  获取 licence（水印版权信息）
    public static final String TC_LICENSE = get("/licence");

    //  首页 Banner
    public static final String TC_GET_BANNER_CLOSE = get("/feed-app/banner/close");
    public static final String TC_GET_FEED_EXTRA_INFO = getNew("/feed/app/extra/bars");
    // 首页发布按钮的 icon（新用户 3 分钟、金币、新手流程 icon）
    public static final String TC_GET_FEED_PUBLISH_ICON = getNew("/misc/app/guide");
    public static final String TC_GET_LEADER_BOARD_CLOSE = getNew("/feed/leaderboard/close");

    //  搜索
    public static final String TC_GET_SEARCH_DEFAULT_KEY = getNew("/search/musics/default");
    public static final String TC_SEARCH_GET = get("/photoapp/search");
    public static final String TC_SEARCHREC_GET = get("/photoapp/searchrec");
    public static final String TC_GET_SEARCHREC_ALL = get("/2/search/total");
    public static final String TC_GET_SEARCHREC_POST = get("/search/posts");
    public static final String TC_GET_SEARCHREC_SITES = get("/2/search/sites");
    public static final String TC_GET_SEARCHREC_TAGS = get("/search/tags");
    public static final String TC_GET_SEARCHREC_COURSE = get("/2/course/search/posts");

    //  混剪视频
    public static final String TC_GET_SEARCH_MUSICS = getNew("/search/musics");

    public static final String TC_GET_HOT_SEARCH_WORD = getNew("/search/musics/hot");

    public static final String TC_GET_SEARCH_EVENT_CIRCLE_FIND = getNew("/search/v2/explore");
    public static final String TC_GET_SEARCH_HOT_PHOTOGRAPHERS = getNew("/search/leaderboard/user");
    public static final String TC_GET_SEARCH_HOT_CIRCLES = getNew("/search/leaderboard/topic");

    public static final String TC_GET_SEARCH_USERS = getNew("/search/sites");
    public static final String TC_GET_SEARCH_CIRCLES = getNew("/search/tags");
    public static final String TC_GET_SEARCH_EVENTS = getNew("/search/competitions");
    public static final String TC_GET_SEARCH_COURSES = getNew("/search/courses");

    public static final String TC_GET_SEARCH_IMAGES = getNew("/search/posts");
    public static final String TC_GET_SEARCH_ALL = getNew("/search/home");
    public static final String TC_GET_SEARCH_VIDEOS = getNew("/search/videos");

    public static final String TC_GET_LEADERBOARD_USERS = getNew("/search/leaderboard/v2/user");


    //更新接口
    public static final String TC_ACCOUNTS_AUTH = getNew("/account/auth");
    public static final String TC_FILL_OUT_PROMPT = get("/credential/prompt");
    public static final String TC_ACCOUNTS_OPERATE = getNew("/account/operate");

    //时刻
    public static final String TC_MOMENT_OPEN = get("/moment/open");
    public static final String TC_USER_SELF_TEMPLATE =getNew("/misc/user/self/template");

    //图片打赏
    public static final String TC_GET_REWARD_FEE_LIST = get("/rewards/fee-list");
    public static final String TC_GET_REWARD_POST_SUM_ORDER = get("/posts/%s/rewards");
    public static final String V3_USERS_SELF_REWARDS = get("/3/users/self/rewards");
    public static final String TC_PUT_USERS_PREFERENCES_REWARD = get("/preferences/reward");
    //作品确权
    public static final String TC_CHECK_CERTIFICATE_QUALIFICATION = get("/ledger/info/completed");
    public static final String TC_PATCH_CERTIFICATE_STATUS = get("/ledger/open");
    public static final String TC_GET_CERTIFICATE_STATUS = getNew("/misc/ledger/status");
    public static final String TC_PATCH_CERTIFICATE_VERIFIED_COMPLETE_INFO = get("/users/self/identity");
    public static final String TC_PATCH_CERTIFICATE_CLOSE_POPUPS = get("/ledger/close-pop-ups");
    public static final String TC_GET_CERTIFICATE_IMAGE_LEDGER_STATUS = getNew("/misc/ledger/image/status");
    public static final String TC_GET_CERTIFICATE_INFOS = get("/ledger/certificate/info");
    public static final String TC_GET_CERTIFICATE_FORMAL_VERSION = get("/ledger/certificate/download");
    public static final String TC_CERTIFICATE_QR_CODE_URL = getWebNewUrl("/%s/%s?entrance=blockChain");
    public static final String TC_GET_CERTIFICATE_SHARE_STATUS = get("/ledger/shared-status");
    public static final String TC_POST_CERTIFICATE_SHARE_CARD_FOR_PUBLISH = get("/ledger/share-card/publish");
    public static final String TC_GET_USER_INFO_POPUPS_STATUS = get("/info/complete/popups");
    public static final String TC_GET_USER_INFO_POPUPS_STATUS_2 = get("/ledger/verification/popus");

    //投稿相关
    public static final String TC_PUBLISH_CONTRIBUTION_INFO = getNew("/publisher/store/image-info");
    public static final String TC_SUBMIT_CONTRIBUTION_INFO = getNew("/publisher/store/publish");

    //新个人主页接口
    public static final String USERS_PROFILES = getNew("/misc/site/%s/profile");
    //提现
    public static final String WITHDRAWALS = get("/withdrawals");
    public static final String USERS_SELF_WITHDRAWALS = get("/users/self/withdrawals");
    public static final String USERS_SELF_WEIXIN_CONNECTION = get("/users/self/weixin-connection");

    /*图片详情页评论区新接口(摄影局)*/
    public static final String V2_POSTS_COMMENTS = get("/2/posts/%s/comments");
    public static final String V3_POSTS_COMMENTS = get("/3/posts/%s/comments");

    public static final String V4_POSTS_COMMENTS = getNew("/interactive/comment/post/%s/list/v4");
    public static final String UPLOAD_COMMENT_IMAGE = get("/images/comment");
    public static final String COMMENTS_X_LIKS_SELF =  get("/comments/%s/likes/self");
    public static final String COMMENTS_X_SUBLIST = getNew("/interactive/comment/%s/sublist");



    /**
     * 使用费与归档 - 签约
     */

    //  获取当前相册信息
    public static final String TK_GET_USER_INFO = getNew("/misc/user/info");

    //  使用费协议签约
    public static final String TK_POST_USER_SIGN = get("/sign/tc");

    //  归档
    public static final String TK_POST_USER_POST_VOLUME = get("/post/volume");

    //  登陆用户的图片使用费协议授权
    public static final String TK_USER_AGREEMENT_INFO = getWebNewUrl("/%s/photos/store-image-list");

    public static final String VERIFICATION_APPLY = getWebNewUrl("/app-authentication");
    public static final String CARDS_USER = get("/cards/%s");

    /**
     * app钱包获取红包
     */

    public static final String TC_RED_PACKET_TIP = getNew("/misc/event/packets");
    public static final String TC_OPEN_RED_PACKET = get("/users/self/packets");
    /**
     * 语音红包
     */
    public static final String TC_ASSIGNMENT_VOICE = get("/assignment/novice");
    //主页红包提示接口
    public static final String TC_ASSIGNMENT_HONGBAO = get("/assignment/hongbao");
    public static final String TC_POST_MAIN_REDPACKET = get("/users/self/news-total-hb");
    public static final String TC_GET_MAIN_CLOSE_RED_PACKET =  get("/assignment/closeredpacket");
    public static final String USERS_NEWS_EVENT = get("/users/self/news-event");
    /** 获取消息数量，更新 ui*/
    public static final String USERS_NEWS_TOTAL = getNew("/misc/users/self/news-total");
    public static final String TC_GET_MAIN_DIALOG = getNew("/misc/popups/get");//获取主页弹窗
    public static final String TC_POST_MAIN_DIALOG_CLICK = getNew("/misc/popups/post");//获取点击主页按钮上传


//        首页壁纸相关的接口
    public static final String PREFERENCES_WALLPAPER_TAGS = get("/wall-paper/tags");//壁纸标签
    public static final String WALLPAPER_GET_WALLPAPER_LIST = get("/4/wall-paper/app");//壁纸列表
    /**
     * Two path arguments: the post id first, then the image id.
     */
    public static final String POSTS_IMAGES_WALLPAPER = getNew("/misc/post/%s/image/%s/wallpaper");//终端获取图片不同尺寸
    public static final String USERS_WALLPAPER_REQUEST = get("/users/%s/wallpaper-request");//请求壁纸下载接口
    public static final String PREFERENCES_WALLPAPER_FOLLOWING = get("/preferences/wallpaper-following");//无水印壁纸
    public static final String PREFERENCES_WALLPAPER_REWARD = get("/preferences/wallpaper-reward");//打赏壁纸
    public static final String PREFERENCES_WALLPAPER_FOLLOWING_WM = get("/preferences/wallpaper-following-wm");//有水印壁纸
    /**
     * Three arguments: two path segments and then the type query value. The query is part of the
     * suffix, so in testing mode it still follows testingBaseUrl() unchanged.
     */
    public static final String PREFERENCES_WALLPAPER_DOWNLOAD = getNew("/misc/wall-paper/%s/download/%s?type=%s"); // 终端壁纸下载成功上报

    // APP 启动配置
    public static final String APP_SETTINGS = get("/app/settings");
    // 详情相关推荐
    public static final String TC_POST_RELATE_RECOMMEND = get("/relate-recommend/%s/");
    // 详情页查看时长
   public static final String TC_POST_USER_POST_VIEWS = getNew("/interactive/view/post-view");
   //好评引导
    public static final String TC_SHOW_SCORE = get("/users/self/app-store");
    public static final String TC_CANCEL_SCORE = get("/users/self/app-store/cancel");
    public static final String TC_SCORE_FEEDBACK = get("/users/self/app-store/uncancel");

    /**
     * 摄影局模块
     */
    public static final String TC_VISION_CHANNEL = get("/vision/tabs");
    public static final String TC_PHOTO_COURSE = get("/course/tab");
    /**
     * 首页 Nav 接口
     */
    public static final String TC_GET_HOME_APP_NAV = getNew("/misc/app/nav");
    public static final String TC_GET_HOME_APP_NAV_V2 = getNew("/misc/app/nav/v2");
    public static final String FIND_EVENTS = getNew("/feed/events");// 活动
    public static final String BLOG_EVENTS = get("/3/events");// 获取拍摄人相关活动
    public static final String CREATE_BLOG_GET_GROUPS = get("/users/self/groups");
    public static final String EDIT_BLOG_GET_UPLOADED_GROUPS = get("/posts/%s/my-groups");

    public static final String QRCODE = get("/qrcode");
    public static final String TC_QR_CODE = get("/2/qrcode");
    public static final String SITE_RECOMMEND = get("/site-recommend/%s/");
    public static final String USER_RECOMMEND = get("/user-recommend/");

    public static final String USER_UPLOAD_PHONE = get("/users/phone-upload");
    public static final String USER_PHONE = get("/users/phone");
    public static final String USER_PHONE_INVITE = get("/users/phone-invite");

    public static final String TC_GET_VIDEO_NAVIGATE_LIST = get("/2/app-video-nav");
    public static final String TC_GET_VIDEO_RECOMMEND_VIDEO = getNew("/misc/video/%s");
    /*
        获取无猜视频
     */
    public static final String TC_VIDEO_UNLIMITED = get("/video/unlimited");

    /* 视频评论区 */
    public static final String TC_GET_VIDEO_COMMENT_LIST = getNew("/interactive/comment/video/%s/list");
    public static final String TC_GET_VIDEO_SUB_COMMENTS = get("/comments/%s/replies");  // 下拉出二级评论列表
    public static final String TC_POST_VIDEO_COMMENT_LIST = get("/2/videos/%s/comments"); //评论
    public static final String TC_DELETE_VIDEO_COMMENTS = get("/2/comments/%s"); // 删除评论
    public static final String TC_DELETE_VIDEO = get("/video/%s");// 删除视频
    public static final String TC_USER_VIDEO_COMMENT_LIKE = get("/users/self/comment-likes/%s");//视频评论喜欢接口
    public static final String TC_USER_VIDEO_LIKE_NEW = getNew("/interactive/like");//视频/评论 喜欢接口
    public static final String TC_USER_VIDEO_PLAY_VIEW = getNew("/interactive/view/video-view");

    //获取视频详情页的播放地址信息
    public static final String TC_USER_VIDEO_PLAYINFOS = get("/video/%s/playinfos");
    //获取视频赛事
    public static final String TC_GET_VIDEO_EVENT_LIST = get("/tags/%s/videos");
    /**
     * 视频大赛列表接口
     */
    public static final String TC_GET_VIDEO_CONTEST_LIST = get("/video-event/list");
    public static final String TC_GET_POST_CONTEST_LIST = get("/posts-event/list");

    //投稿任务相关接口
    public static final String TC_GET_CONTRIBUTION_TASK_DETAIL = getNew("/misc/event/contribution/detail");//投稿任务Detail
    public static final String TC_GET_CONTRIBUTION_TASK_WORKS = getNew("/misc/event/contribution/filter");//投稿任务作品库
    public static final String TC_GET_ALL_THEMES_BY_CONTRIBUTION_TASK = getNew("/misc/event/contribution/theme-options");//投稿任务全部主题分类
    public static final String TC_GET_THEMES_BY_KEYWORD = getNew("/misc/event/contribution/theme-search");//投稿任务搜索主题

    //摄影基础搜索相关接口
    public static final String TC_GET_BASICS_SETTINGS = get("/photography-basis/settings");
    public static final String TC_GET_SEARCH_BASICS = get("/photography-basis/list");
    //收藏相关接口
    public static final String TC_GET_COLLECT_LIST = get("/2/users/%s/collections-app");
    public static final String TC_POST_COLLECT_POST = get("/collections-app/%s/posts/%s");
    public static final String TC_POST_COLLECT_DELETE = get("/collections-app/deletes");
    //收藏视频
    public static final String TC_POST_VIDEO_COLLECT = get("/video/collect/");
    public static final String TC_POST_SHARE_RECALL = get("/share/recall");

    public static final String TC_SHARE_ACHIEVEMENT = get("/users/self/share-card");
    //主页发布引导
    public static final String TC_GET_MAIN_PUBLISH_GUIDE = get("/app/guide");
    //主页第一次引导图点关闭后调用该接口
    public static final String TC_OPEN_PUBLISH = get("/newuser/open-publisher");

    public static final String TC_GET_MUSIC_ALBUM_LIST = get("/3/yt/collections");
    public static final String TC_HOT_MUSIC = get("/2/yt/hot-musics");
    public static final String TC_MUSIC_ALBUM_LIST = get("/yt/%s/posts");//获取电影频道视频列表
    public static final String TC_GET_FILM_VIDEO_URL = get("/yt/%s/video");
    public static final String TC_MUSIC_ALBUM_LIST_NEW = get("/yt/%s/videos");// 获取电影频道视频列表 [无限极电影新接口]

    // AI 电影姿势教程
    public static final String TC_POSE_CATEGORIES = get("/pose/categories");
    public static final String TC_POSE_CATEGORY_ALL = get("/pose/%s/all");
    //推荐用户动作
    public static final String TC_POSE_RECOMMEND_USER_ACTION = get("/recommend/user/action");

    public static final String TC_GET_FILTER_JOINT_NAME_USER = get("/filter/joint/%s");// 获取已领取/使用过的滤镜组合名称

    public static final String TC_GET_FILTER_LIST = getNew("/misc/filter/list/v2");// 获取滤镜列表
    public static final String TC_GET_FILTER_DETAIL = getNew("/misc/filter/detail");// 获取滤镜图片详情
    public static final String TC_USER_TOP_POSTS_NEW = getNew("/misc/sites/topposts");
    public static final String TC_GET_LIVE_PHOTO_MEDIA = getNew("/misc/image/live-photo");//获取LivePhoto地址
    /* 获取用户拥有的相机徽章列表 */
    public static final String TC_GET_USER_CAMERA_MEDAL_LIST = getNew("/misc/camera/user/%s");
    /* 用户获得一枚相机徽章*/
    public static final String TC_PATCH_USER_OBTAIN_CAMERA_MEDAL = get("/ac/camera/%s/obtain");
    /* 用户佩戴一枚相机徽章*/
    public static final String TC_PATCH_USER_ADORN_CAMERA_MEDAL = get("/ac/camera/%s/adorn");
    /* 用户取消佩戴一枚相机徽章*/
    public static final String TC_PATCH_USER_UNADORN_CAMERA_MEDAL = get("/ac/camera/%s/unadorn");
    /* 用户已读一条或所有徽章*/
    public static final String TC_GET_USER_CAMERA_READ = get("/ac/camera/read");

    public static final String TC_GET_USER_MEDALS_V2 = getNew("/reward/medal/user-medals");// 获取用户拥有的相机徽章列表
    public static final String TC_PATCH_ADORN_MEDAL_V2 = getNew("/reward/medal/adorn");// 佩戴一枚相机徽
    public static final String TC_PATCH_UNADORN_MEDAL_V2 = getNew("/reward/medal/unadorn");// 取消佩戴一枚相机徽章
    public static final String TC_PATCH_MEDAL_READ_V2 = getNew("/reward/medal/read");// 用户已读一条或所有奖章
    public static final String TC_GET_USER_MEDAL_POPUP_V2 = getNew("/reward/medal/popup");//获取用户拥有奖章doodle图

    /**
     * The indexed specifier %1$s takes the first format argument, here the user id.
     */
    public static final String TC_USER_MEDAL_SHARE_QR_JUMP_LINK = getWebMobileUrl("/medal/list?userID=%1$s&no_inset=1");// 我的奖章墙二维码跳转链接
    /**
     * %1$s takes the user id and %2$s the medal id; indexed specifiers bind by argument number, so
     * the order of the placeholders in the text does not matter.
     */
    public static final String TC_USER_MEDAL_DETAIL_SHARE_QR_JUMP_LINK = getWebMobileUrl("/medal/detail?userID=%1$s&medalID=%2$s&no_inset=1"); // 我的单个奖章二维码跳转链接

    public static final String TC_POST_SKY_ANIMATION_GEN_VIDEO = get("/skyanimation/genvideo");//文旅大赛--天空之境生成视频接口
    public static final String TC_GET_SKY_ANIMATION_SHARE_URL = get("/skyanimation/getshareurl/%s");//文旅大赛--获取分享视频的封面和id
    public static final String TC_POST_WATER_COLOR_GEN_VIDEO = get("/watercolor/genvideo");//文旅大赛--水彩画生成视频接口

    public static final String TC_NEW_FILM_VIDEO_DOWN_URL = get("/video/down/%s/%s");//无猜视频下载接口
    public static final String TC_NEW_FILM_RECOMMEND_LIST = get("/newfilm/recommend"); //无猜热门视频列表接口
    public static final String TC_MOBILE_SHARE_VIDEO_FILM = getWebMobileUrl("/photo-movie");
    //mobile的投稿链接
    public static final String TC_MOBILE_PR_PAGE = getWebMobileUrl("/contribute-pr?no_head=0");
    public static final String TC_OPEN_PROVIDE_PHOTO_LIMIT = get("/sign/tc-simple"); //投稿签协议接口
    //mobile的投稿落地页
    public static final String TC_MOBILE_CONTRIBUTE_HOME = getWebMobileUrl("/contribute/home");
    public static final String TC_SIGN_NEW_PROTOCOL = get("/sign/resign-agreement"); //重新签署平台服务协议
    public static final String TC_PAID_COURSE_FEED_LIST = getNew("/misc/paid-course/course-group/discount-card"); // 课程列表
    /**
     * The query already starts with "?", so the caller formats only the user_id value into it.
     */
    public static final String TC_PAID_COURSE_SELF_PAGE = getNew("/misc/paid-course/v2/course-group/self-authorized?user_id=%s"); // 课程单页
    /**
     * The course group id is the only format argument. The fixed flags after it are part of the
     * suffix given to getWebNewUrl().
     */
    public static final String TC_PAID_COURSE_BUY = getWebNewUrl("/paid-course/buy?course_group_id=%s&no_head=1&back_style_light=1&no_head_keep_more=1");
    public static final String TC_PAID_COURSE_DETAIL = getWebNewUrl("/paid-course/detail?course_id=%s&no_head=1&back_style_light=1&no_head_keep_more=1");

    public static final String TC_PAID_COURSE_ENTRY_HEADER = getNew("/misc/paid-course/course-group/total-list-app");
    public static final String TC_PAID_COURSE_ENTRY_HOT_TEACHER = getNew("/misc/paid-course/course-group/hot-teachers");
    //课程搜索[寻找页]
    public static final String TC_COURSE_SEARCH_FIND_LIST = getNew("/search/v4/explore");
    public static final String TC_CHECK_USER_INFO_COMPLETE = get("/withdrawals/info-completed");
    public static final String TC_COURSE_SELECT_COURSE = get("/tags/excellent/post/all");
    public static final String TC_NEW_COURSE_HEADER = getNew("/misc/course/v2/course/total-list-app");
    public static final String TC_NEW_COURSE_CLOSE_RECOMMEND = getNew("/misc/course/v2/course/growth-path-close");
    public static final String TC_NEW_COURSE_LIST = getNew("/misc/course/v2/course/search");
    public static final String TC_COURSE_SEARCH_LIST = getNew("/search/v2/course");
    public static final String TC_NEW_FREE_COURSE_REPORT = getNew("/misc/course/v2/course/study-status-report");
    public static final String TC_COURSE_STUDY_STATUS_CLOSE = getNew("/misc/course/v2/course/study-status-close");
    // 用户投稿历史
    public static final String TC_HISTORY_WORKS_CONTRIBUTION = getNew("/publisher/works/event");
    // 投稿
    public static final String TC_SUBMIT_PHOTOGRAPHY_COMMENT_WORK = get("/posts-review"); // 提交点评
    public static final String TC_PHOTOGRAPHY_COMMENT_POST_LIST = getNew("/misc/review/works");  // 批改作业的用户列表
    public static final String TC_PHOTO_REVIEW_ARTICLES_LIST = getNew("/misc/review/comments"); // 点评列表
    //点评详情
    public static final String TC_PHOTO_REVIEW_ARTICLES_INTRO =  getNew("/misc/review/detail");
    //视频投稿比赛广告栏
    public static final String TC_RECOMMEND_SELECTED_VIDEO_CONTEST =  getNew("/misc/config/publisher");
    //当前最频繁访问作者
    public static final String TC_GET_FREQUENT_VISIT_AUTHOR = getNew("/interactive/visit/frequent");
    //作品被访问次数上报
    public static final String TC_REPORT_USER_WORK_VISIT = getNew("/interactive/visit/site-report");
    //发布推荐话题
    public static final String TC_GET_RECOMMEND_TOPIC = getNew("/feed/topic/suggest");
    //作品同步到抖音通告
    public static final String TC_SYNC_WORK_TO_DOUTIN = getNew("/interactive/douyin/work/sync");
    //弹窗频率控制
    public static final String TC_POPUP_FREQUENCY_CONTROL = getNew("/interactive/popup/control");

    //  装备评测
    public static final String TC_EQUIPMENT_DETAIL = getNew("/feed/equip/equipment/detail");
    public static final String TC_EQUIPMENT_WORKS = getNew("/feed/equip/equipment/works");
    public static final String TC_EQUIPMENT_PARAMETER = getNew("/feed/equip/equipment/exif");
    //   排行榜
    public static final String TC_LEADER_BOARD_EQUIPMENTS = getNew("/feed/equip/leaderboard");
    public static final String TC_HOME_EQUIP_HEADER = getNew("/feed/equip/homepage");
    //  热点、评测列表和品牌列表
    public static final String TC_EQUIPMENT_HOT = getNew("/feed/equip/hot");
    public static final String TC_EQUIPMENT_EVALUATION = getNew("/feed/equip/evaluation");
    public static final String TC_EQUIP_BRAND_LIST = getNew("/feed/equip/brand");
    //  品牌聚合页
    public static final String equipmentBrandHeaderUrl = getNew("/feed/equip/brand/header");
    // 获取品牌器材筛选瀑布流列表
    public static final String equipmentFeedWithFilterUrl = getNew("/feed/equip/filter");
    // 获取品牌器材筛选所需的字段
    public static final String equipmentFilterParamsUrl = getNew("/feed/equip/filter-param");


    /**
     * Built at call time, so the result follows the testing switch as it stands at that call,
     * unlike the constants. brandSlug is joined as a raw path segment; a null slug ends the url in
     * "/brand/null".
     */
    public static String equipmentBrandFeedUrl(String brandSlug) {
        return getNew("/feed/equip/brand/" + brandSlug);
    }

    /**
     * Static but not final, so code elsewhere can reassign it. It still gets its first value at
     * class load from getNew().
     */
    public static String TC_SUB_NAVIGATION = getNew("/misc/app/sub-nav");//获取首页补充导航
    /**
     * Also not final, and has the same path as TC_DISCOVER_CATEGORY. Each was built separately, so
     * changing or reassigning one leaves the other unchanged.
     */
    public static String TC_NOTE_LIST = getNew("/feed/app/category");//获取笔记列表新接口，即笔记频道换为UGC频道
    public static final String TC_HOT_WORK_HEAD_DATA = getNew("/feed/hot");//获取热门筛选信息
    public static final String TC_CONTRIBUTION_VERIFIED_CHECK = getNew("/account/white-verify"); // 是否通过官方认证


    public static final String CATEGORY_SETTING_LIST = getNew("/misc/app/category-setting");//作品编辑类型选择列表

    public static final String BLOG_CATEGORY_INFO = getNew("/misc/post/%s/category");//作品类别和选项

    public static final String TC_HOME_DISCOVER = getNew("/feed/discover");//发现页接口
    public static final String TC_WORK_AUTH= getNew("/misc/user/works/authorized");//作者作品授权接口

    //发布作品页，上传作品后弹窗标记授权
    public static final String TC_NEED_WORK_AUTH= getNew("/misc/user/notification/check");

    //金币、通宵、核对地址弹窗
    public static final String TC_ONE_KEY_SUBMIT_POPUP = getNew("/misc/one-click-submit/popup");
    //获取核对地址资料
    public static final String TC_ONE_KEY_SUBMIT_NOTICE = getNew("/misc/one-click-submit/notice");
    //核对/修改地址
    public static final String TC_ONE_KEY_SUBMIT_CONFIRM = getNew("/misc/one-click-submit/confirm");



    /**
     * Beta hosts that replaceHost() rewrites to the online domain when the current domain is an
     * online one. It lists API_HOST, so it must stay below that declaration to see a value. The
     * order of entries mirrors HOSTS_ONLINE, but replaceHost() only tests membership.
     */
    private static final String[] HOSTS_BETA = new String[]{
            API_HOST,
            "s1.appbeta.photoapp.example",
            HOST_MOBILE,
            "ws.appbeta.photoapp.example",
            APP_PHOTO_DEFAULT_HOST
    };

    /**
     * Online hosts that replaceHost() rewrites when the current domain contains "appbeta". Each
     * entry matches the host itself and any subdomain ending in "." plus that entry.
     */
    private static final String[] HOSTS_ONLINE = new String[]{
            "api.photoapp.example",
            "s1.photoapp.example",
            "m.photoapp.example",
            "ws.photoapp.example",
            "photo.photoapp.example"
    };

    /**
     * A url on a host written into the code: while the testing domain is on and a testing server
     * is set, the same path on that server; otherwise the url as given.
     */
    public static String onTestingServer(String url) {
        // Both the server and the switch are read again from TestingEnvManager on each call, so
        // method callers see the current state, while constants keep the state from class load.
        String server = TestingEnvManager.INSTANCE.getTestingServer();
        // With testing off, or an empty testing server, the url comes back unchanged, so every
        // call site works the same with or without a testing setup.
        if (!TestingEnvManager.INSTANCE.isTestingDomainEnable() || server.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    /**
     * Picks the API host, or the testing base when the testing domain is enabled. The suffix is
     * joined with nothing in between, so every suffix passed here starts with "/".
     */
    private static String get(String suffix) {
        // Only this host name is handed to TestingEnvManager; the scheme and any port of the
        // testing base come from testingBaseUrl().
        final String API_TESTING_HOST = "testingapi.appbeta.photoapp.example";
        if (TestingEnvManager.INSTANCE.isTestingDomainEnable()) {

            return TestingEnvManager.INSTANCE.testingBaseUrl(API_TESTING_HOST) + suffix;
        }

        return new StringBuilder().append(HOST_PROTOCOL).append(API_HOST).append(suffix).toString();
    }

    /**
     * getNew() differs from get() only in the normal prefix, which is the main domain with
     * "/gapi".
     */
    private static String getNew(String suffix) {
        final String API_TESTING_HOST = "testingapi.appbeta.photoapp.example";
        if (TestingEnvManager.INSTANCE.isTestingDomainEnable()) {
            // With testing on, getNew() uses the same testing host as get() and adds no "/gapi",
            // so get(x) and getNew(x) return equal strings for the same suffix.
            return TestingEnvManager.INSTANCE.testingBaseUrl(API_TESTING_HOST) + suffix;
        }
        return new StringBuilder().append(HOST_PROTOCOL)
            .append(NEW_API_HOST).append(suffix)
            .toString();
    }

    /**
     * 这里并不是APP ,是WebView
     */
    private static String getWebNewUrl(String suffix) {
        // The testing host is "testing." followed by DEF_DOMAIN, read at each call; by then class
        // initialization has passed the DEF_DOMAIN line.
        String API_TESTING_HOST = "testing."+DEF_DOMAIN;
        if (TestingEnvManager.INSTANCE.isTestingDomainEnable()) {
            return TestingEnvManager.INSTANCE.testingBaseUrl(API_TESTING_HOST) + suffix;
        }
        return new StringBuilder().append(HOST_PROTOCOL)
            .append(HOST).append(suffix)
            .toString();
    }

    private static String getWebMobileUrl(String suffix) {
        // The testing host name is made by joining "testing" and HOST_MOBILE directly, and it is
        // passed to testingBaseUrl() as it stands.
        String API_TESTING_HOST = "testing"+HOST_MOBILE;
        if (TestingEnvManager.INSTANCE.isTestingDomainEnable()) {
            return TestingEnvManager.INSTANCE.testingBaseUrl(API_TESTING_HOST) + suffix;
        }
        return new StringBuilder().append(HOST_PROTOCOL)
                .append(HOST_MOBILE).append(suffix)
                .toString();
    }
    /**
     * Moves a url between environments. A null or empty url is returned as given, so null input
     * gives null back.
     */
    public static String replaceHost(String url) {
        String appBetaHost = "appbeta";
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        // An empty domain from AppSettingManager leaves every url unchanged, because the rewrite
        // below only runs when a domain is known.
        String defDomain = AppSettingManager.instance().getDomain();
        if(!TextUtils.isEmpty(defDomain)) {
            // Picks the host set of the other environment: a domain containing "appbeta" means
            // beta is current, so online hosts are the ones to rewrite, and the reverse otherwise.
            String[] hosts = defDomain.contains(appBetaHost)?
                    HOSTS_ONLINE:
                    HOSTS_BETA;

            // defHost is the root domain of that other environment and is the text that gets
            // replaced in the url.
            String defHost = defDomain.contains(appBetaHost)?
                    "photoapp.example":
                    "appbeta.photoapp.example";

            // Uri.parse gives a null host for strings without an authority part, such as relative
            // paths; both checks below then fail and the url is returned unchanged.
            String host = Uri.parse(url).getHost();
            boolean needReplace = false ;
            for (String s : hosts) {
                // The url matches if its host is the other root domain itself, or equals a listed
                // host, or is a subdomain of one, all case-insensitively. The first check does not
                // depend on s, so a bare root-domain host matches on the first pass. For example,
                // "cdn.s1.photoapp.example" ends with ".s1.photoapp.example" and matches under a
                // beta domain.
                if ((host != null && host.equalsIgnoreCase(defHost))
                        || (host != null && (host.equalsIgnoreCase(s) || host.endsWith("." + s))))  {
                    needReplace = true;
                    break;
                }
            }

            if (needReplace) {
                return url.replaceFirst(defHost, defDomain);
            }
        }
        return url;
    }

    /**
     * 图片下载地址
     */
    public static String getPhotoDownloadUrl(String postId) {
        return onTestingServer(new StringBuilder().append(HOST_PROTOCOL)
                .append(HOST).append("/photo/")
                .append(postId).append("/download/")
                .toString());
    }

    public static String douyinPushUrl(String utmSource){
        // The base already has a query, so the source is added with "&". The value is joined
        // without encoding, and a null gives "utm_source=null".
        return getWebMobileUrl("/douyin-push?no_inset=1&no_more=1") + "&utm_source="+utmSource;
    }

    /**
     * 发布模板
     */
    public static String getPublishTemplateUrl(){
        // Built at each call, so the result follows the current testing state, unlike the field
        // constants.
        return getNew("/publisher/edit/template");
    }
    /**
     * 意见反馈等
     */

    public static String getFeedbackUrl(String query){
        // The base already ends its query with "no_back=1", so query is joined directly and needs
        // its own leading "&". For example "&from=me" gives "...&no_back=1&from=me".
        return getWebMobileUrl("/feedback/hot-list?no_navigation=1&no_more=1&no_head=1&no_back=1") +query;
    }

    public static String getFeedbackHistoryUrl(String query){
        // Same joining rule as getFeedbackUrl(): query goes right after "no_back=1" with nothing
        // inserted between them.
        return getWebMobileUrl("/feedback/history?no_navigation=1&no_more=1&no_head=1&no_back=1")+query;
    }


    public static String upcCollectionUrl(String query){
        // query is joined raw after the fixed flags, so any separator it needs has to be part of
        // the string the caller passes.
        return getWebMobileUrl("/billing/center/information_collection?no_navigation=1&no_more=1&no_head=1&no_back=1")+query;
    }


    public static String collectAddressBookReportUrl(){
        // Goes through getNew() at call time, so testing mode gives the shared testing host with
        // no "/gapi".
        return getNew("/account/collect_report");
    }

    public static String getCompetitionPolymerizationWebUrl(String eventId){
        // eventId becomes a path segment right before the fixed query. For example "42" gives
        // "/event-collect/42?no_navigation=1&no_more=1&no_head=1&no_back=1" on the mobile host.
        return getWebMobileUrl("/event-collect/"+eventId+"?no_navigation=1&no_more=1&no_head=1&no_back=1");
    }

    /**
     * v2积分相关
     */
    public static String getV2Status() {
        // Built anew at each call through getNew(), so it reflects the testing switch at the
        // moment of the call.
        return getNew("/misc/point/v2/status");
    }

    /**
     * 获取签到状态
     */
    public static String getCheckInStatus(String siteId) {
        // Gives the same path shape as TC_USER_GET_SITES formatted with siteId, but it is built at
        // call time and joins siteId without String.format.
        return getNew("/misc/site/"+siteId);
    }

    /**
     * 积分签到
     */
    public static String onCheckIn() {
        // Uses get(), so unlike the point status url above it lands on the API host, not under
        // "/gapi".
        return get("/point/check-in");
    }

    /**
     * (区块链存证)获取带有区块链存证标识的作品列表--用户授权，展示用户的作品(总榜)
     */
    public static String getBlockchainCochainWorks() {
        // The suffix is passed as written, so every character of it, including anything after
        // "works", ends up in the url.
        return getNew("/feed/ledger/works ");
    }

    /**
     * (区块链存证)上链--图转文图接口，上传后通过status来判断上链的状态
     */
    public static String imageAddLedger() {
        // Built with getNew() on each call.
        return getNew("/misc/ledger/add");
    }

    /**
     * (区块链存证)提交认证
     */
    public static String verificationApply() {
        // Built with getNew() on each call, separate from the web page url held in
        // VERIFICATION_APPLY.
        return getNew("/misc/verification/apply");
    }
}
