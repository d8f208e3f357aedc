// Stand-in for the maker's APM SDK (com.bytedance.apm), which no registry serves: the hook its instrumentation puts
// around activity lifecycle methods. Each finished call is kept in a small local record (the last MAX_RECORDS,
// read back with getRecords()): "page.method took N ms". Nothing is sent.
package com.bytedance.apm.agent.v2.instrumentation;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ActivityAgent {
    private static final int MAX_RECORDS = 200;
    private static final Map<String, Long> sStarts = new HashMap<>();
    private static final LinkedList<String> sRecords = new LinkedList<>();

    /** start true at the method's entry, false at its exit. */
    public static void onTrace(String page, String method, boolean start) {
        String key = page + "." + method;
        synchronized (sRecords) {
            if (start) {
                sStarts.put(key, SystemClock.uptimeMillis());
                return;
            }
            Long began = sStarts.remove(key);
            if (began != null) {
                sRecords.add(key + " took " + (SystemClock.uptimeMillis() - began) + " ms");
                if (sRecords.size() > MAX_RECORDS) {
                    sRecords.removeFirst();
                }
            }
        }
    }

    public static List<String> getRecords() {
        synchronized (sRecords) {
            return new ArrayList<>(sRecords);
        }
    }
}
