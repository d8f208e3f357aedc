/*
 * Turns a millisecond timestamp into a short display string, chosen by how far it is from now.
 * Other years give a full date, earlier today gives relative hours or minutes, and other days this
 * year give month, day and time.
 */
package com.ss.android.utility.date;

import android.content.Context;

import com.ss.android.utility.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 时间工具方法集合。
 */
public class DateUtils implements DateDef {

    /**
     * Both formatters use the default locale and time zone in effect when the class loads.
     */
    private static final SimpleDateFormat YEAR_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * 将时间转化为可读的字符串（如：'3小时前', '03-12 10:30' 等）。
     *
     * @param context Context.
     * @param time    时间。
     * @return 可读的字符串表示。
     */
    public static String getDateString(Context context, long time) {
        String str;
        if (!isCurrentYear(time)) {
            str = YEAR_FORMAT.format(time);
        } else {
            // Checks the same calendar day in the device's local time zone.
            if (android.text.format.DateUtils.isToday(time)) {
                long diff = System.currentTimeMillis() - time;
                // Elapsed time is truncated to whole units: 2h59m gives 2 hours, and 59 seconds
                // gives just now. A later time today gives a negative diff and also falls through
                // to just now.
                if (diff >= HOUR) {
                    str = context.getString(R.string.hours_ago, diff / HOUR);
                } else if (diff >= MINUTE) {
                    str = context.getString(R.string.minutes_ago, diff / MINUTE);
                } else {
                    str = context.getString(R.string.just_now);
                }
            } else {
                str = DAY_FORMAT.format(time);
            }
        }
        return str;
    }

    /**
     * 判断指定时间是否在当前年。
     * @param time 时间。
     * @return 若在当前年，则返回true；否则返回false。
     */
    public static boolean isCurrentYear(long time) {
        // Both years are read in the default time zone, so a time near New Year depends on the
        // device's zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(System.currentTimeMillis());
        int currentYear = calendar.get(Calendar.YEAR);
        return year == currentYear;
    }

    private DateUtils() {

    }
}
