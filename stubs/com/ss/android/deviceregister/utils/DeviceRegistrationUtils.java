// Stand-in for the maker's device-registration SDK (com.ss.android.deviceregister.utils), which no registry serves.
package com.ss.android.deviceregister.utils;

public class DeviceRegistrationUtils {
    /** 13 to 128 letters, digits or '-', not only '0' and '-' (an unset id). */
    public static boolean isValidUDID(String udid) {
        return udid != null && udid.matches("[0-9a-zA-Z-]{13,128}") && !udid.matches("[0-]+");
    }
}
