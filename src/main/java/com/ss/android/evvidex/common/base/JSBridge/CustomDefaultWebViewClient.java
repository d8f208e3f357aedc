package com.ss.android.evvidex.common.base.JSBridge;

import android.os.Build.VERSION_CODES;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ss.android.evvidex.common.app.EvviDexHeaderHelper;

import rx.functions.Func2;

public class CustomDefaultWebViewClient extends WebViewClient {


    @Nullable
    private Func2<WebView, String, Boolean> mOverrideUrlLoadingFunc = null;

    /**
     * The function may be null; then every navigation is reloaded with the common headers.
     */
    public CustomDefaultWebViewClient(@Nullable Func2<WebView, String, Boolean> overrideUrlLoadingFunc) {
        super();
        this.mOverrideUrlLoadingFunc = overrideUrlLoadingFunc;
    }

    /**
     * API<24
     *
     * @param view 加载的网页
     * @param url  网页url
     * @return 是否拦截将要加载的网页
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 接管webview中的所有url跳转，带上通用请求头加载
        if (mOverrideUrlLoadingFunc == null || !mOverrideUrlLoadingFunc.call(view, url)) {
            view.loadUrl(url, EvviDexHeaderHelper.instance().headers());
        }
        // Returning true stops the WebView from loading the URL itself, because the function took
        // the URL or the loadUrl above has already started the load.
        return true;
    }

    /**
     * API>=24
     *
     * @param view    加载的网页
     * @param request 加载网页的请求
     * @return 是否拦截将要加载的网页
     */
    @Override
    @RequiresApi(VERSION_CODES.LOLLIPOP)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // The function gets the first chance at the URL. The URL is reloaded with the common
        // headers only when the function is absent or returns false.
        if (mOverrideUrlLoadingFunc == null || !mOverrideUrlLoadingFunc.call(view, url)) {
            view.loadUrl(url, EvviDexHeaderHelper.instance().headers());
        }
        // This is always true: the function took the URL, or it was reloaded just above.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }
}
