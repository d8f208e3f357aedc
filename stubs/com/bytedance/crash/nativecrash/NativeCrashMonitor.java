// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: the native crash catcher.
// Its library (libnpth) isn't shipped, so loadLibrary answers false and monitoring never starts.
package com.bytedance.crash.nativecrash;

public class NativeCrashMonitor {
    public static boolean loadLibrary() {
        try {
            System.loadLibrary("npth");
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static void start(String crashDir, boolean miniDump) {
    }
}
