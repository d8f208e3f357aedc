/*
 * Non-instantiable holder for the WeChat app id.
 */
package com.ss.android.evvidex.wxapi;

/**
 * 类描述：微信配置的一些常量（如APPID）
 */
public final class WXConstans {
    private WXConstans() {}

    public static final String KEY_WX_APPID = "YOUR_WX_APP_ID";

}
