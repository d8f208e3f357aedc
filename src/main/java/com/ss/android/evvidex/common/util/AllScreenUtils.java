/*
 * Decides whether the device screen is tall enough to count as full-screen by comparing the real
 * display's long side to its short side. The answer is worked out on the first call and kept in
 * two static flags for the rest of the process.
 */
package com.ss.android.evvidex.common.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class AllScreenUtils {
    private static volatile boolean mIsAllScreenDevice = false;
    private static volatile boolean mHasCheckAllScreen = false;

    /**
     * 判断是否是全面屏
     */
    public static boolean isAllScreenDevice(Context activity) {
        // After the first call the cached answer is returned, so later display or orientation
        // changes are never re-checked.
        if (mHasCheckAllScreen) {
            return mIsAllScreenDevice;
        }
        // The checked flag is set before any test, so the early return below API 21 also caches
        // false.
        mHasCheckAllScreen = true;
        mIsAllScreenDevice = false;
        // 低于 API 21的，都不会是全面屏。。。。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            float width;
            float height;
            // Sorting the two sides makes the result the same in portrait and landscape.
            if (point.x < point.y) {
                width = point.x;
                height = point.y;
            } else {
                width = point.y;
                height = point.x;
            }
            // Example: 1080x2160 gives 2160/1080 = 2.0, which is at least 1.97, so true; 1080x1920
            // gives about 1.78, so false.
            if (width > 0f && height > 0f && (height / width) >= 1.97f) {
                mIsAllScreenDevice = true;
            }
        }
        LogcatUtils.e("全面屏:" + mIsAllScreenDevice);
        return mIsAllScreenDevice;
    }
}
