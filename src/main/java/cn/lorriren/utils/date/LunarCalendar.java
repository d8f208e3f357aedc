package cn.lorriren.utils.date;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * A solar date's Chinese lunar month and day, from ICU's Chinese calendar.
 */
public class LunarCalendar {

    private final int lmonth;
    private final int ldate;

    private LunarCalendar(int lmonth, int ldate) {
        this.lmonth = lmonth;
        this.ldate = ldate;
    }

    public static LunarCalendar solar2Lunar(Calendar solar) {
        ChineseCalendar chinese = new ChineseCalendar(solar.getTime());
        return new LunarCalendar(chinese.get(ChineseCalendar.MONTH) + 1, chinese.get(ChineseCalendar.DAY_OF_MONTH));
    }

    /** Lunar month, 1 to 12. */
    public int getLmonth() {
        return lmonth;
    }

    /** Lunar day of the month, 1 to 30. */
    public int getLdate() {
        return ldate;
    }
}
