/*
 * Receives bridge messages from page JavaScript through the @JavascriptInterface method connect
 * and checks the recorded page URL with BridgeUtil.auth. Accepted JSON goes to
 * BridgeUtil.parseJSBridgeMessage together with the IBridge set by setJSBridge. auth sees only the
 * URL last passed to updateCurrentPageUrl, which is about:blank until then.
 */
package com.ss.android.evvidex.common.base.JSBridge;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.ss.android.evvidex.common.applog.LogUtil;

public class JavascriptObject {

    private Handler mHandler;
    private IBridge mIBridge;
    private static final String TAG = "JavascriptObject";
    public final String mJSBridgeClassName = "Evvidex";
    private String mCurrentPageUrl = "about:blank";

    public JavascriptObject(Handler handler) {
        this.mHandler = handler;
    }

    public void setJSBridge(IBridge iBridge) {
        this.mIBridge = iBridge;
    }

    public void updateCurrentPageUrl(String javascriptInterfaceCurrentUrl) {
        this.mCurrentPageUrl = javascriptInterfaceCurrentUrl;
    }

    @JavascriptInterface
    public void connect(final String jsonString) {
        if (!BridgeUtil.auth(mCurrentPageUrl)) {
            LogUtil.e(TAG, "current page url \"" + mCurrentPageUrl + "\" is not allow to dispatch JSB msg");
            return;
        }
        LogUtil.i("JavascriptInterface" + "=" + jsonString);
        // connect runs on a WebView background thread, so dispatch is posted to the Handler's
        // thread; mIBridge is read when the runnable runs, and a null bridge drops the message.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mIBridge != null) {
                    BridgeUtil.parseJSBridgeMessage(jsonString, mIBridge);
                }
            }

        });
    }
}
