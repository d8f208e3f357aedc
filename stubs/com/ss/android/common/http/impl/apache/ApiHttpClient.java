// Stand-in for the maker's base-library ApiHttpClient (com.ss.android.common.http.impl.apache), which no registry
// serves: the Apache client for API calls; it sends and keeps cookies through the WebView CookieManager and
// records the remote address as MyDefaultHttpClient does.
// Kept beside the project's own files of this package (not in stubs/), since it builds on them.
package com.ss.android.common.http.impl.apache;

import android.webkit.CookieManager;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.HttpHost;

public class ApiHttpClient extends DefaultHttpClient {
    private final CookieManager mCookieManager;

    public ApiHttpClient(HttpParams params, CookieManager cookieManager) {
        super(params);
        mCookieManager = cookieManager;
    }

    public ApiHttpClient(ClientConnectionManager conman, HttpParams params, CookieManager cookieManager) {
        super(conman, params);
        mCookieManager = cookieManager;
    }

    @Override
    protected BasicHttpProcessor createHttpProcessor() {
        BasicHttpProcessor processor = super.createHttpProcessor();
        processor.addRequestInterceptor(MyDefaultHttpClient.interceptor);
        processor.addRequestInterceptor(new HttpRequestInterceptor() {
            @Override
            public void process(HttpRequest request, HttpContext context) {
                String url = url(request, context);
                String cookie = mCookieManager == null || url == null ? null : mCookieManager.getCookie(url);
                if (cookie != null && !cookie.isEmpty()) {
                    request.addHeader("Cookie", cookie);
                }
            }
        });
        processor.addResponseInterceptor(new HttpResponseInterceptor() {
            @Override
            public void process(HttpResponse response, HttpContext context) {
                HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
                String url = request == null ? null : url(request, context);
                if (mCookieManager == null || url == null) {
                    return;
                }
                for (Header h : response.getHeaders("Set-Cookie")) {
                    mCookieManager.setCookie(url, h.getValue());
                }
            }
        });
        return processor;
    }

    private static String url(HttpRequest request, HttpContext context) {
        String uri = request.getRequestLine().getUri();
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            return uri;
        }
        HttpHost host = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
        return host == null ? null : host.toURI() + uri;
    }
}
