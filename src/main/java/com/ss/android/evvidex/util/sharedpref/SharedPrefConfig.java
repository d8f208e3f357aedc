/*
 * String key names for stored values: user account and profile fields, user counters, share-tag
 * data, app start and exit times, an event-rate time, a device id and the in-app notification
 * setting. The class holds only constants, so anything that reads or writes these entries matches
 * them by the string value, not by the constant's name. Changing a value therefore points callers
 * at a different stored entry, and existing data under the old string is no longer found.
 */
package com.ss.android.evvidex.util.sharedpref;

public class SharedPrefConfig {

    public static final String KEY_USER_VID = "user_vid";
    public static final String KEY_USER_ICON = "user_icon";
    public static final String KEY_USER_TOKEN = "user_token";
    public static final String KEY_USER_FOLLOWING = "user_following";
    public static final String KEY_USER_FOLLOWERS = "user_followers";
    public static final String KEY_USER_HOMEPAGE = "user_homepage";
    public static final String KEY_USER_DOMAIN = "user_domain";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_USER_LOCATION = "user_location";
    public static final String KEY_USER_URL = "user_url";
    public static final String KEY_USER_IDENTITY = "user_identity";
    public static final String KEY_USER_TYPE = "user_type";
    public static final String KEY_USER_REGISTERED = "user_registered";
    /**
     * KEY_USER_NAME_UPDATE and KEY_USER_NAME_UPDATED have different values, so they address two
     * separate entries.
     */
    public static final String KEY_USER_NAME_UPDATE = "user_name_update";
    public static final String KEY_USER_DESCRIPTION = "user_desc";
    public static final String KEY_USER_TAGMARKS = "user_tagmarks";
    /**
     * Unlike the user_-prefixed keys above, the counter keys have bare values such as "newstotal".
     */
    public static final String KEY_USER_NEWS_TOTAL = "newstotal";
    public static final String KEY_USER_COMMENTS_TOTAL = "commentstotal";
    public static final String KEY_USER_FOLLOWERS_TOTAL = "followerstotal";
    public static final String KEY_USER_ALL_TOTAL = "alltotal";
    public static final String KEY_USER_NAME_UPDATED = "user_name_updated";
    public static final String KEY_SHARE_TAG_NAME = "share_tag_name";
    public static final String KEY_SHARE_TAG_URL = "share_tag_url";
    public static final String KEY_SHARE_TAG_IMAGE_URL = "share_tag_image_url";

    public static final String KEY_APP_START_TIME = "app_start_time";
    /**
     * The value is "app_end_time" even though the constant is named EXIT, and stored data follows
     * the value.
     */
    public static final String KEY_APP_EXIT_TIME = "app_end_time";

    public static final String KEY_EVENT_RATE_TIME = "event_rate_time";

    public static final String KEY_DEVICE_ID = "device_id";

    public static final String KEY_USER_NOTIFY_SETTING = "notify_setting";//是否接受应用内通知
}
