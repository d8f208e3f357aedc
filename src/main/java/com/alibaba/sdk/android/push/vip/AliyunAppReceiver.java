/*
 * Adapts Agoo IRegister results to an AccsInitCallback, forwarding failure strings and the success
 * value unchanged; a null callback turns both into no-ops.
 */
package com.alibaba.sdk.android.push.vip;

import com.taobao.agoo.IRegister;

public class AliyunAppReceiver extends IRegister {
    private AccsInitCallback callback;

    public AliyunAppReceiver(AccsInitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(String s1, String s2) {
        if (callback != null) {
            callback.onAccsFailure(s1, s2);
        }
    }

    @Override
    public void onSuccess(String s) {
        if (callback != null) {
            callback.onAccsSuccess(s);
        }
    }
}
