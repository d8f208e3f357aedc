/*
 * Turns epoch-millisecond timestamps, read in the default time zone, into a packed month-day
 * number for the lunar or Gregorian calendar, or into the year.
 */
package cn.lorriren.utils.date;

import java.util.Calendar;
import java.util.Date;

public class CalendarUtil {
    public static int getLunarDay(long time) {
        Date date = new Date(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        LunarCalendar lunarCalendar = LunarCalendar.solar2Lunar(calendar);
        int lunarMonth = lunarCalendar.getLmonth();
        int lunarDate = lunarCalendar.getLdate();
        // Packs month and day as month*100+day, so lunar month 8, day 15 gives 815.
        return lunarMonth * 100 + lunarDate;
    }

    public static int getDay(long time) {
        Date date = new Date(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH counts from zero, so March is 2+1=3, and 3 March packs to 303.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        return month * 100 + day;
    }

    public static int getYear(long time) {
        Date date = new Date(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }
}
