// Stand-in for the maker's camera SDK monitor (camera SDK, served by no registry): keeps the
// last value of each performance key.
package com.ss.android.ttvecamera;

import java.util.concurrent.ConcurrentHashMap;

public class TECameraMonitor {
    private static final ConcurrentHashMap<String, Long> VALUES = new ConcurrentHashMap<>();

    public static void perfLong(String key, long value) {
        VALUES.put(key, value);
        android.util.Log.d("TECameraMonitor", key + " = " + value);
    }
}
