/*
 * Holds the QQ app id and app key as public string constants.
 */
package com.ss.android.evvidex.common.share;

public class QQConsts {
    /**
     * 应用申请的Appid，这里请替换成自己申请的ID
     */
    public static final String APPID = "YOUR_QQ_APP_ID";

    public static final String APPKEY = "YOUR_QQ_APP_KEY";
}
