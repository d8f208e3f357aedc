package com.ss.android.evvidex.common.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ss.android.evvidex.common.base.BaseFragment;
import com.ss.android.evvidex.common.base.BaseWebView;
import com.ss.android.evvidex.common.view.HeaderScrollHelper;

/**
 * A tab page showing the web page at the "url" argument; as a header view pager page it scrolls
 * under the header like a list.
 */
public class CommWebViewFragment extends BaseFragment implements HeaderScrollHelper.ScrollableContainer {

    private BaseWebView mWebView;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new BaseWebView(inflater.getContext());
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        return mWebView;
    }

    @Override
    protected void firstLoad() {
        Bundle args = getArguments();
        Object url = args == null ? null : args.getSerializable("url");
        if (mWebView != null && url != null && !TextUtils.isEmpty(url.toString())) {
            mWebView.loadUrl(url.toString());
        }
    }

    @Override
    public View getScrollableView() {
        return mWebView;
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
