package com.ss.android.evvidex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.applog.LogUtil;
import com.ss.android.evvidex.base.BaseActivity;
import com.ss.android.evvidex.base.BaseWebView;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.util.Utils;
import com.ss.android.evvidex.weibo.WeiboUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Found in initView and released in onDestroy.
     */
    private BaseWebView mBaseWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WeiboUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void fristLoad() {

    }

    private void initView() {

        mBaseWebView = (BaseWebView) findViewById(R.id.search_webview);
        mBaseWebView.setWebChromeClient(new WebChromeClient());
        mBaseWebView.setWebViewClient(mWebViewClient);
        // A cached copy is used whenever one exists, even a stale one; the network is used only
        // when nothing is cached.
        mBaseWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mBaseWebView.loadUrl(Urls.TC_EXPLORE_WEB_URL);
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

    }

    @Override
    public void onClick(View v) {

    }

    private WebViewClient mWebViewClient = new WebViewClient() {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            try {
                url = URLDecoder.decode(url, "UTF-8");
                LogUtil.d("-----url=" + url);
                if (url.startsWith("evvidex://")) {
                    ArrayList<String> parameters = new ArrayList<String>();
                    parameters.add("id");
                    parameters.add("type");
                    parameters.add("tag_name");
                    HashMap<String, String> parameterMap = Utils.parseUrlParameter(url, parameters);
                    // A link with no parsed parameters is swallowed without navigating.
                    if (parameterMap == null || parameterMap.size() <= 0) {
                        return true;
                    }
                    String id = parameterMap.get("id");
                    String type = parameterMap.get("type");
                    String tagName = parameterMap.get("tag_name");

                    if ("tag".equalsIgnoreCase(type)) {
                        //调整到专题页面
                        IntentUtils.startTagListActivity(WebViewActivity.this, id, tagName, mReferer);
                        // Applied right after the start call so the new screen slides in from the
                        // right.
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_from_stop);

                    } else if ("site".equalsIgnoreCase(type)) {
                        //调整到个人主页
                        IntentUtils.startMinePageActivity(WebViewActivity.this, id, mReferer);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_from_stop);
                    }
                } else {
                    // Non-evvidex links take the default handling, which lets the WebView load the
                    // decoded URL itself.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Reached for handled evvidex links and after a decoding failure, so the WebView does
            // not load the URL.
            return true;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mBaseWebView != null) {
            // Loading is stopped before destroy, and the field is nulled so a second onDestroy
            // skips this block.
            mBaseWebView.stopLoading();
            mBaseWebView.destroy();
            mBaseWebView = null;
        }
    }
}
