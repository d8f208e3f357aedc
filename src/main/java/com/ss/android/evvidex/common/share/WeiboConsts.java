/*
 * Holds the Weibo app key, app secret and authorization redirect URL as public string constants.
 */
package com.ss.android.evvidex.common.share;

// sina
public class WeiboConsts {
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

    public static final String REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";

    public static final String APP_SECRET = "YOUR_WEIBO_APP_SECRET";
}
