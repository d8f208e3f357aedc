// Stand-in for the Weibo SDK (com.sina.weibo.sdk, 3.x and 4.x API as the app mixes them), which no registry serves.
// 4.x share outcome.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
