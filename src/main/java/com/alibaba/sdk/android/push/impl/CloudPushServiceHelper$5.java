/*
 * Wraps a caller's CommonCallback for turning push on. Failures pass straight through. A success
 * result of "on" is forwarded directly. Any other success result starts an Agoo bind, which
 * receives this wrapper.
 */
package com.alibaba.sdk.android.push.impl;

import com.alibaba.sdk.android.push.CommonCallback;
import com.taobao.agoo.TaobaoRegister;

class CloudPushServiceHelper$5
        implements CommonCallback {
    final CloudPushServiceHelper helper;
    final CommonCallback callback;

    CloudPushServiceHelper$5(CloudPushServiceHelper helper, CommonCallback callback) {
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
        // Example: onSuccess("off") falls through to bindAgoo, while onSuccess("on") returns
        // success without binding.
        if (s.equals("on")) {
            CloudPushServiceHelper.logger.d("already on, return");
            if (callback != null) {
                callback.onSuccess(s);
            }
            return;
        }
        // The caller's callback is not invoked directly here; it depends on the BindCallback built
        // around this wrapper.
        TaobaoRegister.bindAgoo(helper.context, new BindCallback(this));
    }
}
