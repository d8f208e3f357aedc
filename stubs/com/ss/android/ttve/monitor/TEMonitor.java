// Stand-in for the maker's editing-SDK monitor (video editing SDK, served by no registry): keeps
// performance values by report type and key; reportWithType logs and clears one type's values.
package com.ss.android.ttve.monitor;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TEMonitor {
    private static final Map<Integer, Map<String, Long>> VALUES = new HashMap<>();

    public static void perfLong(String key, long value) {
        perfLong(0, key, value);
    }

    public static synchronized void perfLong(int type, String key, long value) {
        Map<String, Long> values = VALUES.get(type);
        if (values == null) {
            values = new HashMap<>();
            VALUES.put(type, values);
        }
        values.put(key, value);
    }

    public static synchronized void reportWithType(int type) {
        Map<String, Long> values = VALUES.remove(type);
        if (values != null) {
            Log.d("TEMonitor", type + ": " + values);
        }
    }
}
