/*
 * Declares login hooks for three providers: Weibo authorization with SSO binding, result callbacks
 * and an availability check; Flyme implicit login; and Hw login through a proxy Activity and a
 * request Bundle. Each group has a method that registers its listener or callback interface from
 * this package.
 */
package com.bytedance.article.dex.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface IAccountAuthDepend {

    void registerWeiboAuthListener(Context context, IWeiboAuthListener iWeiboAuthListener, IWeiboSsoResolveListener iWeiboSsoResolveListener);
    void weiboAuthorize(Activity activity);
    void weiboBindRemoteSSOService(Activity activity);
    void ssoAuthorizeCallBack(int requestCode, int resultCode, Intent data);
    void authorizeCallBack(int requestCode, Intent data);
    boolean isSsoAvailableAndAuthorize(Activity activity, int req_msg);
    void registerFlymeImplictCallback(IFlymeImplictCallback iFlymeImplictCallback);
    void doFlymeLogin(Activity activity, String clientId, String redirectUrl, String loginScope);
    void registerHwIdCallback(IHwIdCallback iHwIdCallback);
    void setHwLoginProxy(Activity activity, String client_id, Bundle request);
    void doHwLogin(Bundle request);

}
