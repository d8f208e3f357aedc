/*
 * Holds a process-wide User-Agent and builds the default header map for API requests from the
 * tokens and device id read from PropertyProxy.
 */
package cn.lorriren.network;

import android.content.Context;
import android.text.TextUtils;

import cn.lorriren.utils.property.PropertyProxy;

import java.util.HashMap;
import java.util.Map;

public class GenericRequestBuilder {
    private static String userAgent;

    public static String getUserAgent() {
        // Falls back lazily to "default-UA", so after setUserAgent(null) the next call restores
        // the default.
        if (userAgent == null) {
            userAgent = "default-UA";
        }
        return userAgent;
    }

    public static void setUserAgent(String ua) {
        userAgent = ua;
    }

    public Map<String, String> buildHttpHeaders(Context ctx) {
        String accessToken = PropertyProxy.getInstance().getAccessToken();
        String sessionToken = PropertyProxy.getInstance().getSessionToken();
        String deviceId = PropertyProxy.getInstance().getDeviceId();
        Map<String, String> headers = new HashMap<>();
        // The access token takes precedence: the session-token header is sent only when no access
        // token is set, never both.
        if (!TextUtils.isEmpty(accessToken)) {
            headers.put("Authorization", "Bearer " + accessToken);
        } else if (!TextUtils.isEmpty(sessionToken)) {
            headers.put("x-lorriren-token", sessionToken);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            headers.put("x-device-id", deviceId);
        }
        // These two headers are added on every call; the HashMap is new each time, so callers may
        // add entries to it.
        headers.put("x-ttnet-enabled", "1");
        headers.put("User-Agent", getUserAgent());
        return headers;
    }
}
