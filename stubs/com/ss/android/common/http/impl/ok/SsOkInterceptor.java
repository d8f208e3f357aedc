// Stand-in for the maker's base-library SsOkInterceptor (com.ss.android.common.http.impl.ok), which no registry
// serves: the application interceptor of the shared OkHttp 2 client; it logs each call and its time in debug.
package com.ss.android.common.http.impl.ok;

import com.bytedance.article.common.utility.Logger;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class SsOkInterceptor implements Interceptor {
    private static final String TAG = "SsOkInterceptor";
    private static final SsOkInterceptor sInstance = new SsOkInterceptor();

    public static SsOkInterceptor inst() {
        return sInstance;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        if (Logger.debug()) {
            Logger.d(TAG, request.method() + " " + request.urlString() + " -> " + response.code()
                    + " in " + (System.currentTimeMillis() - start) + " ms");
        }
        return response;
    }
}
