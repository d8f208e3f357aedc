// Stand-in for the maker's older analytics SDK (com.ss.android.common.applog.TeaAgent), which no registry serves: a
// front to AppLog's ids (made and kept on the device) and its common parameters.
package com.ss.android.common.applog;

import java.util.Map;

public class TeaAgent {
    /** Sent along with the common parameters from now on. */
    public static void setAbSDKVersion(String version) {
        AppLog.sAbSdkVersion = version;
    }

    public static String getServerDeviceId() {
        return AppLog.getServerDeviceId();
    }

    public static String getInstallId() {
        return AppLog.getInstallId();
    }

    /** Fills the map with the ids AppLog has. */
    public static void getSSIDs(Map<String, String> map) {
        if (map == null) {
            return;
        }
        map.put("device_id", AppLog.getServerDeviceId());
        map.put("install_id", AppLog.getInstallId());
        map.put("ssid", AppLog.getClientId());
    }
}
