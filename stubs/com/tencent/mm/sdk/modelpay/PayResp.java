// Stand-in for the legacy WeChat SDK (libammsdk, com.tencent.mm.sdk), which no registry serves; the pay code still uses it.
// The answer to a PayReq, naming the order by its prepay id.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String prepayId;

    @Override
    public int getType() {
        return 5;
    }
}
