// Stand-in for the Taobao Agoo push channel (com.taobao.agoo), served only by Aliyun's own repository: the
// outcome of registering with Agoo (a device token, or an error code and message).
package com.taobao.agoo;

public abstract class IRegister {
    public abstract void onSuccess(String deviceToken);

    public abstract void onFailure(String errorCode, String errorMessage);
}
