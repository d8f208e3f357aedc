/*
 * Reports whether the device runs Harmony by reflectively calling a vendor build class's
 * getOsBrand. The result is computed once and cached through Singleton.
 */
package com.ss.android.evvidex.util;

public final class RomUtils {
    private static final Singleton<Boolean> sIsHarmony = new Singleton<Boolean>() {
        @Override
        protected Boolean create(Object... params) {
            try {
                // Any failure, such as the class being absent, yields false, and that false is
                // cached like any other result.
                Class<?> clsBuildEx = Class.forName("com.huawei.system.BuildEx");
                Object osBrand = clsBuildEx.getMethod("getOsBrand").invoke(clsBuildEx);
                return "harmony".equals(osBrand);
            } catch (Throwable e) {
            }
            return false;
        }
    };

    private RomUtils() {
    }

    public static boolean isHarmonyUI() {
        return sIsHarmony.get();
    }
}
