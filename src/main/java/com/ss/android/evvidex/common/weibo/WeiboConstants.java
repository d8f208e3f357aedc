/*
 * Fixed Weibo settings shared by the login and share code. They cover the app key used to create
 * the share API and request parameters, the OAuth redirect URL and requested scopes, the REST
 * endpoints for picture upload and user info, and key names for account values.
 */
package com.ss.android.evvidex.common.weibo;

public interface WeiboConstants {

    public static final String APP_KEY      = "YOUR_WEIBO_APP_KEY";
    public static final String REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
    /**
     * Requested permissions as a single comma-separated string, joined at compile time.
     */
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"

            + "follow_app_official_microblog,"
            + "invitation_write";

    /**
     * 微博分享接口：上传本地图片 / 网络图片
     */
    public static final String API_WEIBO_SHARE_LOCAL_URL = "https://api.weibo.com/2/statuses/upload.json";
    /**
     * WeiboShareEntryActivity posts only to the local-upload URL above.
     */
    public static final String API_WEIBO_SHARE_NET_URL  = "https://api.weibo.com/2/statuses/upload_url_text.json";


    /**
     * 获取用户信息
     */
    public static final String API_WEIBO_USERINFO = "https://api.weibo.com/2/users/show.json";


    // keys
    public static final String PARAM_KEY_WEIBO_AVATAR_URL      = "weibo_avatar_url";
    public static final String PARAM_KEY_WEIBO_UID            = "weibo_uid";
    public static final String PARAM_KEY_WEIBO_NICK_NAME    = "weibo_nick_name";
    public static final String PARAM_KEY_WEIBO_ACCESS_TOKEN = "weibo_access_token";
    public static final String PARAM_KEY_WEIBO_REFRESH_TOKEN= "weibo_refresh_token";
    public static final String PARAM_KEY_WEIBO_EXPIRES_TIME = "weibo_expires_time";

}
