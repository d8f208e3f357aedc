package com.ss.android.evvidex.account.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.account.login.LoginData;
import com.ss.android.evvidex.common.base.BaseActivity;
import com.ss.android.evvidex.common.base.BaseWebView;
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil;
import com.ss.android.evvidex.common.http.Urls;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

public class LoginQQActivity extends BaseActivity implements View.OnClickListener {
    private BaseWebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = (TextView) findViewById(R.id.page_title);
        title.setText("QQ登录");
        findViewById(R.id.left_btn).setOnClickListener(this);

        mWebView = (BaseWebView) findViewById(R.id.login_webview_qq);
        // firstLoad is only called when the web view was found, since it loads straight into
        // mWebView.
        if (null != mWebView) {
            mWebView.setWebChromeClient(new WebChromeClient());
            mWebView.setWebViewClient(mWebViewClient);
            mWebView.setAlwaysDrawnWithCacheEnabled(true);
            firstLoad();
        }
    }

    @Override
    public void firstLoad() {
        mWebView.loadUrl(Urls.TC_USER_QQ_LOGIN_URL);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
        }
    }

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                String decodedUrl = URLDecoder.decode(url, "UTF-8");
                if (decodedUrl.startsWith("evvidex://")) {
                    ArrayList<String> namelist = new ArrayList<>();
                    namelist.add("app_data");
                    HashMap<String, String> paramerMap = BridgeUtil.parseEvvidexUrlParameter(decodedUrl, namelist);
                    if (null != paramerMap && paramerMap.size() > 0) {
                        String appData = paramerMap.get("app_data");
                        Gson gson = new Gson();
                        Type type = new TypeToken<LoginData>() {
                        }.getType();
                        LoginData loginData = gson.fromJson(appData, type);
                        // Only a result of "SUCCESS" ends the activity, with the data under
                        // "qq_auth_res"; a missing parameter or any other result keeps the page
                        // open, yet the link is still consumed.
                        if (null != loginData && "SUCCESS".equals(loginData.getResult())) {
                            Intent intent = new Intent();
                            Bundle b = new Bundle();
                            b.putSerializable("qq_auth_res", loginData);
                            intent.putExtras(b);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                    return true;
                }
            } catch (Exception e) {
                // An exception from decoding or JSON parsing falls through to loading the
                // original, undecoded URL.
                e.printStackTrace();
            }
            mWebView.loadUrl(url);
            return true;
        }
    };

    @Override
    public int getViewLayout() {
        return R.layout.login_for_qq_activity;
    }
}
