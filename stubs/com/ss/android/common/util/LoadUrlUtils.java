// Stand-in for the maker's base-library LoadUrlUtils (com.ss.android.common.util), which no registry serves.
package com.ss.android.common.util;

import android.webkit.WebView;

public class LoadUrlUtils {
    private LoadUrlUtils() {
    }

    public static void loadUrl(WebView webView, String url) {
        if (webView != null && url != null) {
            webView.loadUrl(url);
        }
    }
}
