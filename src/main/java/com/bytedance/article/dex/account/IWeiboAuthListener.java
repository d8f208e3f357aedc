/*
 * Listener that reports an authorization as completed with token and expiry, failed with an error,
 * or cancelled.
 */
package com.bytedance.article.dex.account;

public interface IWeiboAuthListener {

    void onComplete(String accessToken, String expiresIn, String desc);

    void onError(String name, String desc);

    void onCancel();

}
