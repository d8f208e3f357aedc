// Stand-in for the maker's videoshop format helpers (video SDK, served by no registry).
package com.ss.android.videoshop.layer.utils;

public class FormatUtils {
    /** A speed in hundredths as a factor label: 150 gives "1.5X", 100 gives "1.0X". */
    public static String getDisplayTextForSpeed(int speed) {
        return (speed / 100f) + "X";
    }
}
