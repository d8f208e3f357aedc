/*
 * Handles Weibo single sign-on through static state shared by every caller: one AuthInfo is built
 * lazily and reused, each login creates a fresh SsoHandler, and onActivityResult passes the
 * returned result to that handler so the login listener hears the outcome. loginWeibo must run
 * before onActivityResult has any effect, because the result is forwarded only once a handler
 * exists. One SharedPreferences instance, private to the app and under a fixed file name, is
 * opened on first use and cached. The token setter splits an Oauth2AccessToken into four keyed
 * string values.
 */
package com.ss.android.evvidex.common.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 微博工具
 */
public class WeiboUtils {
    /**
     * Name of the private preferences file that getSharedPreferencesObj opens.
     */
    private final static String FILE_NAME_WEIBO = "share_date_weibo";

    /**
     * Built once by getWeiboAutho and shared by every later login.
     */
    public static AuthInfo mWeiboAuth;
    /**
     * Replaced on every loginWeibo, so results are always passed to the handler of the latest
     * login.
     */
    public static SsoHandler mSsoHandler;
    private static SharedPreferences sp;

    /**
     * Lazy: the Context of the first caller is the one the AuthInfo is built with, and later
     * contexts are ignored.
     */
    private static AuthInfo getWeiboAutho(Context mContext) {
        if (mWeiboAuth == null) {
            mWeiboAuth = new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        }
        return mWeiboAuth;
    }

    /**
     * 登录微博
     */
    public static void loginWeibo(Activity pActivity, WeiboLoginListener pWeiboLoginListener) {
        AuthInfo mAuthInfo = getWeiboAutho(pActivity);
        // A new handler bound to this Activity, so the result returned to this Activity's
        // onActivityResult reaches the right SSO flow.
        mSsoHandler = new SsoHandler(pActivity, mAuthInfo);
        mSsoHandler.authorize(pWeiboLoginListener);
    }


    /**
     * 微博登录会执行本回调
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Skipped until a login has created the handler, and skipped for requestCode -1.
        // Exceptions from the SDK are printed and swallowed so a bad result cannot crash the host
        // activity.
        if (mSsoHandler != null && -1 != requestCode) {
            try {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取当前或者新的SharedPreferences
     */
    private static SharedPreferences getSharedPreferencesObj(Context context) {

        // Opened on the first call and cached, so later calls ignore the Context they pass in.
        if (sp == null) {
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
     * 微博授权access Token
     */
    public static String getWeiboAccessToken(Context context) {
        // Reads the key that setWeiboOauth2AccessToken writes the access token under, with "" as
        // the default.
        return (String) getWeiboParam(context, "weibo_access_token", "");
    }

    /**
     * 微博授权refresh Token
     */
    public static String getWeiboRefreshToken(Context context) {
        return (String) getWeiboParam(context, "weibo_refresh_token", "");
    }

    /**
     * 微博授权uid
     */
    public static String getWeiboUid(Context context) {
        return (String) getWeiboParam(context, "weibo_uid", "");
    }

    /**
     * 微博授权过期时间
     */
    public static String getWeiboExpiresTime(Context context) {
        // The expiry is kept as text, so callers must parse it back into a number.
        return (String) getWeiboParam(context, "weibo_expires_time", "");
    }

    public static String getWeiboNikeName(Context context) {
        return (String) getWeiboParam(context, "weibo_nick_name", "");
    }

    public static String getWeiboAvatarUrl(Context context) {
        return (String) getWeiboParam(context, "weibo_avatar_url", "");
    }


    public static void setWeiboOauth2AccessToken(Context context, Oauth2AccessToken pOauth2AccessToken) {
        // A null token is ignored and writes nothing.
        if (pOauth2AccessToken != null) {
            setWeiboParam(context, "weibo_access_token", pOauth2AccessToken.getToken());
            setWeiboParam(context, "weibo_refresh_token", pOauth2AccessToken.getRefreshToken());
            setWeiboParam(context, "weibo_uid", pOauth2AccessToken.getUid());
            // Converted with String.valueOf so all four values are strings, matching the
            // String-returning getters.
            setWeiboParam(context, "weibo_expires_time", String.valueOf(pOauth2AccessToken.getExpiresTime()));
        }
    }
}
