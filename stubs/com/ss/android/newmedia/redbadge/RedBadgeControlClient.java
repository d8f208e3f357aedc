// Stand-in for the maker's red-badge client (com.ss.android.newmedia.redbadge), which no registry serves: it
// follows whether the app is in front and the current log session. Push is not rebuilt, so no badge count
// arrives to be shown on the launcher icon.
package com.ss.android.newmedia.redbadge;

import android.content.Context;

public class RedBadgeControlClient {
    private static volatile RedBadgeControlClient sInstance;
    private volatile boolean mInFront;
    private volatile String mSessionKey;

    private RedBadgeControlClient() {
    }

    public static RedBadgeControlClient inst(Context context) {
        if (sInstance == null) {
            synchronized (RedBadgeControlClient.class) {
                if (sInstance == null) {
                    sInstance = new RedBadgeControlClient();
                }
            }
        }
        return sInstance;
    }

    public void onResume() {
        mInFront = true;
    }

    public void onPause() {
        mInFront = false;
    }

    public void onLogConfigUpdate(String sessionKey) {
        mSessionKey = sessionKey;
    }
}
