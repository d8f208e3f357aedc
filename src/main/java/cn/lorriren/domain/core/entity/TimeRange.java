/*
 * Defines named calendar spans used to test whether a timestamp falls in a holiday, season, month
 * or year. A static table keyed by id is built at class load, and getPredefined returns an entry,
 * or null for an unknown id. Each range is either a day span (dayStart and dayEnd set, year 0) or
 * a whole year (year set, days 0). isInRange picks its check from whichever is set, converting the
 * time with CalendarUtil to a solar or lunar day or to a year.
 */
package cn.lorriren.domain.core.entity;

import androidx.annotation.NonNull;

import cn.lorriren.utils.date.CalendarUtil;

import java.util.HashMap;
import java.util.Map;

public class TimeRange {
    /**
     * Filled during static initialization and read by getPredefined.
     */
    public static final Map<Integer, TimeRange> RANGE_MAP = new HashMap<>();
    public int dayEnd;
    public int dayStart;
    public int id;
    public String name;
    public int year;

    static {
        // Holidays on lunar dates have negative ids, so isLunar is true for them; for example,
        // -101 spans lunar 1228 to 108 and wraps over the lunar new year.
        addRange(-101, "春节", 1228, 108);
        addRange(-115, "元宵节", 114, 116);
        addRange(214, "情人节", 214, 214);
        addRange(308, "妇女节", 308, 308);
        addRange(404, "清明节", 402, 407);
        addRange(501, "五一", 430, 505);
        addRange(601, "六一", 601, 601);
        addRange(-505, "端午节", 504, 507);
        addRange(-815, "中秋节", 814, 817);
        addRange(1001, "十一", 930, 1007);
        addRange(1225, "圣诞节", 1224, 1225);
        addRange(101, "元旦", 1230, 103);
        // Season bounds are inclusive at both ends, so a shared day such as 621 lies in two
        // seasons; winter, from 1222 to 320, wraps.
        addRange(320, "春天", 320, 621);
        addRange(621, "夏天", 621, 923);
        addRange(923, "秋天", 923, 1222);
        addRange(1222, "冬天", 1222, 320);
        // Month ids are month * 10000 + 131, and each month ends at day 31, which reaches its last
        // day whatever the month's length.
        addRange(10131, "1月", 101, 131);
        addRange(20131, "2月", 201, 231);
        addRange(30131, "3月", 301, 331);
        addRange(40131, "4月", 401, 431);
        addRange(50131, "5月", 501, 531);
        addRange(60131, "6月", 601, 631);
        addRange(70131, "7月", 701, 731);
        addRange(80131, "8月", 801, 831);
        addRange(90131, "9月", 901, 931);
        addRange(100131, "10月", 1001, 1031);
        addRange(110131, "11月", 1101, 1131);
        addRange(120131, "12月", 1201, 1231);
        // Year ids are year * 10000 + 101; the three-argument form leaves dayStart at 0, so
        // isInRange checks the year.
        addRange(20190101, "2019年", 2019);
        addRange(20180101, "2018年", 2018);
        addRange(20170101, "2017年", 2017);
        addRange(20160101, "2016年", 2016);
        addRange(20150101, "2015年", 2015);
        addRange(20140101, "2014年", 2014);
        addRange(20130101, "2013年", 2013);
        addRange(20120101, "2012年", 2012);
        addRange(20110101, "2011年", 2011);
        addRange(20100101, "2010年", 2010);
        addRange(20090101, "2009年", 2009);
        addRange(20080101, "2008年", 2008);
        addRange(20070101, "2007年", 2007);
        addRange(20060101, "2006年", 2006);
        addRange(20050101, "2005年", 2005);
        addRange(20040101, "2004年", 2004);
        addRange(20030101, "2003年", 2003);
        addRange(20020101, "2002年", 2002);
        addRange(20010101, "2001年", 2001);
        addRange(20000101, "2000年", 2000);
    }

    private static void addRange(int id, String name, int year) {
        RANGE_MAP.put(Integer.valueOf(id), new TimeRange(id, name, year));
    }

    private static void addRange(int id, String name, int dayStart, int dayEnd) {
        RANGE_MAP.put(Integer.valueOf(id), new TimeRange(id, name, dayStart, dayEnd));
    }

    // Negative ids mark ranges given in lunar calendar days.
    public boolean isLunar() {
        return this.id < 0;
    }

    public static TimeRange getPredefined(int id) {
        return RANGE_MAP.get(Integer.valueOf(id));
    }

    public TimeRange(int id, String name, int dayStart, int dayEnd) {
        this.id = id;
        this.name = name;
        this.dayStart = dayStart;
        this.dayEnd = dayEnd;
    }

    public boolean isInRange(long time) {
        int start = this.dayStart;
        // A nonzero dayStart takes priority; for example, a time on solar day 1001 matches id
        // 1001, which spans 930 to 1007.
        if (start != 0) {
            return isInDayRange(isLunar() ? CalendarUtil.getLunarDay(time) : CalendarUtil.getDay(time), start, this.dayEnd);
        }
        if (this.year != 0) {
            return isInYearRange(CalendarUtil.getYear(time));
        }
        // A range with neither days nor a year matches nothing.
        return false;
    }

    private boolean isInYearRange(int year) {
        return this.year == year;
    }

    // Days are encoded as month * 100 + day; a range whose end is before its start wraps over the new year.
    private static boolean isInDayRange(int day, int start, int end) {
        // Example: start 1230, end 103, day 102 fails 1230..1231 but passes 101..103, so it is in
        // range; the recursive calls cannot wrap again because 1231 and 101 bound them.
        if (end < start) {
            if (isInDayRange(day, start, 1231) || isInDayRange(day, 101, end)) {
                return true;
            }
            return false;
        } else if (day >= start && day <= end) {
            return true;
        } else {
            return false;
        }
    }

    public TimeRange(int id, String name, int year) {
        this.id = id;
        this.name = name;
        this.year = year;
    }

    @Override
    @NonNull
    public String toString() {
        return this.name;
    }
}
