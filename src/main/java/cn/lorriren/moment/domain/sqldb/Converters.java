/*
 * Converts OffsetDateTime to and from ISO-8601 text with an offset, so Room can store it in a text
 * column; null maps to null in both directions.
 */
package cn.lorriren.moment.domain.sqldb;

import androidx.room.TypeConverter;

import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class Converters {

    private static DateTimeFormatter formatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME;

    @TypeConverter
    public static OffsetDateTime offsetDateTimeFromDateStr(String value) {
        if (value == null) {
            return null;
        }
        // Text that lacks the offset part fails with a DateTimeParseException rather than
        // returning null.
        return formatter.parse(value, OffsetDateTime.FROM);
    }

    @TypeConverter
    public static String offsetDateTimeToStr(OffsetDateTime value) {
        if (value == null) {
            return null;
        }
        return value.format(formatter);
    }

}
