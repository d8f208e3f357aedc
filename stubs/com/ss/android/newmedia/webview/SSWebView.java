// Stand-in for the maker's SSWebView (com.ss.android.newmedia.webview), which no registry serves: the library's
// WebView type (pages in it get their URL as given).
package com.ss.android.newmedia.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SSWebView extends WebView {
    public SSWebView(Context context) {
        super(context);
    }

    public SSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
