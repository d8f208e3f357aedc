/*
 * Turns a millisecond timestamp into display text. Times outside the current year show as
 * year-month-day. Other days this year show as month-day and time. Earlier today shows as
 * localized hours-ago, minutes-ago or just-now strings.
 */
package platform.android.util.date;

import android.content.Context;

import com.ss.android.tccommon.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * date formater
 */
public final class DateUtils implements DateDef {

    private static final SimpleDateFormat YEAR_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("MM-dd HH:mm");

    private DateUtils() {
    }

    public static String getDateString(Context context, long time) {
        if (!isCurrentYear(time)) {
            return YEAR_FORMAT.format(time);
        } else if (!android.text.format.DateUtils.isToday(time)) {
            return DAY_FORMAT.format(time);
        } else {
            // Example: a time 2.5 hours ago gives a delta of 9,000,000 ms, and 9,000,000 / HOUR
            // truncates to 2. A time later today gives a negative delta and falls through to
            // just_now.
            long delta = System.currentTimeMillis() - time;
            if (delta >= HOUR) {
                return context.getString(R.string.hours_ago, delta / HOUR);
            } else if (delta >= MINUTE) {
                return context.getString(R.string.minutes_ago, delta / MINUTE);
            } else {
                return context.getString(R.string.just_now);
            }
        }
    }

    /**
     * One Calendar in the default time zone is reused, first to read the given time's year and
     * then now's year for the comparison.
     */
    public static boolean isCurrentYear(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int year = c.get(Calendar.YEAR);
        c.setTimeInMillis(System.currentTimeMillis());
        return year == c.get(Calendar.YEAR);
    }

}
