package com.ss.android.evvidex.wxapi;

import com.ss.android.evvidex.common.http.Urls;

import platform.social.BaseWXEntryActivity;

/**
 * The WeChat SDK finds this class by name in the wxapi package. All behavior is inherited; the code's WeChat API host
 * goes where the app's testing switch points its other hosts.
 */
public class WXEntryActivity extends BaseWXEntryActivity {

    @Override
    protected String wxApiUrl(String url) {
        return Urls.onTestingServer(url);
    }
}
