// Stand-in for the legacy WeChat SDK (libammsdk, com.tencent.mm.sdk), which no registry serves; the pay code still uses it.
// The app-side handle on WeChat; the project gets instances from its own code (no factory of this SDK is called).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
