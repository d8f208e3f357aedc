/*
 * Intercepts OkHttp requests. For a request whose host is exactly api.evvidex.com, it starts a
 * connectivity check against a fixed public URL and only logs the result or the error. It then
 * forwards the original request unchanged.
 */
package com.ss.android.evvidex.common.http.interceptor;

import com.ss.android.evvidex.common.util.LogcatUtils;
import com.ss.android.evvidex.common.util.EvviDexNetworkUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import rx.functions.Action1;

public class TryBaiduInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();

        // The match is exact, so other hosts and subdomains skip the check.
        if (request.url().host().equals("api.evvidex.com")) {
            EvviDexNetworkUtils.isConnectToBaidu("https://www.baidu.com")
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean connected) {
                            LogcatUtils.e("https://www.baidu.com connect result:" + connected);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            LogcatUtils.logException(throwable);
                        }
                    });
        }

        // Proceeding does not depend on the check: the request goes on whatever the check reports,
        // and the outcome is only logged.
        return chain.proceed(request);
    }
}
