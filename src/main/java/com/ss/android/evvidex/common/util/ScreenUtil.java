package com.ss.android.evvidex.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.ss.android.evvidex.R;

import platform.android.extension.ActivityKt;
import platform.android.util.ImmersedStatusBarHelper;

/**
 * Screen, status bar and navigation bar sizes in pixels, and the status-bar fill that follows a
 * title bar's opacity.
 */
public class ScreenUtil {

    /** Screen width and height in pixels, as last read by getScreen_width / getScreen_Height. */
    public static int screen_width = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int screen_Height = Resources.getSystem().getDisplayMetrics().heightPixels;

    private static DisplayMetrics metrics(Context context) {
        return (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics();
    }

    public static int getScreen_width() {
        screen_width = Resources.getSystem().getDisplayMetrics().widthPixels;
        return screen_width;
    }

    public static int getScreen_Height() {
        screen_Height = Resources.getSystem().getDisplayMetrics().heightPixels;
        return screen_Height;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** {width, height} of the whole display, bars included. */
    public static int[] getScreenSize(Context context) {
        WindowManager wm = context == null ? null : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);
            return new int[]{size.x, size.y};
        }
        DisplayMetrics dm = metrics(context);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** Height over width of the screen. */
    public static float getScreenRadio() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.widthPixels == 0 ? 0f : (float) dm.heightPixels / dm.widthPixels;
    }

    /** The height a full-screen activity gets: the screen with the status bar, without a shown navigation bar. */
    public static int getFullActivityHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return res.getDimensionPixelSize(id);
        }
        return (int) Math.ceil(24 * res.getDisplayMetrics().density);
    }

    /** Status bar plus the 44dp title bar below it. */
    public static int getTitleBarHeight(Activity activity) {
        return getStatusBarHeight(activity) + DataTools.dip2px(activity, 44f);
    }

    /** The navigation bar's height while it is on screen, else 0. */
    public static int getNavigationBarHeightIfShow(Context context) {
        int[] real = getScreenSize(context);
        int shown = metrics(context).heightPixels;
        if (real[1] <= shown) {
            return 0;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : real[1] - shown;
    }

    public static void updateTitleBarAnimation(Activity activity, boolean isTransparent) {
        updateTitleBarAnimation(activity, isTransparent ? 0 : 255);
    }

    public static void updateTitleBarAnimation(Activity activity, int alpha) {
        updateTitleBarAnimation(activity, alpha, 255);
    }

    /**
     * Fills the status bar behind a title bar whose opacity is alpha (0..255); gray is the
     * title bar's gray level. Below M dark status-bar text is not possible, so a gray overlay
     * keeps the white text readable.
     */
    public static void updateTitleBarAnimation(Activity activity, int alpha, int gray) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityKt.fillStatusBarColor(activity, R.color.transparent, alpha != 0, 1f);
            ImmersedStatusBarHelper.addTranslucentView(activity, alpha, gray, gray, gray);
        } else {
            ImmersedStatusBarHelper.addTranslucentView(activity, alpha, 128, 131, 135);
        }
    }
}
