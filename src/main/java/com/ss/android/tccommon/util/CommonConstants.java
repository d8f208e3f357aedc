/*
 * Builds absolute URLs by joining fixed scheme-plus-host prefixes with relative paths, and defines
 * integer message and error codes. Each of the four helpers prepends one prefix, and only the
 * security host uses https. Three location URLs are built with i() when the class initializes.
 */
package com.ss.android.tccommon.util;

public class CommonConstants {
    public static final String API_HOST_API_SNSSDK = "isub.apihost.example";
    public static final String API_HOST_I_SNSSDK = "ib.apihost.example";
    public static final String API_HOST_SI_SNSSDK = "security.apihost.example";
    public static final String API_HOST_SRV_SNSSDK = "ichannel.apihost.example";
    public static final String API_URL_PREFIX_API = "http://" + API_HOST_API_SNSSDK;
    public static final String API_URL_PREFIX_I = "http://" + API_HOST_I_SNSSDK;
    public static final String API_URL_PREFIX_SI = "https://" + API_HOST_SI_SNSSDK;//https的安全域名
    public static final String API_URL_PREFIX_SRV = "http://" + API_HOST_SRV_SNSSDK;


    /**
     * Plain concatenation with no slash handling or null check; a null argument yields the prefix
     * followed by the text "null". Only this helper is public, while the others are protected.
     */
    public static String i(String relative_url) {
        return API_URL_PREFIX_I + relative_url;
    }

    protected static String si(String relative_url) {
        return API_URL_PREFIX_SI + relative_url;
    }

    protected static String api(String relative_url) {
        return API_URL_PREFIX_API + relative_url;
    }

    protected static String srv(String relative_url) {
        return API_URL_PREFIX_SRV + relative_url;
    }
    public static final int MSG_OK = 10;
    /**
     * Codes are consecutive so they stay distinct: MSG_ERROR is 11, and the OP_ERROR_ values
     * continue from 12 through 23.
     */
    public static final int MSG_ERROR = MSG_OK + 1;

    public static final int OP_ERROR_NO_CONNECTION = 12;
    public static final int OP_ERROR_CONNECT_TIMEOUT = 13;
    public static final int OP_ERROR_NETWORK_TIMEOUT = 14;
    public static final int OP_ERROR_NETWORK_ERROR = 15;
    public static final int OP_ERROR_SERVER_ERROR = 16;
    public static final int OP_ERROR_API_ERROR = 17;
    public static final int OP_ERROR_UNKNOWN = 18;
    public static final int OP_ERROR_SERVICE_UNAVAILABLE = 19;
    public static final int OP_ERROR_RESPONSE_LENGTH_EXCEED = 20;
    public static final int OP_ERROR_SSL = 21;
    public static final int OP_ERROR_INTERUPTED = 22;
    public static final int OP_ERROR_HIJACK_DATA = 23;

    public static final int OP_ERROR_FILE_NOT_EXSITED = 30;

    public static final int MSG_POST_FEEDBACK_OK = 10001;
    /**
     * Each value is MSG_POST_FEEDBACK_OK plus a distinct offset, so MSG_QUERY_NETWORK is 10001 +
     * 11 = 10012.
     */
    public static final int MSG_POST_FEEDBACK_ERROR = MSG_POST_FEEDBACK_OK + 1;
    public static final int MSG_APP_ALERT_OK = MSG_POST_FEEDBACK_OK + 2;
    public static final int MSG_APP_ALERT_ERROR = MSG_POST_FEEDBACK_OK + 3;
    public static final int MSG_SEND_SETTING_OK = MSG_POST_FEEDBACK_OK + 4;
    public static final int MSG_SEND_SETTING_ERROR = MSG_POST_FEEDBACK_OK + 5;
    public static final int MSG_COMPRESS_OK = MSG_POST_FEEDBACK_OK + 6;
    public static final int MSG_GET_SETTING_OK = MSG_POST_FEEDBACK_OK + 7;
    public static final int MSG_GET_SETTING_ERROR = MSG_POST_FEEDBACK_OK + 8;
    public static final int MSG_SAVE_MESSAGEID_NOW = MSG_POST_FEEDBACK_OK + 9;
    public static final int MSG_BLOCK_WEBVIEW_NETWORK = MSG_POST_FEEDBACK_OK + 10;
    public static final int MSG_QUERY_NETWORK = MSG_POST_FEEDBACK_OK + 11;

    public static final String LOCATION_UPLOAD_URL = i("/location/suloin/");
    public static final String USER_CITY_UPLOAD_URL = i("/location/suusci/");
    public static final String USER_CITY_CANCEL_URL = i("/location/cancel/");
}
