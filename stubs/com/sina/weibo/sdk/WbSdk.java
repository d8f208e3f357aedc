// Stand-in for the Weibo SDK (com.sina.weibo.sdk, 3.x and 4.x API as the app mixes them), which no registry serves.
// No Weibo client is reached; the stand-in plays the installed client, so sign-in and share run.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo sAuthInfo;

    public static void install(Context context, AuthInfo authInfo) {
        sAuthInfo = authInfo;
    }

    public static boolean isWbInstall(Context context) {
        return true;
    }
}
