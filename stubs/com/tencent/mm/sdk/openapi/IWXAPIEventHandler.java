// Stand-in for the legacy WeChat SDK (libammsdk, com.tencent.mm.sdk), which no registry serves; the pay code still uses it.
// Receives WeChat's requests and answers from handleIntent.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
