// Stand-in for the Umeng update SDK (com.umeng.update), which no registry serves: the update service is not
// reached in this build, so a check always ends with "no update" (status 1, no details).
package com.umeng.update;

import android.content.Context;

public final class UmengUpdateAgent {
    private static final int STATUS_NO_UPDATE = 1;
    private static UmengUpdateListener listener;

    private UmengUpdateAgent() {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        if (listener != null) listener.onUpdateReturned(STATUS_NO_UPDATE, null);
    }
}
