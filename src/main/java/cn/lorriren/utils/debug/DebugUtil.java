package cn.lorriren.utils.debug;

import cn.lorriren.utils.LogUtils;

/**
 * Process-wide debug switch and debug-only trace helpers. The trace helpers log only in debug mode.
 */
public final class DebugUtil {

    private static final String TAG = "DebugUtil";

    private static volatile boolean isDebugMode = false;

    private DebugUtil() {
    }

    public static boolean isInDebugMode() {
        return isDebugMode;
    }

    public static void setIsDebugMode(boolean debugMode) {
        isDebugMode = debugMode;
    }

    /**
     * At most maxLines frames, one a line; with withThread the current thread's name comes first.
     */
    public static String getFormatStackTrace(StackTraceElement[] stackTrace, int maxLines, boolean withThread) {
        StringBuilder builder = new StringBuilder();
        if (withThread) {
            builder.append("thread: ").append(Thread.currentThread().getName()).append('\n');
        }
        if (stackTrace != null) {
            for (int i = 0; i < stackTrace.length && i < maxLines; i++) {
                builder.append("\tat ").append(stackTrace[i]).append('\n');
            }
        }
        return builder.toString();
    }

    /**
     * The caller's frames, depth of them, starting with the method that called the caller of this.
     */
    public static String getCallStack(int depth) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // 0 is getStackTrace, 1 this method, 2 its caller.
        int from = Math.min(3, trace.length);
        StackTraceElement[] frames = new StackTraceElement[Math.max(0, Math.min(depth, trace.length - from))];
        System.arraycopy(trace, from, frames, 0, frames.length);
        return getFormatStackTrace(frames, depth, false);
    }

    public static void printStep(String step) {
        if (isDebugMode) {
            LogUtils.d(TAG, "step: " + step + " [" + Thread.currentThread().getName() + "]");
        }
    }

    public static void printBegin(String msg) {
        if (isDebugMode) {
            LogUtils.d(TAG, "begin: " + msg);
        }
    }

    public static void printEnd(String msg) {
        if (isDebugMode) {
            LogUtils.d(TAG, "end: " + msg);
        }
    }

    public static void printThread(String msg) {
        if (isDebugMode) {
            Thread t = Thread.currentThread();
            LogUtils.d(TAG, msg + " thread: " + t.getName() + ", priority: " + t.getPriority() + ", daemon: " + t.isDaemon());
        }
    }
}
