// Stand-in for the Umeng push SDK (com.umeng.message), which no registry serves in a usable build: the device's
// push registration id. This build never registers with the push service, so there is none ("").
package com.umeng.message;

import android.content.Context;

public final class UmengRegistrar {
    private UmengRegistrar() {
    }

    public static String getRegistrationId(Context context) {
        return "";
    }
}
