// Stand-in for the Toutiao account open SDK (com.bytedance.sdk.account), which no registry serves; the app's tree holds its TTOpenApiFactory/TTOpenApiImpl.
// The client's answer: errorCode 0 is success, -2 cancelled by the user.
package com.bytedance.sdk.account.common.model;

public abstract class BaseResp {
    public int errorCode;
    public String errorMsg;

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public boolean isCancel() {
        return errorCode == -2;
    }
}
