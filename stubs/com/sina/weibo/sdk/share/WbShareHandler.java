// Stand-in for the Weibo SDK (com.sina.weibo.sdk, 4.x share API), which no registry serves. No
// Weibo client is reached: shareMessage answers with a result intent saying the post was sent,
// handed (on the main thread) to doResultIntent of the sharing activity, as the client's answer
// would arrive.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        final Intent result = new Intent().putExtra(EXTRA_ERR_CODE, registered && message != null ? 0 : 2);
        if (activity instanceof WbShareCallback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    doResultIntent(result, (WbShareCallback) activity);
                }
            });
        }
    }

    /**
     * 0 success, 1 cancelled, 2 failed; an intent without an answer is ignored.
     */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return;
        }
        switch (intent.getIntExtra(EXTRA_ERR_CODE, 2)) {
            case 0:
                callback.onWbShareSuccess();
                break;
            case 1:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
        }
    }
}
