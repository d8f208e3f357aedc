// Stand-in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure), whose served builds fail verification on
// this JVM: analytics is a service this build does not reach, so init only notes the call in the debug log.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.d("UMConfigure", "init, channel " + channel);
    }
}
