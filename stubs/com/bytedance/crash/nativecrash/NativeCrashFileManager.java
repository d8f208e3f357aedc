// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves.
package com.bytedance.crash.nativecrash;

import java.io.File;

public class NativeCrashFileManager {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};

    /** True when an su binary is found on the device. */
    public static boolean checkRoot() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
