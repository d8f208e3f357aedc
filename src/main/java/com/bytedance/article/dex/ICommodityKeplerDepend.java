/*
 * Declares initialization with an Application, key and secret, and a call that opens a URL in a
 * web view page.
 */
package com.bytedance.article.dex;

import android.app.Application;

public interface ICommodityKeplerDepend {

    void initCommodityKepler(Application application, String appKey, String appSecret);

    void openWebViewPage(String url);

}
