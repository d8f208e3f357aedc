/*
 * Holds a URI, an auto-clear-clipboard flag and an app-link callback; the URI and flag are fixed
 * at construction while the callback can be replaced.
 */
package com.bytedance.ug.sdk.deeplink;

import android.net.Uri;

class UriCallPair {
    /**
     * app-link 的 uri
     */
    private Uri uri;

    /**
     * 是否自动清理剪贴板
     */
    private boolean autoClearClipboard;

    /**
     * app link 的回调
     */
    private CallBackForAppLink callBackForAppLink;

    public UriCallPair(Uri uri, boolean autoClearClipboard, CallBackForAppLink callBackForAppLink) {
        this.uri = uri;
        this.autoClearClipboard = autoClearClipboard;
        this.callBackForAppLink = callBackForAppLink;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isAutoClearClipboard() {
        return autoClearClipboard;
    }

    public CallBackForAppLink getCallBackForAppLink() {
        return callBackForAppLink;
    }

    /**
     * Replacing the callback leaves the URI and flag unchanged; a null argument is stored as
     * given.
     */
    public void setCallBackForAppLink(CallBackForAppLink callBackForAppLink) {
        this.callBackForAppLink = callBackForAppLink;
    }
}
