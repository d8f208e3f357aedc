package cn.lorriren.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * a ISO date format parser
 * to handle format
 * "1995-02-04T22:45:00.000000+0800"
 * <p>
 * DateFormat parser is not guaranteed for thread safety:
 * use ThreadLocal for safe uses
 */

public final class IsoDateUtils {

    /**
     * Each thread gets its own formatter because SimpleDateFormat keeps mutable state while
     * parsing.
     */
    private static final ThreadLocal<SimpleDateFormat> ISO_DATE_PARSER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ", Locale.getDefault());
        }
    };

    private static final ThreadLocal<SimpleDateFormat> ISO_WITHOUT_MILLIS_DATE_PARSER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        }
    };


    private IsoDateUtils() {
    }

    /**
     * Null or empty input gives 0. The fractional pattern is tried first, then the one without
     * fraction, and 0 is returned if both fail.
     */
    public static long fromIsoDateFormat(String time) {
        if (time == null || time.length() == 0) {
            return 0;
        }
        try {
            // Only the first three fraction digits are milliseconds; finer digits are dropped.
            return ISO_DATE_PARSER.get().parse(time.replaceFirst("(\\.\\d{3})\\d+", "$1")).getTime();
        } catch (Exception e) {
            try {
                return ISO_WITHOUT_MILLIS_DATE_PARSER.get().parse(time).getTime();
            } catch (Exception exception) {
                return 0;
            }
        }
    }

    public static synchronized String toIsoDateFormat(long time) {
        // The six fraction digits are microseconds: 123 ms becomes ".123000", which
        // fromIsoDateFormat reads back as 123 ms.
        return ISO_DATE_PARSER.get().format(new Date(time)).replaceFirst("\\.000(\\d{3})", ".$1000");
    }
}
