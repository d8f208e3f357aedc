package com.ss.android.evvidex.setting.controller;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.BaseActivity;
import com.ss.android.evvidex.common.base.BaseWebView;
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.setting.model.BindQQResultModelModel;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * webview 绑定qq账号
 */

public class BindQQActivity extends BaseActivity {

    private BaseWebView mWebView;

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Decoding first lets the scheme and parameter match in plain form. A decoding
                // error drops into the catch, and the raw URL is then loaded.
                String nativeUrl = URLDecoder.decode(url, "UTF-8");
                if (nativeUrl.contains("evvidex://")) {
                    ArrayList<String> keys = new ArrayList<>();
                    keys.add("app_data");
                    HashMap<String, String> reqMap = BridgeUtil.parseEvvidexUrlParameter(nativeUrl, keys);
                    // A null or empty map skips the result path, and the URL is loaded as an
                    // ordinary page.
                    if(reqMap != null && reqMap.size() > 0){
                        String appDataValue = reqMap.get("app_data");
                        Gson gson = new Gson();
                        Type type = new TypeToken<BindQQResultModelModel>(){}.getType();
                        // Malformed JSON throws and is swallowed below. A JSON null gives a null
                        // model, which also falls through to loading the URL.
                        BindQQResultModelModel model = gson.fromJson(appDataValue, type);
                        if(model != null){
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("qq_auth_res", model);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Loading the URL here and returning true keeps every navigation inside this WebView
            // rather than handing it to another app.
            mWebView.loadUrl(url);
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.page_title)).setText("QQ登录");
        mWebView = (BaseWebView)findViewById(R.id.bind_webview_qq);
        // firstLoad dereferences mWebView, so it runs only after the view has been found and its
        // clients have been set.
        if (mWebView!=null) {
            mWebView.setWebChromeClient(new WebChromeClient());
            mWebView.setWebViewClient(mWebViewClient);
            firstLoad();
        }
    }

    @Override
    public void firstLoad() {
        HashMap<String, String> header = new HashMap<>();
        header.put("platform", "android");
        mWebView.loadUrl(Urls.TC_BIND_QQ);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getViewLayout() {
        return R.layout.bind_for_qq_activity;
    }
}
