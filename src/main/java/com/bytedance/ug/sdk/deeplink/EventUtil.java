/*
 * Logs each event and forwards it to the host's IDeepLinkDepend; before init supplies a depend,
 * getDeepLinkDepend throws IllegalStateException.
 */
package com.bytedance.ug.sdk.deeplink;

import org.json.JSONObject;

class EventUtil {
    static void onEvent(String event, JSONObject jsonObject) {
        LogUtil.d(DeepLinkApi.TAG, "onEvent event=" + event + ",jsonObject=" + jsonObject);
        if (DeepLinkApi.getDeepLinkDepend() != null) {
            DeepLinkApi.getDeepLinkDepend().onEvent(event, jsonObject);
        }
    }
}
