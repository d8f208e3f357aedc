package com.ss.android.evvidex.common.applog.monitor.bean;

/**
 * 外部网址推送
 */
public class UrlPushExtraBean extends PushExtraBean {
    //外部网址url
    public String link_url;
}
