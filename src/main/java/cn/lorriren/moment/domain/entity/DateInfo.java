/*
 * Parses a comma-separated string of start, end and an optional description. With input "A" start
 * and end are both A. With "A,B,C" the three fields are A, B and C. Empty input leaves all fields
 * null.
 */
package cn.lorriren.moment.domain.entity;

import android.text.TextUtils;

public class DateInfo {
    private String dateStart;
    private String dateEnd;
    private String dateDesc;

    public DateInfo(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return;
        }
        String[] strings = dateStr.split(",");
        dateStart = strings[0];
        // The index is capped at 1 so a single value serves as both start and end.
        dateEnd = strings[Math.min(strings.length - 1, 1)];
        if (strings.length < 3) {
            return;
        }
        dateDesc = strings[2];
    }

    public String getDateStart() {
        return dateStart;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public String getDateDesc() {
        return dateDesc;
    }

}
