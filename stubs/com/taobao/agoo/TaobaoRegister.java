// Stand-in for the Taobao Agoo push channel (com.taobao.agoo), served only by Aliyun's own repository: push is a
// service this build does not reach, so binding (receiving push) fails and unbinding succeeds.
package com.taobao.agoo;

import android.content.Context;

public final class TaobaoRegister {
    private TaobaoRegister() {
    }

    public static void bindAgoo(Context context, ICallback callback) {
        if (callback != null) callback.onFailure("-1", "push service unavailable");
    }

    public static void unbindAgoo(Context context, ICallback callback) {
        if (callback != null) callback.onSuccess();
    }
}
