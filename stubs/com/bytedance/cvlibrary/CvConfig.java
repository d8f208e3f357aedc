// Stand-in for the maker's CV library config (part of its native face/feature engine, which no
// registry serves): holds whether the engine's native library is loaded from a download.
package com.bytedance.cvlibrary;

public final class CvConfig {

    private static volatile boolean dynamicSoMode;

    private CvConfig() {
    }

    public static boolean isDynamicSoMode() {
        return dynamicSoMode;
    }

    public static void setDynamicSoMode(boolean dynamicSoMode) {
        CvConfig.dynamicSoMode = dynamicSoMode;
    }
}
