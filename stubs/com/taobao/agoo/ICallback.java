// Stand-in for the Taobao Agoo push channel (com.taobao.agoo), served only by Aliyun's own repository: the
// outcome of binding or unbinding the app.
package com.taobao.agoo;

public abstract class ICallback {
    public abstract void onSuccess();

    public abstract void onFailure(String errorCode, String errorMessage);
}
