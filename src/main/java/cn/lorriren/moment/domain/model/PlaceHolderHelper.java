/*
 * Fills placeholders in a moment's brief title with values taken from the moment itself. A
 * placeholder is written ${name} or ${name(format)}. The name picks a PlaceHolderToMeta constant
 * through a lowercase-keyed map filled on first use, and the optional format is handed to that
 * constant. Location values are trimmed by removing the parts of the format. Dates from the
 * comma-separated subtitle are reparsed through MomentDate and rewritten with SimpleDateFormat.
 */
package cn.lorriren.moment.domain.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.lorriren.moment.domain.entity.Moment;
import cn.lorriren.utils.ListUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlaceHolderHelper {
    /**
     * Group 1 is the name and group 2 the optional text in parentheses. Both groups are lazy, so
     * "${city}-${date_start(MM)}" yields two separate matches.
     */
    private static final String REGEX_PLACE_HOLDER = "\\$\\{(.*?)(?:\\((.*?)\\))?\\}";
    /**
     * Matches, at the start of the text, an optional 4-digit year plus separators, a 2-digit
     * month, then an optional 2-digit day. "2019-08-02" gives groups 2019, 08, 02; for "08-02" the
     * year group does not take part.
     */
    private static final String REGEX_DATE = "^(?:(\\d{4}?)\\W*)?(\\d{2})(?:\\W*(\\d{2})\\W*)?";
    /**
     * A title may hold several alternatives joined by this separator; replace picks one at random.
     */
    private static final String TITLE_SEPARATOR = ",sep,";

    private static final Pattern placeHolderPattern = Pattern.compile(REGEX_PLACE_HOLDER, Pattern.CASE_INSENSITIVE);
    private static final Pattern patternDate = Pattern.compile(REGEX_DATE);

    private static final Map<String, PlaceHolderToMeta> map = new HashMap<>();

    private static final int INDEX_OF_FORMAT_STRING = 2;
    private static final int INDEX_OF_FIRST_GROUP = 1;

    /**
     * Each constant turns a Moment into the text for one placeholder name. The two-argument toMeta
     * stores the format in a field before the abstract toMeta reads it, so the constants must be
     * called through that method.
     */
    enum PlaceHolderToMeta {
        Country("country") {
            @Override
            String toMeta(Moment moment) {
                return locationFormat(moment.getCountry(), format);
            }
        },
        Province("province") {
            @Override
            String toMeta(Moment moment) {
                return locationFormat(moment.getProvince(), format);
            }
        },
        City("city") {
            @Override
            String toMeta(Moment moment) {
                return locationFormat(moment.getCity(), format);
            }
        },
        DateStart("date_start") {
            @Override
            String toMeta(Moment moment) {
                String[] dates = splitSubTitle(moment.getSubTitle());
                return dates != null ? dateFormat(dates[0], format) : "";
            }
        },
        /**
         * With a one-part subtitle, the same part serves as both start and end date.
         */
        DateEnd("date_end") {
            @Override
            String toMeta(Moment moment) {
                String[] dates = splitSubTitle(moment.getSubTitle());
                return dates == null ? "" :
                        dateFormat(dates[Math.min(dates.length - 1, 1)], format);
            }
        },
        DateDesc("date_desc") {
            @Override
            String toMeta(Moment moment) {
                String[] dates = splitSubTitle(moment.getSubTitle());
                if (dates == null || dates.length < 3) {
                    return "";
                }
                return dates[2];
            }
        },
        Person("person") {
            @Override
            String toMeta(Moment moment) {
                return moment.getPerson();
            }
        };

        String placeHolderName;
        String format;

        PlaceHolderToMeta(String placeHolderName) {
            this.placeHolderName = placeHolderName;
        }

        public String getPlaceHolderName() {
            return placeHolderName;
        }

        String toMeta(Moment moment, String format) {
            this.format = format;
            return toMeta(moment);
        }

        /**
         * Splits on commas: part 0 is read as the start date, part 1 as the end date and part 2 by
         * date_desc. For "2019-08-02,2019-08-05,x" these are the three parts. A null subtitle
         * gives null, which each date constant turns into "".
         */
        private static String[] splitSubTitle(String text) {
            if (text == null) {
                return null;
            }
            return text.split(",");
        }

        abstract String toMeta(Moment moment);
    }

    /**
     * Replaces the place holders in the moment's brief title with the moment's metadata.
     *
     * @return the same moment
     */
    public static Moment replace(Moment moment) {
        initMapIfNeed();
        String title = moment.getBriefTitle();
        if (TextUtils.isEmpty(title)) {
            return moment;
        }
        // "A,sep,B" becomes A or B at random on each call, so the same moment can get different
        // titles.
        String[] titles = title.split(TITLE_SEPARATOR);
        if (titles.length > 1) {
            int r = new Random().nextInt(titles.length);
            title = titles[r];
        }
        Matcher matcher = placeHolderPattern.matcher(title);

        StringBuffer result = new StringBuffer();
        // Each match is replaced by its constant's value. An unknown name or a null value becomes
        // empty text, so "${foo}" simply disappears. Names are lowercased first, so ${City} and
        // ${city} behave alike.
        while (matcher.find()) {
            String completeHolder = matcher.group();
            String holder = matcher.group(INDEX_OF_FIRST_GROUP);
            String formatString = getMetaFormatString(matcher);
            if (completeHolder != null) {
                PlaceHolderToMeta helpHolder = map.get(holder.toLowerCase());
                String meta = "";
                if (helpHolder != null) {
                    meta = helpHolder.toMeta(moment, formatString);
                }
                if (meta == null) {
                    meta = "";
                }
                // Quoted, so a "$" or "\" in the inserted text stays literal instead of being read
                // as a group reference or escape.
                matcher.appendReplacement(result, Matcher.quoteReplacement(meta));

            }
        }
        // Copies the text after the last placeholder; without this the tail of the title would be
        // lost.
        matcher.appendTail(result);
        moment.briefTitle = result.toString();
        return moment;
    }

    /**
     * Tries to get the 2nd group of the match result of the regex, which holds the format string.
     *
     * @param matcher : the match result of the regex
     * @return the format string if found,
     * null if not found.
     */
    private static String getMetaFormatString(Matcher matcher) {
        String formatString = null;
        try {
            formatString = matcher.group(INDEX_OF_FORMAT_STRING);
        } catch (IndexOutOfBoundsException e) {
        }
        return formatString;
    }

    private static void initMapIfNeed() {
        if (!map.isEmpty()) {
            return;
        }
        PlaceHolderToMeta[] helpHolders = PlaceHolderToMeta.values();
        for (PlaceHolderToMeta help : helpHolders) {
            map.put(help.getPlaceHolderName().toLowerCase(), help);
        }
    }

    /**
     * Returns "" for empty text or text that does not start with a date, and returns the text
     * unchanged when no format is given. Otherwise the nonempty groups go to MomentDate;
     * ("2019-08-02", "MM/dd") gives "08/02".
     */
    public static String dateFormat(String text, String format) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            return text;
        }
        Matcher matcher = patternDate.matcher(text);
        if (matcher.find()) {
            List<String> list = new ArrayList<>();
            for (int i = INDEX_OF_FIRST_GROUP; i < matcher.groupCount() + 1; i++) {
                String res = matcher.group(i);
                if (res != null && !res.isEmpty()) {
                    list.add(res);
                }
            }
            return new MomentDate(list).formatBySimpleDateFormat(format);
        }
        return "";
    }

    static class MomentDate {
        private String year;
        private String month;
        private String day;

        private static final String YEAR = "yyyy";
        private static final String MONTH = "MM";
        private static final String DAY = "dd";

        /**
         * Classifies values in order. The first 4-character value becomes the year, the first
         * value of at most 2 characters the month, and the next short one the day, which ends the
         * loop. [08, 02] leaves year null; an empty list sets all three to "".
         */
        MomentDate(List<String> list) {
            if (ListUtils.isEmpty(list)) {
                year = "";
                month = "";
                day = "";
                return;
            }
            for (String value : list) {
                if (value.isEmpty()) {
                    continue;
                }
                if (value.length() == 4 && (year == null || year.isEmpty())) {
                    year = value;
                } else if (value.length() <= 2 && (month == null || month.isEmpty())) {
                    month = value;
                } else if (value.length() <= 2) {
                    day = value;
                    break;
                }
            }
        }

        /**
         * Joins the present parts with dashes, parses them with a pattern built from the same
         * parts, then formats the result with the caller's pattern. Month 08 and day 02 give value
         * "08-02" and pattern "MM-dd". An invalid format, or a failed parse whose null date makes
         * formatting throw, returns the dashed value instead.
         */
        private String formatBySimpleDateFormat(String format) {
            String value = concatDate(getYear(), getMonth(), getDay(), "-");
            String pattern = concatDate(TextUtils.isEmpty(getYear()) ? "" : YEAR,
                    TextUtils.isEmpty(getMonth()) ? "" : MONTH,
                    TextUtils.isEmpty(getDay()) ? "" : DAY, "-");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            Date date = simpleDateFormat.parse(value, new ParsePosition(0));
            String res;
            try {
                simpleDateFormat = new SimpleDateFormat(format);
                res = simpleDateFormat.format(date);
            } catch (Exception e) {
                e.printStackTrace();
                res = value;
            }
            return res;
        }

        /**
         * Joins only the nonempty parts, so missing parts leave no doubled or leading separator:
         * an empty year with 08 and 02 gives "08-02".
         */
        private String concatDate(String year, String month, String day, String separator) {
            String res = "";
            if (!TextUtils.isEmpty(year)) {
                res = year;
            }
            if (!TextUtils.isEmpty(month)) {
                if (!TextUtils.isEmpty(res)) {
                    res += separator;
                }
                res += month;
            }
            if (!TextUtils.isEmpty(day)) {
                if (!TextUtils.isEmpty(res)) {
                    res += separator;
                }
                res += day;
            }
            return res;
        }

        public String format(String format) {
            format = replace(format, YEAR, getYear());
            format = replace(format, MONTH, getMonth());
            format = replace(format, DAY, getDay());
            return format;
        }

        private String getYear() {
            return year;
        }

        private String getMonth() {
            return month;
        }

        private String getDay() {
            return day;
        }

        private static String replace(String text, @NonNull String pattern, String substitute) {
            char c0 = pattern.charAt(0);
            int index1 = text.indexOf(c0);
            if (index1 >= 0 && substitute != null) {
                int index2 = text.lastIndexOf(c0);
                int length0 = index2 - index1 + 1;
                int length1 = substitute.length();
                String substitute2 = length0 < length1 ? substitute.substring(length1 - length0, length1) : substitute;
                text = text.replace(text.substring(index1, index2 + 1), substitute2);
            }
            return text;
        }
    }

    /**
     * Removes every piece of the format, split on "-", from the location, with each piece treated
     * as a regular expression; "ABC" with format "B-C" gives "A".
     */
    private static String locationFormat(String before, String format) {
        if (TextUtils.isEmpty(before)) {
            return "";
        }
        if (TextUtils.isEmpty(format)) {
            return before;
        }
        String[] strings = format.split("-");
        for (String string : strings) {
            before = before.replaceAll(string, "");
        }
        return before;
    }

    public static void main(String[] args) {
        System.currentTimeMillis();
        for (int i = 0; i < 100; i++) {

        }
        System.out.println(dateFormat("2019-08-02", "yyyy-M:d"));
    }
}
