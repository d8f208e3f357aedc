/*
 * Hard-codes the Chinese public-holiday ranges for the years 2009 to 2019, with one enum constant
 * per holiday. Each constant gives a display name and eleven dated ranges. Each constant overrides
 * dateArr() with its list in year order, and the enum constructor turns that list into dateMap,
 * keyed by year, through buildMap and the TEN_YEARS table. DuringDate holds one range as a start
 * and end year, month and day, and refuses some inverted ranges when built. The table is fixed, so
 * a year outside 2009 to 2019 has no entry in any dateMap and a lookup for it returns null.
 */
package cn.lorriren.moment.domain.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 法定假日期.
 */
public enum Festival {
    NEW_YEARS_DAY("元旦") {
        @Override
        DuringDate[] dateArr() {
            // The last three ranges start in December of the year before. buildMap keys them by
            // list position, so index 8 (2016-12-31 to 2017-01-02) is stored under 2017, index 9
            // under 2018 and index 10 under 2019.
            return new DuringDate[]{
                    new DuringDate(2009, 1, 1, 1, 3), new DuringDate(2010, 1, 1, 1, 3),
                    new DuringDate(2011, 1, 1, 1, 3), new DuringDate(2012, 1, 1, 1, 3),
                    new DuringDate(2013, 1, 1, 1, 3), new DuringDate(2014, 1, 1, 1, 1),
                    new DuringDate(2015, 1, 1, 1, 3), new DuringDate(2016, 1, 1, 1, 3),
                    new DuringDate(2016, 12, 31, 2017, 1, 2),
                    new DuringDate(2017, 12, 30, 2018, 1, 1),
                    new DuringDate(2018, 12, 30, 2019, 1, 1)
            };
        }
    },
    SPRING_FESTIVAL("春节") {
        @Override
        DuringDate[] dateArr() {
            return new DuringDate[]{
                    new DuringDate(2009, 1, 25, 1, 31), new DuringDate(2010, 2, 13, 2, 19),
                    new DuringDate(2011, 2, 2, 2, 8), new DuringDate(2012, 1, 22, 1, 28),
                    new DuringDate(2013, 2, 9, 2, 15), new DuringDate(2014, 1, 31, 2, 6),
                    new DuringDate(2015, 2, 18, 2, 24), new DuringDate(2016, 2, 7, 2, 13),
                    new DuringDate(2017, 1, 27, 2, 2),
                    new DuringDate(2018, 2, 15, 2, 21), new DuringDate(2019, 2, 4, 2, 10)
            };
        }
    },
    TOMB_SWEEPING_DAY("清明节") {
        @Override
        DuringDate[] dateArr() {
            return new DuringDate[]{
                    new DuringDate(2009, 4, 4, 4, 6), new DuringDate(2010, 4, 3, 4, 5),
                    new DuringDate(2011, 4, 3, 4, 5), new DuringDate(2012, 4, 2, 4, 4),
                    new DuringDate(2013, 4, 4, 4, 6),
                    new DuringDate(2014, 4, 5, 4, 7), new DuringDate(2015, 4, 5, 4, 6),
                    new DuringDate(2016, 4, 2, 4, 4), new DuringDate(2017, 4, 2, 4, 4),
                    new DuringDate(2018, 4, 5, 4, 7), new DuringDate(2019, 4, 5, 4, 7)
            };
        }
    },
    INTERNATIONAL_LABOUR_DAY("劳动节") {
        @Override
        DuringDate[] dateArr() {
            return new DuringDate[]{
                    new DuringDate(2009, 5, 1, 5, 3), new DuringDate(2010, 5, 1, 5, 3),
                    new DuringDate(2011, 4, 30, 5, 2), new DuringDate(2012, 4, 29, 5, 1),
                    new DuringDate(2013, 4, 29, 5, 1),
                    new DuringDate(2014, 5, 1, 5, 3), new DuringDate(2015, 5, 1, 5, 3),
                    new DuringDate(2016, 4, 30, 5, 2), new DuringDate(2017, 4, 29, 5, 1),
                    new DuringDate(2018, 4, 29, 5, 1), new DuringDate(2019, 5, 1, 5, 4)
            };
        }
    },
    DRAGON_BOAT_FESTIVAL("端午节") {
        @Override
        DuringDate[] dateArr() {
            return new DuringDate[]{
                    new DuringDate(2009, 5, 28, 5, 30), new DuringDate(2010, 6, 14, 6, 16),
                    new DuringDate(2011, 6, 4, 6, 6), new DuringDate(2012, 6, 22, 6, 24),
                    new DuringDate(2013, 6, 10, 6, 12),
                    new DuringDate(2014, 5, 31, 6, 2), new DuringDate(2015, 6, 20, 6, 22),
                    new DuringDate(2016, 6, 9, 6, 11), new DuringDate(2017, 5, 28, 5, 30),
                    new DuringDate(2018, 6, 16, 6, 18), new DuringDate(2019, 6, 7, 6, 9)
            };
        }
    },
    NATIONAL_DAY("国庆节") {
        @Override
        DuringDate[] dateArr() {
            return new DuringDate[]{
                    new DuringDate(2009, 10, 1, 10, 8), new DuringDate(2010, 10, 1, 10, 7),
                    new DuringDate(2011, 10, 1, 10, 7), new DuringDate(2012, 10, 1, 10, 7),
                    new DuringDate(2013, 10, 1, 10, 7),
                    new DuringDate(2014, 10, 1, 10, 7), new DuringDate(2015, 10, 1, 10, 7),
                    new DuringDate(2016, 10, 1, 10, 7), new DuringDate(2017, 10, 1, 10, 8),
                    new DuringDate(2018, 10, 1, 10, 7), new DuringDate(2019, 10, 1, 10, 7)
            };
        }
    },
    MID_AUTUMN("中秋节") {
        @Override
        DuringDate[] dateArr() {
            return new DuringDate[]{
                    new DuringDate(2009, 10, 6, 10, 6), new DuringDate(2010, 9, 22, 9, 24),
                    new DuringDate(2011, 9, 10, 9, 12), new DuringDate(2012, 9, 30, 9, 30),
                    new DuringDate(2013, 9, 19, 9, 21),
                    new DuringDate(2014, 9, 6, 9, 8), new DuringDate(2015, 9, 26, 9, 27),
                    new DuringDate(2016, 9, 15, 9, 17), new DuringDate(2017, 10, 4, 10, 4),
                    new DuringDate(2018, 9, 22, 9, 24), new DuringDate(2019, 9, 13, 9, 15)
            };
        }
    };

