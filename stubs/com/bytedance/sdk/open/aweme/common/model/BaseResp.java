// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves.
// The client's answer: errorCode 0 is success, -2 cancelled; getType is 2 for sign-in, 4 for share.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp {
    public int errorCode;
    public String errorMsg;

    public abstract int getType();

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public boolean isCancel() {
        return errorCode == -2;
    }
}
