// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves.
package com.bytedance.crash.runtime;

import android.system.Os;
import android.system.OsConstants;

public class ProcessCpuTracker {
    public static class Sysconf {
        /** Milliseconds per clock tick (10 when the system can't be asked). */
        public static long getJiffyMills() {
            try {
                long ticks = Os.sysconf(OsConstants._SC_CLK_TCK);
                return ticks > 0 ? 1000 / ticks : 10;
            } catch (Throwable t) {
                return 10;
            }
        }
    }
}
