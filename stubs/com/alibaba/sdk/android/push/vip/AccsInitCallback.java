// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push.vip), served only by Aliyun's own
// repository: the outcome of starting the ACCS channel that push rides on.
package com.alibaba.sdk.android.push.vip;

public interface AccsInitCallback {
    void onAccsSuccess(String response);

    void onAccsFailure(String errorCode, String errorMessage);
}
