// Stand-in for the maker's base-library StringUtils (com.bytedance.common.utility), which no registry serves.
package com.bytedance.common.utility;

public class StringUtils {
    protected StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
