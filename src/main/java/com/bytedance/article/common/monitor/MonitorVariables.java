/*
 * Holds three app-wide timing values in public static fields, with plain get and set methods. Each
 * starts at 0 until it is set. The fields are not volatile and not guarded by a lock, and callers
 * can bypass the accessors and write the fields directly.
 */
package com.bytedance.article.common.monitor;

public class MonitorVariables {
    public static long sAppStartTime = 0;
    public static long sHotAppStartTime = 0;
    public static long sClickSkipTime = 0;

    public static long getAppStartTime() {
        return sAppStartTime;
    }

    public static long getHotAppStartTime() {
        return sHotAppStartTime;
    }

    public static void setHotAppStartTime(long startTime) {
        sHotAppStartTime = startTime;
    }

    public static void setAppStartTime(long startTime) {
        sAppStartTime = startTime;
    }

    public static long getClickSkipTime() {
        return sClickSkipTime;
    }

    /**
     * The parameter shadows the field, so the class name is needed to assign the field and not the
     * parameter.
     */
    public static void setClickSkipTime(long sClickSkipTime) {
        MonitorVariables.sClickSkipTime = sClickSkipTime;
    }
}
