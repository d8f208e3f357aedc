/*
 * Holds the application id that QQShareUtils passes to Tencent.createInstance.
 */
package com.ss.android.evvidex.common.qq;

public class QQConstants {
   public final static String QQ_APPID = "YOUR_QQ_APP_ID";
}
