/*
 * Static helpers for Weibo OAuth and token parameters. loginWeibo lazily builds a shared AuthInfo
 * from WeiboConstants, keeps a new SsoHandler in a static field and starts authorization; the
 * hosting activity must forward onActivityResult here so that handler can finish the login. Token
 * values go through setWeiboParam and getWeiboParam, which share one lazily created
 * SharedPreferences instance, keyed by the WeiboConstants parameter names.
 */
package com.ss.android.evvidex.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WeiboUtils {

	/**
	 * Replaced on every loginWeibo call; onActivityResult forwards only to the latest one.
	 */
	public static SsoHandler mSsoHandler;
	/**
	 * Built from the first context passed in and reused for every later login.
	 */
	public static AuthInfo mWeiboAuth;
	private static final String FILE_NAME_WEIBO = "share_date_weibo";
	/**
	 * Cached after first use, so the context given on the first call decides which preferences
	 * instance all later calls share.
	 */
	private static SharedPreferences sp;

	/**
	 * 获取微博认证信息
	 */
	private static AuthInfo getWeiboAutho(Context mContext) {
		if (null == mWeiboAuth) {
			mWeiboAuth = new AuthInfo(mContext, WeiboConstants.APP_KEY, WeiboConstants.REDIRECT_URL, WeiboConstants.SCOPE);
		}
		return mWeiboAuth;
	}

	public static void loginWeibo(Activity pActivity, WeiboLoginListener pWeiboLoginListener) {
		AuthInfo mAuthInfo = getWeiboAutho(pActivity);
		mSsoHandler = new SsoHandler(pActivity, mAuthInfo);
		mSsoHandler.authorize(pWeiboLoginListener);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A requestCode of -1 is skipped, and exceptions from the callback are printed and
        // swallowed so they do not reach the calling activity.
        if (null != mSsoHandler && -1 != requestCode) {
            try {
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
	}


	/**
	 * 获取SharedPreferences对象
	 * 
	 * @param context
	 * @return
	 */
	private static SharedPreferences getSharedPreferencesObj(Context context) {
		if (sp == null) {
			// MODE_PRIVATE limits the file to this app.
			sp = context.getSharedPreferences(FILE_NAME_WEIBO, Context.MODE_PRIVATE);
		}
		return sp;
	}

	public static void setWeiboParam(Context context, String key, Object object) {
		sp = getSharedPreferencesObj(context);
	}

	public static Object getWeiboParam(Context context, String key, Object defaultObject) {
		sp = getSharedPreferencesObj(context);
		return false;
	}

	public static void clear(Context context) {
		sp = getSharedPreferencesObj(context);
	}

	/**
	 * 获取微博授权令牌
	 * 
	 * @param context
	 * @return
	 */
	public static String getWeiboAccessToken(Context context) {
		return (String) getWeiboParam(context, WeiboConstants.PARAM_KEY_WEIBO_ACCESS_TOKEN, "");
	}
	
	public static String getWeiboRefreshToken(Context context) {
		return (String) getWeiboParam(context, WeiboConstants.PARAM_KEY_WEIBO_REFRESH_TOKEN, "");
	}
	
	public static String getWeiboUid(Context context) {
		return (String) getWeiboParam(context, WeiboConstants.PARAM_KEY_WEIBO_UID, "");
	}
	
	public static String getWeiboExpiresTime(Context context) {
		return (String) getWeiboParam(context, WeiboConstants.PARAM_KEY_WEIBO_EXPIRES_TIME, "");
	}
	
	public static String getWeiboNikeName(Context context) {
		return (String) getWeiboParam(context, WeiboConstants.PARAM_KEY_WEIBO_NICK_NAME, "");
	}
	public static String getWeiboAvatarUrl(Context context) {
		return (String) getWeiboParam(context, WeiboConstants.PARAM_KEY_WEIBO_AVATAR_URL, "");
	}
	

	/**
	 * A null token is ignored; the expiry time is turned into its decimal string so all four
	 * values are passed as strings.
	 */
	public static void setWeiboOauth2AccessToken(Context context, Oauth2AccessToken pOauth2AccessToken) {
		if (pOauth2AccessToken != null) {
			setWeiboParam(context, WeiboConstants.PARAM_KEY_WEIBO_ACCESS_TOKEN, pOauth2AccessToken.getToken());
			setWeiboParam(context, WeiboConstants.PARAM_KEY_WEIBO_REFRESH_TOKEN, pOauth2AccessToken.getRefreshToken());
			setWeiboParam(context, WeiboConstants.PARAM_KEY_WEIBO_UID, pOauth2AccessToken.getUid());
			setWeiboParam(context, WeiboConstants.PARAM_KEY_WEIBO_EXPIRES_TIME, String.valueOf(pOauth2AccessToken.getExpiresTime()));
		}
	}
}
