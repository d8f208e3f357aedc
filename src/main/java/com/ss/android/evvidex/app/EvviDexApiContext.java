/*
 * Supplies the networking layer with this app's context, its request headers, its cache key suffix
 * and a Volley request queue. The queue runs over an OkHttp client that uses the process-wide
 * default cookie handler and keeps an on-disk cache under the article cache directory. The queue
 * is built once and then shared. The headers are rebuilt on every call, so they always carry the
 * current token, device id and vid.
 */
package com.ss.android.evvidex.app;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.squareup.okhttp.OkHttpClient;
import com.ss.android.networking.ApiContext;
import com.ss.android.networking.util.VolleyUtils;
import com.ss.android.evvidex.util.AppUtil;

import java.io.File;
import java.net.CookieHandler;
import java.util.HashMap;
import java.util.Map;

public class EvviDexApiContext implements ApiContext {

    private static final String API_CACHE_DIR = "volley-api";
    private static final String API_CACHE_KEY_SUFFIX = "evvidex";
    private static final int API_CACHE_SIZE = 0x500000; // 5M
    private static final int API_THREAD_POOL_SIZE = 0x4; // 4个线程

    private final Context mContext;
    private RequestQueue mRequestQueue;

    public EvviDexApiContext(Context context) {
        mContext = context;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public RequestQueue getRequestQueue() {
        // Built on the first call and kept, so every later caller shares one queue, one cache
        // directory and one thread pool.
        if (mRequestQueue == null) {
            mRequestQueue = VolleyUtils.newRequestQueue(
                    createClient(), new File(EvviDexApplication.getArticleCacheDir(),
                            API_CACHE_DIR), API_CACHE_SIZE, API_THREAD_POOL_SIZE);
        }
        return mRequestQueue;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Each call returns a new map. The token, device and vid headers are added only when the
        // value is non-null and non-empty, so a missing value leaves its header out instead of
        // sending it blank.
        Map<String, String> headers = new HashMap<String, String>();
        String userToken = AppUtil.getAccountToken();
        if (!TextUtils.isEmpty(userToken)) {
            headers.put("token", userToken);
        }
        String deviceId = AppUtil.getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            headers.put("device", deviceId);
        }
        String vid = AppUtil.getVid();
        if (!TextUtils.isEmpty(vid)) {
            headers.put("vid", vid);
        }
        headers.put("platform", "android");
        return headers;
    }

    @Override
    public String getCacheKeySuffix() {
        return API_CACHE_KEY_SUFFIX;
    }

    private static OkHttpClient createClient() {
        OkHttpClient client = new OkHttpClient();
        // Reads the default handler once, when the queue is built, so a handler installed later is
        // not seen by this client.
        client.setCookieHandler(CookieHandler.getDefault());
        return client;
    }
}
