/*
 * Room entity for a festival with a date range. The typed constructors build the key as year_name
 * and the dates as year-month-day. The int constructor zero-pads values from 1 to 9, so month 3
 * and day 5 become 03 and 05. toSqlString renders the row as a quoted, parenthesised value tuple.
 */
package cn.lorriren.moment.domain.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity
public class DbFestival {

    @Ignore
    public DbFestival(String name, String year, String startMonth, String startDay, String endMonth, String endDay) {
        // Name and year together form the primary key, so the same festival in two years yields
        // two rows.
        this.id = year + "_" + name;
        this.name = name;
        this.year = year;
        this.start = year + "-" + startMonth + "-" + startDay;
        this.end = year + "-" + endMonth + "-" + endDay;
    }

    @Ignore
    public DbFestival(String name, int year, int startMonth, int startDay, int endMonth, int endDay) {
        this(name,
                convertMonthOrDay(year),
                convertMonthOrDay(startMonth),
                convertMonthOrDay(startDay),
                convertMonthOrDay(endMonth),
                convertMonthOrDay(endDay));
    }

    /**
     * Room needs this no-argument constructor; the others are marked ignored.
     */
    public DbFestival() {
    }

    @Ignore
    private static String convertMonthOrDay(int day) {
        // Only 1 to 9 are padded; 0, negative values and values of 10 or more are left as they
        // are.
        if (day < 10 && day > 0) {
            return "0" + String.valueOf(day);
        }
        return String.valueOf(day);
    }

    // doubles single quotes so the value stays inside an SQL string literal
    @Ignore
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @NonNull
    @PrimaryKey
    public String id;

    public String name;
    public String year;
    public String start;
    public String end;

    @Ignore
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("DbFestival{");
        sb.append("id='").append(id).append('\'');
        sb.append(", start='").append(start).append('\'');
        sb.append(", end='").append(end).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Ignore
    public String toSqlString() {
        // Values appear in the order id, name, year, start, end. A null field renders as the text
        // null inside quotes.
        return "('" + escapeSql(id) + "', '" + escapeSql(name) +
                "', '" + escapeSql(year) +
                "', '" + escapeSql(start) +
                "', '" + escapeSql(end) + "')";
    }
}
