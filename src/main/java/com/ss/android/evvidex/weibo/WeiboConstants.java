/*
 * Fixed values for the Weibo integration: the app key, redirect URL and permission scope that
 * build the OAuth request, the REST endpoints used for sharing and user lookup, and the preference
 * keys under which token data is passed to WeiboUtils.
 */
package com.ss.android.evvidex.weibo;

public interface WeiboConstants {
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

	public static final String REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";

	/**
	 * The fragments are joined with no added separator, so every fragment except the last must end
	 * with a comma to keep the list comma-separated.
	 */
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog,"
			+ "invitation_write";
	
	/**
	 * The upload_url_text endpoint takes an image by URL, while the upload endpoint takes the
	 * picture data itself; share2WeiboForWebpage uses the latter.
	 */
	public static final String API_WEIBO_SHARE_NET_URL = "https://api.weibo.com/2/statuses/upload_url_text.json";
	public static final String API_WEIBO_SHARE_LOCAL_URL = "https://api.weibo.com/2/statuses/upload.json";
	public static final String API_WEIBO_USERINFO = "https://api.weibo.com/2/users/show.json";
	
	/**
	 * These keys are what setWeiboOauth2AccessToken writes and the WeiboUtils getters read, so
	 * renaming one changes both sides.
	 */
	public static final String PARAM_KEY_WEIBO_ACCESS_TOKEN = "weibo_access_token";
	public static final String PARAM_KEY_WEIBO_REFRESH_TOKEN = "weibo_refresh_token";
	public static final String PARAM_KEY_WEIBO_UID = "weibo_uid";
	public static final String PARAM_KEY_WEIBO_EXPIRES_TIME = "weibo_expires_time";
	public static final String PARAM_KEY_WEIBO_NICK_NAME = "weibo_nick_name";
	public static final String PARAM_KEY_WEIBO_AVATAR_URL = "weibo_avatar_url";
}
