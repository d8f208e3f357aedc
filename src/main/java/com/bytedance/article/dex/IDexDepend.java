/*
 * Declares Weibo SSO setup and queries, debug logging and a network check; setAdapter accepts
 * another IDexDepend of the same type.
 */
package com.bytedance.article.dex;

import android.content.Context;

public interface IDexDepend {

    void setAdapter(IDexDepend dependAdapter);

    int getWeiBoSSOReqCode();

    void initWeiboSdk(Context context, String weiboAppKey);

    boolean loggerDebug();

    void loggerD(String tag, String msg);

    boolean isNetworkAvailable(Context context);

    boolean canUseWeiBoSso();

}
