/*
 * Wraps a caller's CommonCallback for turning push off. Failures pass straight through. A success
 * result of "off" is forwarded with no further work. Any other success result starts an Agoo
 * unbind, which receives this wrapper.
 */
package com.alibaba.sdk.android.push.impl;

import com.alibaba.sdk.android.push.CommonCallback;
import com.taobao.agoo.TaobaoRegister;

class CloudPushServiceHelper$4
        implements CommonCallback {
    final CloudPushServiceHelper helper;
    final CommonCallback callback;

    /**
     * The helper supplies the context for unbinding; the callback may be null.
     */
    CloudPushServiceHelper$4(CloudPushServiceHelper helper, CommonCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onFailed(String s1, String s2) {
        if (callback != null) {
            callback.onFailed(s1, s2);
        }
    }

    @Override
    public void onSuccess(String s) {
        // Example: onSuccess("on") skips this branch and unbinds, while onSuccess("off") reports
        // success at once without unbinding.
        if (s.equals("off")) {
            CloudPushServiceHelper.logger.d("already off. return");
            if (callback != null) {
                callback.onSuccess(s);
            }
            return;
        }
        // The caller's callback is not invoked here; the result depends on the UnbindCallback
        // built around this wrapper.
        TaobaoRegister.unbindAgoo(helper.context, new UnbindCallback(this));
    }
}
