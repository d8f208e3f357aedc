// Stand-in for the maker's base-library SSCookieHandler (com.ss.android.common.http), which no registry serves:
// a java.net.CookieHandler backed by the WebView CookieManager, so HTTP clients and web pages share cookies.
package com.ss.android.common.http;

import android.webkit.CookieManager;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SSCookieHandler extends CookieHandler {
    private final CookieManager mCookieManager;

    public SSCookieHandler(CookieManager cookieManager) {
        mCookieManager = cookieManager;
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) {
        String cookie = uri == null ? null : mCookieManager.getCookie(uri.toString());
        if (cookie == null || cookie.isEmpty()) {
            return Collections.emptyMap();
        }
        return Collections.singletonMap("Cookie", Collections.singletonList(cookie));
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) {
        if (uri == null || responseHeaders == null) {
            return;
        }
        for (Map.Entry<String, List<String>> e : responseHeaders.entrySet()) {
            if (e.getKey() != null && ("Set-Cookie".equalsIgnoreCase(e.getKey())
                    || "Set-Cookie2".equalsIgnoreCase(e.getKey())) && e.getValue() != null) {
                for (String value : e.getValue()) {
                    mCookieManager.setCookie(uri.toString(), value);
                }
            }
        }
    }
}
