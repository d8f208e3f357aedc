// Stand-in for the Weibo SDK (com.sina.weibo.sdk, 3.x and 4.x API as the app mixes them), which no registry serves.
// A web page card: actionUrl is the page.
package com.sina.weibo.sdk.api;

import android.text.TextUtils;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;

    @Override
    public boolean checkArgs() {
        return !TextUtils.isEmpty(actionUrl) && !TextUtils.isEmpty(identify);
    }
}
