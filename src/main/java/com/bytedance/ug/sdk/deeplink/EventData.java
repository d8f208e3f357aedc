/*
 * Builds the JSON payloads for activation and token events, each tagged with growth_deepevent "1".
 * Errors are logged and a partly filled object is still returned.
 */
package com.bytedance.ug.sdk.deeplink;

import android.text.TextUtils;

import org.json.JSONObject;

class EventData {
    /**
     * 获取schema参数
     */
    static JSONObject getSchemeParams(UriType uriType) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Reads the action URI stored by DeepLinkApi, so it must be set first. A null value
            // removes the key rather than storing null.
            jsonObject.put(EventConstants.PARAM_KEY_ACT_URI, DeepLinkApi.getActionUri());
            jsonObject.put(EventConstants.PARAM_KEY_ACT_URI_TYPE, uriType.toString());
            //当前时间以秒为单位
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            jsonObject.put(EventConstants.PARAM_KEY_ACT_TIME, time);
            jsonObject.put(EventConstants.PARAM_KEY_GROWTH_DEEPEVENT, "1");
        } catch (Throwable e) {
            LogUtil.e(DeepLinkApi.TAG, "EventData getSchemeParams error", e);
        }
        return jsonObject;
    }
    /**
     * 获取token参数
     */
    static JSONObject getTokenParams(String token) {
        // A null or empty token is sent as "".
        String value = TextUtils.isEmpty(token) ? "" : token;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EventConstants.PARAM_KEY_DATA, value);
            jsonObject.put(EventConstants.PARAM_KEY_GROWTH_DEEPEVENT, "1");
        } catch (Throwable e) {
            LogUtil.e(DeepLinkApi.TAG, "EventData getTokenParams error", e);
        }
        return jsonObject;
    }
}
