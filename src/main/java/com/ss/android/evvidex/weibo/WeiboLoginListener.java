/*
 * Adapts the Weibo SDK's authorization callbacks: on success it turns the returned bundle into an
 * access token and hands it to the subclass's getAccessToken, while cancel and error only log.
 * Subclasses may override those two to react in the UI.
 */
package com.ss.android.evvidex.weibo;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.ss.android.evvidex.applog.LogUtil;

public abstract class WeiboLoginListener implements WeiboAuthListener {

	private Context mContext;

	public WeiboLoginListener(Context context) {
		super();
		mContext = context;
	}

	@Override
	public void onCancel() {
		LogUtil.e("temai", "WeiboLoginListener onError: ancel");
	}

	@Override
	public void onComplete(Bundle values) {
		// The parsed token is passed on without a session check, so implementations of
		// getAccessToken must test isSessionValid themselves.
		Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		getAccessToken(mAccessToken);
	}

	protected abstract void getAccessToken(Oauth2AccessToken accessToken);

	@Override
	public void onWeiboException(WeiboException e) {
		LogUtil.e("WeiboLoginListener onError: " + e.getMessage());
	}

}
