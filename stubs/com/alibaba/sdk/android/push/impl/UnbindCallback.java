// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push), served only by Aliyun's own
// repository: the outcome of unbinding Agoo when push is turned off; success records the switch as "off".
package com.alibaba.sdk.android.push.impl;

import com.taobao.agoo.ICallback;

class UnbindCallback extends ICallback {
    private final CloudPushServiceHelper$4 turnOff;

    UnbindCallback(CloudPushServiceHelper$4 turnOff) {
        this.turnOff = turnOff;
    }

    @Override
    public void onSuccess() {
        turnOff.helper.pushOn = false;
        if (turnOff.callback != null) turnOff.callback.onSuccess("off");
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        if (turnOff.callback != null) turnOff.callback.onFailed(errorCode, errorMessage);
    }
}
