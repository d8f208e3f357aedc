// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), whose served builds fail verification on
// this JVM: location is a device service this build has none of. A request answers as when no fix is had: the
// listener is told, on the given looper, a null location with error ERROR_NO_FIX.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TencentLocationManager {
    private static final int ERROR_NO_FIX = 404;
    private static boolean userAgreePrivacy;
    private static TencentLocationManager instance;

    private TencentLocationManager() {
    }

    public static void setUserAgreePrivacy(boolean agree) {
        userAgreePrivacy = agree;
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) instance = new TencentLocationManager();
        return instance;
    }

    /** Returns 0: the request was taken; its answer comes through the listener. */
    public int requestSingleFreshLocation(TencentLocationRequest request, final TencentLocationListener listener, Looper looper) {
        Looper target = looper != null ? looper : Looper.getMainLooper();
        new Handler(target).post(() -> listener.onLocationChanged(null, ERROR_NO_FIX, "no location fix"));
        return 0;
    }
}
