/*
 * Callbacks the deeplink code reaches through DeepLinkApi.getDeepLinkDepend(), supplying IDs, a
 * delay, logging, event reporting, a scheme list and clipboard handling.
 */
package com.bytedance.ug.sdk.deeplink;

import java.util.List;

import org.json.JSONObject;

public interface IDeepLinkDepend {

    String getDeviceId();

    String getAppId();

    long delayMillis();

    void logD(String tag, String msg);

    void logE(String tag, String msg, Throwable e);

    void onEvent(String event, JSONObject params);

    List<String> getSchemeList();

    boolean dealWithClipboard(String content);
}
