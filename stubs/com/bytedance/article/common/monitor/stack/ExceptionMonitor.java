// Stand-in for the maker's exception monitor (com.bytedance.article.common.monitor.stack), which no registry serves:
// reports a state the code should never reach. Nothing is sent: the report goes, with the caller's stack, to the
// crash stand-in's local record (com.bytedance.crash.Ensure).
package com.bytedance.article.common.monitor.stack;

import com.bytedance.crash.Ensure;

public class ExceptionMonitor {
    public static void ensureNotReachHere(String message) {
        Ensure.getInstance().ensureNotReachHereForce(message, new Throwable(message));
    }
}
