// Stand-in for the maker's device-registration SDK (com.ss.android.deviceregister.utils), which no registry serves:
// reads the device's own ids. Android (10 and later) gives apps no IMEI or SIM serial, so those answer none.
package com.ss.android.deviceregister.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class HardwareUtils {
    public static String getSecureAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Build.SERIAL, which is "unknown" for apps on Android 8 and later. */
    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    public static String[] getSimSerialNumbers(Context context) {
        return null;
    }

    public static String getDeviceId(Context context) {
        return null;
    }
}
