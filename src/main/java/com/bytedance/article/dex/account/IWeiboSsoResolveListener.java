/*
 * Single-method listener that is notified when the SSO activity has been resolved.
 */
package com.bytedance.article.dex.account;

public interface IWeiboSsoResolveListener {

    void onSsoActivityResolved();

}
