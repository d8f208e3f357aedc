/*
 * Converts UTC milliseconds to a Julian day number using the default zone's offset, and counts
 * whole weeks from a fixed reference day.
 */
package cn.lorriren.utils.date;

import android.text.format.Time;

import java.util.TimeZone;

/**
 * 日期相关的一些工具函数
 */

public final class DateHelper {
    // 时区调整
    private static int timeZoneOffsetInSecond = TimeZone.getDefault().getRawOffset() / 1000;
    private static int julianDayRef = 2440585;

    /**
     * 将公历时间转化为儒略日
     *
     * @param utcTimeInMillis utc 时间
     * @return 时间对应的儒略日
     */
    public static int getJulianDay(long utcTimeInMillis) {
        // The offset is the raw offset, read once when the class loads, so daylight saving is not
        // applied.
        return Time.getJulianDay(utcTimeInMillis, timeZoneOffsetInSecond);
    }

    /**
     * 根据儒略日计算自 julianDayRef 起经过的周数
     */
    public static int getWeeksSinceEpochFromJulianDay(int julianDay) {
        // Integer division truncates toward zero, so julianDay = julianDayRef + 13 gives week 1.
        return (julianDay - julianDayRef) / 7;
    }

}
