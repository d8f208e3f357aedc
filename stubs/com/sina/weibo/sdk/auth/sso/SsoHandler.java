// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves. Sign-in reaches no
// Weibo client: it answers, on the main thread, with an authorisation of the stand-in's own making
// (a per-install uid kept in the app's preferences, fresh tokens valid 30 days), which the app
// then sends on to its own server.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {
    private static final long EXPIRES_IN_SECONDS = 30L * 24 * 3600;
    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
    }

    public void authorize(final WbAuthListener listener) {
        final Bundle values = makeAuthorisation();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(Oauth2AccessToken.parseAccessToken(values));
            }
        });
    }

    public void authorize(final WeiboAuthListener listener) {
        final Bundle values = makeAuthorisation();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    /**
     * The answer is delivered directly, so no activity result carries one.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    private Bundle makeAuthorisation() {
        SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("weibo_standin", Activity.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(1000000000L + (long) (new Random().nextDouble() * 8999999999L));
            prefs.edit().putString("uid", uid).apply();
        }
        Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
        return values;
    }
}
