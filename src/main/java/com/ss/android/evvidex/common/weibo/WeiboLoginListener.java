/*
 * Base auth callback for Weibo login. onComplete turns the returned Bundle into an
 * Oauth2AccessToken and passes it to the subclass's getAccessToken. Cancel and exceptions are only
 * logged unless a subclass overrides them, as WeiboShareEntryActivity does.
 */
package com.ss.android.evvidex.common.weibo;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.ss.android.evvidex.common.applog.LogUtil;

/**
 * 新浪微博SSO授权回调
 */
public abstract class WeiboLoginListener implements WeiboAuthListener {
    private Context mContext;

    public WeiboLoginListener(Context context){
        mContext = context;
    }

    @Override
    public void onCancel() {
        LogUtil.e("temai", "WeiboLoginListener onError: ancel");
    }

    @Override
    public void onComplete(Bundle values) {
        // parseAccessToken builds the token from the Bundle; checking its validity is left to
        // getAccessToken.
        Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
        getAccessToken(mAccessToken);
    }

    protected abstract void getAccessToken(Oauth2AccessToken mAccessToken);

    /**
     * 微博授权异常
     */
    @Override
    public void onWeiboException(WeiboException e) {
        LogUtil.e("WeiboLoginListener onError: " + e.getMessage());
    }
}
