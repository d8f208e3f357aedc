// Stand-in for the Toutiao account open SDK (com.bytedance.sdk.account), which no registry serves; the app's tree holds its TTOpenApiFactory/TTOpenApiImpl.
// The SDK core the tree's TTOpenApiImpl calls; BDOpenAPiFactory makes it.
package com.bytedance.sdk.account.bdopen.api;

import android.content.Intent;

import com.bytedance.sdk.account.common.api.BDApiEventHandler;
import com.bytedance.sdk.account.common.model.BaseReq;
import com.bytedance.sdk.account.common.model.BaseResp;
import com.bytedance.sdk.account.common.model.SendAuth;

public interface BDOpenApi {
    boolean handleIntent(Intent intent, BDApiEventHandler eventHandler);

    boolean isAppInstalled(String packageName);

    boolean isAppSupportAPI(String packageName, String remoteActivity, int requireApi);

    boolean openApp(String packageName);

    boolean sendRemoteRequest(String localEntry, String packageName, String remoteActivity, BaseReq request);

    boolean sendInnerResponse(String localEntry, SendAuth.Request request, BaseResp response);

    int getPlatformSDKVersion(String packageName, String remoteActivity);

    boolean validateSign(String packageName, String signature);

    boolean sendInnerWebAuthRequest(Class<?> webAuthActivity, SendAuth.Request request);
}
