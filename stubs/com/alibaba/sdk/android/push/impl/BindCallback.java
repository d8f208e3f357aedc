// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push), served only by Aliyun's own
// repository: the outcome of binding Agoo when push is turned on; success records the switch as "on".
package com.alibaba.sdk.android.push.impl;

import com.taobao.agoo.ICallback;

class BindCallback extends ICallback {
    private final CloudPushServiceHelper$5 turnOn;

    BindCallback(CloudPushServiceHelper$5 turnOn) {
        this.turnOn = turnOn;
    }

    @Override
    public void onSuccess() {
        turnOn.helper.pushOn = true;
        if (turnOn.callback != null) turnOn.callback.onSuccess("on");
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        if (turnOn.callback != null) turnOn.callback.onFailed(errorCode, errorMessage);
    }
}
