package cn.lorriren.utils;

/**
 * a few common util functions for processing photo paths
 */
public final class ImportUtil {

    /**
     * True when the name contains "screenshots" in any letter case or contains 截屏. A null name
     * gives false.
     */
    public static boolean isScreenShot(String albumName) {
        if (albumName == null) {
            return false;
        }

        if (albumName.toLowerCase().contains("screenshots")) {
            return true;
        }

        if (albumName.contains("截屏")) {
            return true;
        }

        return false;
    }
}
