// Stand-in for the legacy WeChat SDK (libammsdk, com.tencent.mm.sdk), which no registry serves; the pay code still uses it.
// A request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
