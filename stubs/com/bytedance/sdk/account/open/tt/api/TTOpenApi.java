// Stand-in for the Toutiao account open SDK (com.bytedance.sdk.account), which no registry serves; the app's tree holds its TTOpenApiFactory/TTOpenApiImpl.
// The app-side handle on the Toutiao client (implemented by the tree's TTOpenApiImpl).
package com.bytedance.sdk.account.open.tt.api;

import android.content.Intent;

import com.bytedance.sdk.account.common.api.BDApiEventHandler;
import com.bytedance.sdk.account.common.model.BaseReq;
import com.bytedance.sdk.account.common.model.BaseResp;
import com.bytedance.sdk.account.common.model.SendAuth;

public interface TTOpenApi {
    boolean handleIntent(Intent intent, BDApiEventHandler eventHandler);

    boolean isAppInstalled();

    boolean isAppSupportAPI(int requireApi);

    boolean openApp();

    boolean sendRemoteRequest(BaseReq request);

    boolean sendInnerResponse(SendAuth.Request request, BaseResp response);

    int getPlatformSDKVersion();

    boolean validateSign();

    boolean sendAuthLogin(SendAuth.Request request);

    boolean sendInnerWebAuthRequest(SendAuth.Request request);
}
