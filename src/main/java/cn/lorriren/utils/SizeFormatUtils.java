/*
 * Formats byte counts as short readable sizes using 1024-based units.
 */
package cn.lorriren.utils;

import java.util.Locale;

public final class SizeFormatUtils {
    private SizeFormatUtils() {
    }

    /*
    调用后返回格式化过的可读字符串，如：2MB, 2.0GB
     */
    public static String getUsage(long size) {
        if (size < Size.GB) { // < 1G
            // Below 1 GB, integer division truncates to whole MB, so 1,572,864 bytes gives "1MB".
            // Negative sizes clamp to "0MB".
            return Math.max(0, size / Size.MB) + "MB";
        } else {
            // Rounds to one decimal in the default locale, so 1,610,612,736 bytes gives "1.5GB",
            // with a comma in some locales.
            return String.format(Locale.getDefault(), "%.1f", (float) size / Size.GB) + "GB";
        }
    }

    /*
    传入参数单位是byte，返回整数位的GB数，如果小于1G，返回0GB
     */
    public static String getQuota(long size) {
        return (size / Size.GB) + "GB";
    }

    public final static class Size {
        public static final long KB = 1024;
        public static final long MB = KB * KB;
        public static final long GB = KB * KB * KB;
    }
}
