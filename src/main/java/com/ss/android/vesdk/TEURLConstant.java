/*
 * Holds fixed endpoint strings for monitoring settings, monitoring data collection and device hub
 * settings. There are China and overseas monitor groups with numbered backups, plus device hub
 * base URLs for test and three regions. The device hub values end in a query separator so that
 * callers can append parameters. Several constants share the same value, so choosing between them
 * does not change the endpoint as written here.
 */
package com.ss.android.vesdk;

public class TEURLConstant {
    public static final String CHINA_MONITOR_DEFAULT_URL = "https://monitor-a.example/monitor/appmonitor/v2/settings";
    public static final String CHINA_MONITOR_DEFAULT_URL_BACKUP = "https://settings-b.example/monitor/appmonitor/v2/settings";
    public static final String CHINA_MONITOR_DEFAULT_COLLECT_URL = "https://monitor-a.example/monitor/collect/";
    public static final String CHINA_MONITOR_DEFAULT_COLLECT_URL_BACKUP1 = "https://monitor-b.example/monitor/collect/";
    public static final String CHINA_MONITOR_DEFAULT_COLLECT_URL_BACKUP2 = "https://monitor-c.example/monitor/collect/";
    public static final String CHINA_MONITOR_DEFAULT_COLLECT_URL_BACKUP3 = "https://monitor-d.example/monitor/collect/";

    public static final String OVERSEA_MONIITOR_DEFAULT_URL = "https://monitor-a.example/monitor/appmonitor/v2/settings";
    public static final String OVERSEA_MONIITOR_DEFAULT_URL_BACKUP1 = "https://settings-b.example/monitor/appmonitor/v2/settings";
    public static final String OVERSEA_MONIITOR_DEFAULT_URL_BACKUP2 = "https://settings-b.example/monitor/appmonitor/v2/settings";
    public static final String OVERSEA_MONIITOR_DEFAULT_COLLECT_URL = "https://monitor-a.example/monitor/collect/";
    public static final String OVERSEA_MONIITOR_DEFAULT_COLLECT_URL_BACKUP1 =  "https://monitor-b.example/monitor/collect/";

    /**
     * The test URL has a slash before the query separator, while the three regional URLs have the
     * same value as one another.
     */
    public static final String DEVICE_HUB_BASE_URL_TEST = "https://effects-a.example/devicehub/getSettings/?";
    public static final String DEVICE_HUB_BASE_URL_CHINA = "https://effects-a.example/devicehub/getSettings?";
    public static final String DEVICE_HUB_BASE_URL_SINGAPORE = "https://effects-a.example/devicehub/getSettings?";
    public static final String DEVICE_HUB_BASE_URL_US = "https://effects-a.example/devicehub/getSettings?";

}
