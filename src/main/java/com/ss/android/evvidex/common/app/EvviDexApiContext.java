/*
 * Supplies the networking layer with the app context, a fixed cache-key suffix, the default
 * request queue and request headers. The headers are built from account, settings, app-utility and
 * EvviDexContext values.
 */
package com.ss.android.evvidex.common.app;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.network.ApiQueue;
import com.ss.android.networking.ApiContext;
import com.ss.android.evvidex.common.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class EvviDexApiContext implements ApiContext {
    private final Context mContext;

    public EvviDexApiContext(Context context) {
        this.mContext = context;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public String getCacheKeySuffix() {
        return "evvidex";
    }

    @Override
    public ApiQueue getRequestQueue() {
        return ApiQueue.getDefaultQueue();
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on every call, so the headers reflect the token, device ID and
        // testing flag at the time of each request.
        Map<String, String> headers = new HashMap<>();
        String userToken = AccountManager.instance().getToken();
        // token, device and vid are added only when their value is non-empty, while platform,
        // version and channel are always set.
        if (!TextUtils.isEmpty(userToken)) {
            headers.put("token", userToken);
        }
        String deviceId = AppSettingManager.instance().getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            headers.put("device", deviceId);
        }
        String vid = AppUtil.getVid();
        if (!TextUtils.isEmpty(vid)) {
            headers.put("vid", vid);
        }
        headers.put("platform", "android");
        // Reads through EvviDexContext.getAppContext, so EvviDexContext must be initialized before
        // headers are requested.
        headers.put("version", String.valueOf(EvviDexContext.getAppContext().getManifestVersionCode()));
        headers.put("channel", EvviDexContext.getAppContext().getChannel());
        if (TestingEnvManager.INSTANCE.isTestingEnvEnable()) {
            headers.put("testing", "1");
        }
        return headers;
    }

}
