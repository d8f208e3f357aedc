// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: the state of the main
// looper at an ANR.
package com.bytedance.crash.anr;

public class ANRStatus {
    /** True when the main looper is not running any message (so the ANR is not a slow message). */
    public static boolean noRun() {
        return !LooperMonitor.isDispatching();
    }
}
