/*
 * Holds the app ID that QQShareUtils passes to Tencent.createInstance.
 */
package com.ss.android.evvidex.qq;

public class QQConstants {
    /**
     * QQ open API
     *
     */
    public final static String QQ_APPID = "YOUR_QQ_APP_ID";
}
