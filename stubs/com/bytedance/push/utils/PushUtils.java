// Stand-in for the maker's push SDK (com.bytedance.push), which no registry serves.
package com.bytedance.push.utils;

import android.os.Build;

public class PushUtils {
    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER) || "vivo".equalsIgnoreCase(Build.BRAND);
    }
}
