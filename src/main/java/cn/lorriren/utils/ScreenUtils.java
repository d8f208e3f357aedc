/*
 * Reads the application context's current display metrics on each call and caches nothing. It
 * returns width and height in pixels, the density scale factor, and the density in dpi.
 */
package cn.lorriren.utils;

public class ScreenUtils {
    private ScreenUtils() {
        // Throwing here also blocks instances created through reflection.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static int getScreenWidth() {
        return CtxUtil.appContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return CtxUtil.appContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenDensity() {
        return CtxUtil.appContext().getResources().getDisplayMetrics().density;
    }

    public static int getScreenDensityDpi() {
        return CtxUtil.appContext().getResources().getDisplayMetrics().densityDpi;
    }


}
