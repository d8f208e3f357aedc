/*
 * App-wide constants: intent bundle keys, swipe modes, URI schemes, endpoint URLs, distribution
 * channel names and channel lists, HTTP header names, operation error codes and status strings.
 * The class extends CommonConstants, so code can reach these together with the inherited members
 * through one type. All values are static finals set when the class is initialized, and nothing
 * here changes them afterward.
 */
package com.ss.android.newmedia;

import com.ss.android.tccommon.util.CommonConstants;

/**
 * global app constants
 */
public class AbsConstants extends CommonConstants {

    /**
     * 120 * 1000 is 120000 milliseconds, two minutes; the int product fits and is widened to long.
     */
    public static final long BLOCK_WV_NETWORK_DELAY_MILLIS = 120 * 1000;

    /**
     * Keys for extras passed in a bundle; the stored values are the string literals, not the field
     * names.
     */
    public static final String BUNDLE_SLIDE_OUT_LEFT = "slide_out_left";
    public static final String BUNDLE_TIP = "tip";
    public static final String BUNDLE_USE_ANIM = "use_anim";

    /**
     * Bundle key under which a flag about reusing a cached list is passed.
     */
    public static final String BUNDLE_USE_CACHED_LIST = "use_cached_list";

    /**
     * The field name is spelled BUNDEL, but callers only see the literal "use_swipe" as the key.
     */
    public static final String BUNDEL_USE_SWIPE = "use_swipe";
    public static final String BUNDLE_SWIPE_MODE = "swipe_mode";
    /**
     * The three swipe modes are plain ints 0, 1 and 2, kept under the BUNDLE_SWIPE_MODE key.
     */
    public static final int SWIPE_MODE_NONE = 0;
    public static final int SWIPE_MODE_LEFT = 1;
    public static final int SWIPE_MODE_RIGHT = 2;

    /**
     * Keys for the referer value and the toolbar flag.
     */
    public static final String BUNDLE_REFERER = "referer";
    public static final String BUNDLE_SHOW_TOOLBAR = "show_toolbar";

    /**
     * The key carries a "bundle_" prefix, unlike most keys above.
     */
    public static final String BUNDLE_USER_ID = "bundle_user_id";

    /**
     * The standard MIME type for an Android package archive.
     */
    public static final String MIME_APK = "application/vnd.android.package-archive";

    /**
     * Scheme names are stored without the "://" separator.
     */
    public static final String SCHEME_LOCALSDK = "localsdk";
    public static final String SCHEME_SNSSDK = "snssdk";
    public static final String SCHEME_SSLOCAL = "sslocal";

    /**
     * These URL fields are computed once, at class initialization, from path strings passed to i;
     * every path begins and ends with a slash.
     */
    public static final String BROWSER_INFO_URL = i("/service/1/z_browser_info/");//客户端审核浏览器的技术指标
    public static final String FAQ_URL = i("/faq/v2/");//服务器返回通用问题

    /**
     * Same pattern as above, but the paths are passed to api instead of i.
     */
    public static final String UGC_UPLOAD_IMAGE = api("/2/data/upload_image/");
    public static final String AD_EVENT_URL = api("/2/data/ad_event/");
    public static final String APPSTORE_URL = api("/2/wap/app/");

    /**
     * Report endpoints, one path per kind of reported content.
     */
    public static final String REPORT_ESSAY_URL = i("/feedback/1/report_json/");
    public static final String REPORT_VIDEO_URL = i("/video_api/report/");
    public static final String REPORT_USER_URL = i("/feedback/1/report_user/");
    public static final String REPORT_COMMENT_URL = i("/feedback/1/report_comment/");

    public static final String CMD_FEEDBACK_URL = i("/command/feedback/");

    public static final String UNINSTALL_QUESTION_URL = i("/questionnaire/uninstall/");

    public static final String JS_SDK_CONFIG_URL = i("/client_auth/js_sdk/config/v1/");

