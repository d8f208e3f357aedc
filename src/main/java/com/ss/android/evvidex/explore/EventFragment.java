/*
 * Shows one fixed web page in a BaseWebView and passes every link the page tries to open to
 * IntentUtils instead of navigating to it. onCreateView finds the web view and picks a cache mode
 * from the current connectivity. onViewCreated registers the loading view, loads the page and
 * shows the loading state. The WebViewClient then ends that state: no-connection or finished when
 * the page finishes, and error on a load error.
 */
package com.ss.android.evvidex.explore;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.base.BackHandledFragment;
import com.ss.android.evvidex.base.BaseWebView;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.util.Utils;

public class EventFragment extends BackHandledFragment {

    private InputMethodManager         mInputManager;
    private BaseWebView                mBaseWebView;

    public EventFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the inherited PAGE_TAG, which the WebViewClient later passes to parseWebViewUrl.
        PAGE_TAG = "EventFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The base class inflates the layout named by getLayoutResId, and initView needs that root
        // to find the web view.
        View mRootView = super.onCreateView(inflater, container, savedInstanceState);
        initView(mRootView);
        return mRootView;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.event_fragment;
    }

    private void initView(View view) {
        mBaseWebView = (BaseWebView) view.findViewById(R.id.explore_event_webview);
        mBaseWebView.setWebChromeClient(new WebChromeClient());
        mBaseWebView.setWebViewClient(mWebViewClient);
        WebSettings webSettings = mBaseWebView.getSettings();
        // Connectivity is checked once, at view creation. Online uses normal caching, while
        // offline prefers cached copies even when stale, so the page can still show.
        if (Utils.isConnected(getActivity())) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        /**
         * Progress is ignored; only the WebViewClient callbacks change the loading state.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    }

    /**
     * Created with the fragment, before initView attaches it to the web view.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String pUrl) {
            IntentUtils.parseWebViewUrl(getActivity(), pUrl, PAGE_TAG);
            // Returning true stops the web view from loading the link itself, so the view stays on
            // its first page and IntentUtils decides where the link goes.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Connectivity is checked again because a page can finish from cache while offline; in
            // that case the no-connection state is shown instead of clearing the loader.
            if (!Utils.isConnected(getActivity())) {
                showNoConnect();
            } else {
                loadingFinished();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showError();
        }

    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View mLoadStatelView = view.findViewById(R.id.loading_view);
        // The loading view must be registered before fristLoad, because fristLoad calls
        // showLoading.
        setLoadView(mLoadStatelView);
        fristLoad();
    }

    @Override
    protected void fristLoad() {
        mBaseWebView.loadUrl(Urls.TC_EVENT_WEB_URL);
        showLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
