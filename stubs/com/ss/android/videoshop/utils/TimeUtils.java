// Stand-in for the maker's videoshop time helpers (video SDK, served by no registry).
package com.ss.android.videoshop.utils;

import java.util.Locale;

public class TimeUtils {
    /** "mm:ss", or "h:mm:ss" from an hour on. */
    public static String milliSecondsToTimer(long millis) {
        return secondsToTimer((int) (Math.max(0, millis) / 1000));
    }

    public static String secondsToTimer(int seconds) {
        seconds = Math.max(0, seconds);
        int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** Position as a percent (0-100) of the duration; 0 when the duration is unknown. */
    public static float timeToPercent(long position, long duration) {
        return duration <= 0 ? 0f : Math.max(0f, Math.min(100f, position * 100f / duration));
    }
}
