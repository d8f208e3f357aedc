// Stand-in for the maker's base-library MiscUtils (com.ss.android.common.util), which no registry serves.
package com.ss.android.common.util;

public class MiscUtils {
    private MiscUtils() {
    }

    public static int parseInt(String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