    /**
     * Channel identifiers are kept exactly as written, including case, hyphens and digits, because
     * the arrays below hold these same strings.
     */
    public static final String CHANNEL_360 = "360";
    public static final String CHANNEL_91AD = "91ad";
    public static final String CHANNEL_91DINGZHI = "91dingzhi";
    public static final String CHANNEL_ALIOS3 = "alios3";
    public static final String CHANNEL_BAIDU = "baidu";
    public static final String CHANNEL_COOLPAD5313S = "Coolpad5313S";
    public static final String CHANNEL_COOLPAD8297N_W00 = "Coolpad8297N-W00";
    public static final String CHANNEL_COOLPAD8713 = "Coolpad8713";
    public static final String CHANNEL_GFAN = "gfan";
    public static final String CHANNEL_GOOGLE = "google";
    public static final String CHANNEL_HIAPK = "hiapk";
    public static final String CHANNEL_HUAWEI_M100_TL00 = "yidong-HUAWEI-M100-TL00";
    public static final String CHANNEL_HUAWEI_SUR_TL100 = "yidong-HUAWEI-SUR-TL00";
    public static final String CHANNEL_OPPO = "oppo";
    public static final String CHANNEL_SAMSUNG = "SAMSUNG";
    public static final String CHANNEL_TCL_EOS2_i718M = "TCL-EOS2-i718M";
    public static final String CHANNEL_TENGXUN = "tengxun";
    public static final String CHANNEL_XIAOMI = "com/xiaomi";
    public static final String CHANNEL_YUSUN1 = "yusun1";
    public static final String CHANNEL_ZSYYH = "zsyyh";
    public static final String CHANNEL_ITELL = "itell";
    public static final String CHANNEL_LOCAL_TEST = "local_test";
    public static final String CHANNEL_LOCAL_DEV = "local_dev";
    public static final String CHANNEL_GOAPK = "goapk";
    public static final String CHANNEL_WO = "wo";

    /**
     * 不允许微博 sso 登录的渠道
     */
    public static final String[] NO_WEIBO_SSO_CHANNELS = new String[]{
            CHANNEL_HUAWEI_M100_TL00,
            CHANNEL_HUAWEI_SUR_TL100
    };

    /**
     * 不允许启动在线更新的渠道
     */
    public static final String[] NO_ONLINE_UPDATE_CHANNELS = new String[]{
            CHANNEL_WO,
            CHANNEL_SAMSUNG,
            CHANNEL_GOOGLE,
            CHANNEL_91DINGZHI
    };

    /**
     * 禁用 umeng ufp 的渠道
     */
    public static final String[] NO_UMENG_UFP_CHANNELS = new String[]{
            CHANNEL_GFAN,
            CHANNEL_GOAPK,
            CHANNEL_WO,
            CHANNEL_OPPO,
            CHANNEL_SAMSUNG
    };

    //下列相关市场需要拿掉自己网站的市场列表
    public static final String[] NO_OWN_APPLIST_CHANNELS = new String[]{
            CHANNEL_GOAPK,
            CHANNEL_WO,
            CHANNEL_OPPO,
            CHANNEL_SAMSUNG
    };

    //下列相关市场不需要添加桌面快捷方式
    public static final String[] NO_SHORTCUT_CHANNELS = new String[]{
            CHANNEL_XIAOMI,
            CHANNEL_ITELL,
            CHANNEL_YUSUN1,
            CHANNEL_COOLPAD8297N_W00,
            CHANNEL_COOLPAD8713,
            CHANNEL_COOLPAD5313S
    };

    /**
     * 需要启用 Aliyun handler 的渠道
     */
    public static final String[] NEED_ALIYUNHANDLER_CHANNELS = new String[]{
            CHANNEL_ALIOS3
    };

    //默认打开推荐应用的列表
    public static final String[] DEFAULT_OPEN_GUIDE_APP_CHANNELS = new String[]{
            CHANNEL_91AD,
            CHANNEL_GOAPK,
            CHANNEL_ZSYYH,
            CHANNEL_GFAN,
            CHANNEL_HIAPK,
            CHANNEL_LOCAL_DEV
    };

    /**
     * Literal status string marking an expired login.
     */
    public static final String SESSION_EXPIRED = "session_expired"; // 登录过期
    /**
     * HTTP header names spelled with the standard capitalisation.
     */
    public static final String HTTP_H_REFERER = "Referer";
    public static final String HTTP_H_USER_AGENT = "User-Agent";

    /**
     * An Android application package name stored as a constant string.
     */
    public static final String WEIXIN_PKG_NAME = "com.tencent.mm";
    /**
     * A URI prefix that includes scheme, host and path.
     */
    public static final String SOHU_SCHEMA_PREFIX = "sohunews://pr/news";

    /**
     * Operation error codes are plain ints in the range 105 to 113.
     */
    public static final int OP_ERROR_SESSION_EXPIRE = 105;
    public static final int OP_ERROR_NAME_EXISTED = 106;
    public static final int OP_ERROR_INVALID_NAME = 107;
    public static final int OP_ERROR_PLATFORM_EXPIRE = 108;
    public static final int OP_ERROR_ITEM_ACTION_FAIL = 109;
    public static final int OP_ERROR_ANTISPAM = 110;
    public static final int OP_ERROR_CONNECT_SWITCH = 111;
    public static final int OP_ERROR_UGC_POST_TOO_FAST = 112;
    public static final int OP_ERROR_NOT_LOGIN = 113;
    public static final int OP_ERROR_UGC_POST_ACTIVITY_END = 113;

    /**
     * Key names for a message field and a data field.
     */
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_DATA = "data";

    /**
     * The two status values, "error" and "success".
     */
    public static final String STATUS_ERROR = "error";
    public static final String STATUS_SUCCESS = "success";

}
