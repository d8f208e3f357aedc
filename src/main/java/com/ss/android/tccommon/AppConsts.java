/*
 * Holds shared status strings, map keys, a download path, a referer URL and the host names for
 * several API services.
 */
package com.ss.android.tccommon;

public class AppConsts {
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_ERROR = "error";
    public static final String KEY_DATA = "data";

    public static final String KEY_MESSAGE = "message";


    /**
     * DOWNLOAD_DIR and http_refer are not final, so any code can reassign them at runtime, unlike
     * the other fields here.
     */
    public static String DOWNLOAD_DIR = "/news_article";


    public static String http_refer = "http://nativeapp.newsapp.example";

    public static final String API_HOST_SRV = "ichannel.apihost.example";
    public static final String API_HOST_LOG = "log.apihost.example";
    public static final String API_HOST_API = "isub.apihost.example";
    public static final String API_HOST_I = "ib.apihost.example";
    public static final String API_HOST_MON = "mon.apihost.example";
    public static final String API_HOST_SI = "security.apihost.example";//https的安全域名


}
