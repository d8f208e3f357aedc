/*
 * Gathers fixed switch values, intervals, counts and string keys for the monitoring code in one
 * place. Because each field is a static final primitive or String given a constant, Java copies
 * its value into every class that reads it. After changing a value, those classes must be
 * recompiled, or they keep using the old one.
 */
package com.bytedance.article.common.monitor;

public class MonitorToutiaoConstants {
    /**
     * Holds the same number that MonitorToutiao compares getCommonSwitch() against before direct
     * counts, direct timers and stores.
     */
    public static final int COMMON_MONITOR_SWITCH = 1;
    public static final int CPU_MONITOR_SWITCH = 0;
    public static final long CPU_MONITOE_INTERVAL = 120;
    public static final long CPU_SAMPLE_INTERVAL = 20;
    public static final int DISABLE_ERROR_API = 0;
    public static final long DNS_REPORT_INTERVAL = 86400;
    /**
     * String keys like this one are matched by exact text, so renaming a value loses any entry
     * saved under the old text.
     */
    public static final String DNS_REPORT_TIME = "last_dns_report_time";
    public static final int ENABLE_NET_STATA = 0;
    public static final String FEED_FPS = "feed";
    public static final long FETCH_SETTING_INTERVAL = 1200;
    public static final int LOG_REPORT_COUNT = 100;
    public static final int LOG_REPORT_INTERVAL = 120;
    public static final long MEM_MONITOR_INTERVAL = 30;
    public static final int MEM_MONITOR_SWITCH = 0;
    public static final String MONITOR_APPHOTSTARTTIME = "monitor_appHotStartTime";
    public static final String MONITOR_APPSTARTTIME = "monitor_appStartTime";
    public static final String MONITOR_CLICKADTOMAIN = "monitor_ClickAdToMain";
    public static final String MONITOR_CONFIG = "monitor_config";
    public static final String MONITOR_CONFIG_REFRESH_TIME = "monitor_configure_refresh_time";
    public static final String MONITOR_NET_CONFIG = "monitor_net_config";
    public static final int REPORT_FAIL_REPEAT_BASE_TIME = 15;
    public static final int REPORT_FAIL_REPEAT_COUNT = 4;
    public static final int TRAFFIC_MONITOR_SWITCH = 0;
    public static final String VIDEO_DETAIL_FPS = "detail_video";
    public static final String ARTICLE_DETAIL_FPS = "detail_article";
    public static final String ARTICLE_DETAIL_COMMENT_FPS = "detail_article_comment";
}
