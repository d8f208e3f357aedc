/*
 * Millisecond durations shared as constants, where MONTH is a flat 30 days.
 */
package platform.android.util.date;

public interface DateDef {
    long SECOND = 1 * 1000L;
    long MINUTE = 60 * SECOND;
    long HOUR = 60 * MINUTE;
    long DAY = 24 * HOUR;
    long WEEK = 7 * DAY;
    long MONTH = 30 * DAY;
}
