/*
 * Event names and JSON keys used by EventData and DeepLinkApi when building events that EventUtil
 * forwards to the host.
 */
package com.bytedance.ug.sdk.deeplink;

class EventConstants {

    final static String EVENT_ZLINK_ACTIVATION = "zlink_activation_events";
    final static String EVENT_CLIPBOARD_UPLOAD = "clipboard_upload";
    final static String EVENT_ZLINK_TIMEOUT = "zlink_network_time_consuming";

    /**
     * schema对应的字段
     */
    final static String PARAM_KEY_ACT_URI = "act_uri";
    final static String PARAM_KEY_ACT_URI_TYPE = "act_uri_type";
    /**
     * Holds epoch seconds, written as a string.
     */
    final static String PARAM_KEY_ACT_TIME = "act_time";
    final static String PARAM_KEY_GROWTH_DEEPEVENT = "growth_deepevent";

    /**
     * token对应的字段
     */
    final static String PARAM_KEY_DATA = "data";

    /**
     * 配置异常
     */
    final static String PARAM_KEY_SETTING_ISSUE = "settings_issue";

    /**
     * 请求耗时
     */
    final static String PARAM_TIME_CONSUME = "time_consume";
    final static String PARAM_RESPONSE_CODE= "response_code";
    /**
     * The configured connect timeout in milliseconds, reported alongside the measured request
     * time.
     */
    final static String PARAM_TIME_OUT = "timeout";
}