    /**
     * Java runs the field initialisers and the instance block before this body, so TEN_YEARS is
     * already filled when buildMap reads it. dateArr() can be called here because each override
     * builds its array without touching instance state.
     */
    Festival(String name) {
        this.name = name;
        this.dateMap = buildMap(dateArr());
    }

    public static final int YEAR_LENGTH = 11;
    private final int FROM = 2009;
    /**
     * Year keys for dateMap, filled by the block below as FROM + i, so index 0 is 2009 and index
     * 10 is 2019.
     */
    private final int[] TEN_YEARS = new int[YEAR_LENGTH];

    {
        for (int i = 0; i < TEN_YEARS.length; i++) {
            TEN_YEARS[i] = i + FROM;
        }
    }

    public String name;
    public Map<Integer, DuringDate> dateMap;

    /**
     * Pairs the i-th year of TEN_YEARS with the i-th range and ignores the range's own fromYear,
     * so the array must be in year order and hold at least eleven entries. A shorter array fails
     * with ArrayIndexOutOfBoundsException, and any extra entries are dropped. A null or empty
     * array is refused with NullPointerException before the loop.
     */
    protected Map<Integer, DuringDate> buildMap(DuringDate[] dateArr) {
        if (dateArr == null || dateArr.length == 0) {
            throw new NullPointerException("empty dates!");
        }
        Map<Integer, DuringDate> dm = new HashMap<>();
        for (int i = 0; i < TEN_YEARS.length; i++) {
            dm.put(TEN_YEARS[i], dateArr[i]);
        }
        return dm;
    }

    /**
     * Each constant returns a new array of its ranges, one per year from 2009, in order.
     */
    abstract DuringDate[] dateArr();

    /**
     * 从某天到某天的法定假日期.
     */
    public static class DuringDate {
        /**
         * Both ends of the range are stored as separate year, month and day numbers; the tables
         * fill month with values from 1 to 12.
         */
        public final int fromYear;
        public final int toYear;
        public final int fromM;
        public final int fromD;
        public final int toM;
        public final int toD;

        /**
         * 日期为公历, 假期可跨年.
         */
        public DuringDate(int fromYear, int fromM, int fromD, int toYear, int toM, int toD) {
            // The checks compare only the year, month and day numbers, not real calendar dates,
            // and throw IllegalStateException with a message that leaves out the years.
            if (fromYear == toYear) {
                if (fromM == toM) {
                    if (fromD > toD) {
                        throw new IllegalStateException(fromM + "-" + fromD + " to " + toM + "-" + toD + " is invalid!");
                    }
                } else {
                    // Within one year across months, a range is refused only when the end
                    // day-of-month is later than the start day: 1-31 to 2-6 passes, while 1-5 to
                    // 2-10 throws.
                    if (fromM < toM && fromD < toD) {
                        throw new IllegalStateException(fromM + "-" + fromD + " to " + toM + "-" + toD + " is invalid!");
                    }
                }
            } else {
                // Across years, an end year before the start year throws, and so does a start
                // month earlier than the end month. 12-31 to 1-2 passes because 12 is not less
                // than 1; days are not compared in this branch.
                if (fromYear > toYear) {
                    throw new IllegalStateException(fromM + "-" + fromD + " to " + toM + "-" + toD + " is invalid!");
                } else {
                    if (fromM < toM) {
                        throw new IllegalStateException(fromM + "-" + fromD + " to " + toM + "-" + toD + " is invalid!");
                    }
                }
            }

            this.fromYear = fromYear;
            this.toYear = toYear;
            this.fromM = fromM;
            this.fromD = fromD;
            this.toM = toM;
            this.toD = toD;
        }

        // 同一年内的假期
        DuringDate(int year, int fromM, int fromD, int toM, int toD) {
            // Both ends share one year, so this form cannot express a range that crosses New Year;
            // the six-argument constructor is needed for that.
            this(year, fromM, fromD, year, toM, toD);
        }

    }
}
