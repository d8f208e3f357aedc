// Stand-in for the legacy WeChat SDK (libammsdk, com.tencent.mm.sdk), which no registry serves; the pay code still uses it.
// WeChat's answer to a request: errCode 0 is success, -1 failure, -2 cancelled by the user.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
