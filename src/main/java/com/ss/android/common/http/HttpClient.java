/*
 * Chooses which IHttpClient backend serves a request, returning either an Apache-based or an
 * OkHttp-based singleton. The static initializer sets the default strategy once per process from
 * the SDK level. getHttpClient replaces that default with OkHttp when the network interceptor
 * turns OkHttp on or the URL is HTTPS.
 */
package com.ss.android.common.http;

import android.annotation.TargetApi;
import android.os.Build;

import com.bytedance.article.common.utility.StringUtils;
import com.ss.android.common.http.impl.SsApacheHttpClient;
import com.ss.android.common.http.impl.SsOkHttpClient;
import com.ss.android.common.util.NetworkUtils;

/**
 * 单独的http包装
 */
public class HttpClient {
    /**
     * Default strategy, set once in the static block; on API 23 and above it is MCombImpl, whose
     * Apache lookup can fall back to OkHttp.
     */
    static BaseImpl IMPL;
    final static BaseImpl OK_IMPL;

    static {
        if (Build.VERSION.SDK_INT >= 23) {
            IMPL = new MCombImpl();
        } else {
            IMPL = new BaseImpl();
        }
        OK_IMPL = new OkImpl();
    }

    /**
     * 取得HttpClient的实现, 优先判断是否返回okhttp
     * 1. 看接口是否被打开
     * 2. 根据url是https开头的
     */
    public static IHttpClient getHttpClient(String url) {
        NetworkUtils.ApiRequestInterceptor interceptor =
                NetworkUtils.getApiRequestInterceptor();
        // A null interceptor skips this check, so the URL test below decides.
        if (interceptor != null && interceptor.isOkHttpOpen()) {
            return OK_IMPL.getHttpClient();
        }

        if (!StringUtils.isEmpty(url) && url.startsWith("https")) {
            return OK_IMPL.getHttpClient();
        }

        return IMPL.getHttpClient();
    }

    /**
     * 取得okhttp的HttpClient实现
     */
    public static IHttpClient getOKHttpClient() {
        return OK_IMPL.getHttpClient();
    }

    private static class BaseImpl {
        public IHttpClient getHttpClient() {
            return SsApacheHttpClient.inst();
        }
    }

    private static class OkImpl extends BaseImpl {

        @Override
        public IHttpClient getHttpClient() {
            return SsOkHttpClient.inst();
        }
    }

    @TargetApi(23)
    private static class MCombImpl extends BaseImpl {

        @Override
        public IHttpClient getHttpClient() {
            IHttpClient client = null;
            // Catching Throwable rather than Exception also covers Error subclasses, so any
            // failure of the Apache singleton yields the OkHttp one.
            try {
                client = SsApacheHttpClient.inst();
            } catch (Throwable throwable) {
                // fall back to okhttp when the apache client cannot be created
                client = SsOkHttpClient.inst();
            }

            return client;
        }
    }

}
