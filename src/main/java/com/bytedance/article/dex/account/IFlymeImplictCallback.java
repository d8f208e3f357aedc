/*
 * Callback that receives either a token with its expiry and scope, or an error name and
 * description.
 */
package com.bytedance.article.dex.account;

public interface IFlymeImplictCallback {

    void onGetToken(String accessToken, String expiresIn, String scope);

    void onError(String name, String desc);

}
