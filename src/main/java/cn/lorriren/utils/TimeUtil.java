/*
 * Stores a server-supplied time in milliseconds. getCurrentTimeMs returns that fixed stored value,
 * which does not advance, whenever it is positive, and otherwise the device clock.
 */
package cn.lorriren.utils;

public class TimeUtil {

    private static long sServerTime;

    public static void setServerTimeMs(long serverTime) {
        // Non-positive values are ignored, so once set the value cannot be reset to zero.
        if (serverTime <= 0) return;
        sServerTime = serverTime;
    }

    public static long getServerTimeMs() {
        return sServerTime;
    }

    public static long getCurrentTimeMs() {
        if (sServerTime > 0) {
            return sServerTime;
        } else {
            return System.currentTimeMillis();
        }
    }
}
