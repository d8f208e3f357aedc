package com.ss.android.evvidex.common.base;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ss.android.evvidex.common.http.Urls;

/**
 * The app's WebView: JavaScript and DOM storage on (the JS bridge and the app's web pages need
 * them), pages laid out for the view's width, and a white list of the app's own sites.
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * True for an address on the app's own sites: the site domain itself or any host under it,
     * beta and release alike (e.g. m.photoapp.example and m.appbeta.photoapp.example).
     */
    public boolean matchWhiteList(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        String root = Urls.DEF_DOMAIN.substring(Urls.DEF_DOMAIN.indexOf('.') + 1);
        host = host.toLowerCase();
        return host.equals(root) || host.endsWith("." + root);
    }
}
