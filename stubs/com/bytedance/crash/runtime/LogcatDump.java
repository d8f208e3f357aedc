// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: reads the logcat the
// native library dumped for a start. That library isn't shipped, so there is none (null).
package com.bytedance.crash.runtime;

public class LogcatDump {
    public static String getLogcatFromNative(String uuid) {
        return null;
    }
}
