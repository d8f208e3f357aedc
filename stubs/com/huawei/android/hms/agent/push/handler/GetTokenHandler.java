// Stand-in for the Huawei HMS agent (com.huawei.android.hms.agent), served only by Huawei's repository: the result
// code of asking for a push token (0: asked).
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rst);
}
