/*
 * Adapts the generic BDOpenApi to one target app by binding its calls to fixed package, activity
 * and signature constants, so callers never pass them. Most methods delegate directly.
 * sendAuthLogin combines the checks: it tries the installed app first and falls back to
 * sendInnerWebAuthRequest with TTWebAuthorizeActivity.
 */
package com.bytedance.sdk.account.open.tt.impl;

import android.content.Context;
import android.content.Intent;

import com.bytedance.sdk.account.bdopen.api.BDOpenApi;
import com.bytedance.sdk.account.common.api.BDApiEventHandler;
import com.bytedance.sdk.account.common.model.BaseReq;
import com.bytedance.sdk.account.common.model.BaseResp;
import com.bytedance.sdk.account.common.model.SendAuth;
import com.bytedance.sdk.account.open.tt.api.TTOpenApi;

class TTOpenApiImpl implements TTOpenApi {

    /**
     * The remote package and activity name the app that receives requests. LOCAL_ENTRY_ACTIVITY
     * names this app's own entry activity and is passed both when sending a remote request and
     * when delivering an inner response.
     */
    static final String REMOTE_ENTRY_PACKAGE = "com.ss.android.article.news";
    static final String REMOTE_ENTRY_ACTIVITY = "bdopen.BdAuthorizeActivity";
    static final String LOCAL_ENTRY_ACTIVITY = "bdopen.BdEntryActivity";
    /**
     * Expected signature string for the remote package, compared by validateSign.
     */
    static final String VALIDATE_SIGNATURE = "aea615ab910015038f73c47e45d21466";
    /**
     * Minimum remote API level that sendAuthLogin requires before trying the app route.
     */
    static final int REQUIRE_API = 1;

    private Context mContext;
    private BDOpenApi bdOpenApi;

    /**
     * Package-private, so instances are made through TTOpenApiFactory.create with the BDOpenApi
     * built there.
     */
    TTOpenApiImpl(Context context, BDOpenApi bdOpenApi) {
        mContext = context;
        this.bdOpenApi = bdOpenApi;
    }

    @Override
    public boolean handleIntent(Intent intent, BDApiEventHandler eventHandler) {
        // The only call with no fixed constants; the result is whatever the shared BDOpenApi
        // reports.
        return bdOpenApi.handleIntent(intent, eventHandler);
    }

    @Override
    public boolean isAppInstalled() {
        return bdOpenApi.isAppInstalled(REMOTE_ENTRY_PACKAGE);
    }

    @Override
    public boolean isAppSupportAPI(int requireApi) {
        return bdOpenApi.isAppSupportAPI(REMOTE_ENTRY_PACKAGE, REMOTE_ENTRY_ACTIVITY, requireApi);
    }

    @Override
    public boolean openApp() {
        return bdOpenApi.openApp(REMOTE_ENTRY_PACKAGE);
    }

    @Override
    public boolean sendRemoteRequest(BaseReq request) {
        return bdOpenApi.sendRemoteRequest(LOCAL_ENTRY_ACTIVITY, REMOTE_ENTRY_PACKAGE,
                REMOTE_ENTRY_ACTIVITY, request);
    }

    @Override
    public boolean sendInnerResponse(SendAuth.Request request, BaseResp response) {
        return bdOpenApi.sendInnerResponse(LOCAL_ENTRY_ACTIVITY, request, response);
    }

    @Override
    public int getPlatformSDKVersion() {
        return bdOpenApi.getPlatformSDKVersion(REMOTE_ENTRY_PACKAGE, REMOTE_ENTRY_ACTIVITY);
    }

    @Override
    public boolean validateSign() {
        return bdOpenApi.validateSign(REMOTE_ENTRY_PACKAGE, VALIDATE_SIGNATURE);
    }

    @Override
    public boolean sendAuthLogin(SendAuth.Request request) {
        // Short-circuit order: API support is checked first, then the signature, and the request
        // is sent only if both pass. Any false, including a failed send, falls through to the web
        // route. For example, an installed app that does not support level 1 is never sent the
        // request.
        if(isAppSupportAPI(REQUIRE_API) && validateSign() && sendRemoteRequest(request)) {
            return true;
        }
        return sendInnerWebAuthRequest(request);
    }

    @Override
    public boolean sendInnerWebAuthRequest(SendAuth.Request request) {
        // Hands TTWebAuthorizeActivity's class to BDOpenApi along with the request.
        return bdOpenApi.sendInnerWebAuthRequest(TTWebAuthorizeActivity.class,request);
    }
}
