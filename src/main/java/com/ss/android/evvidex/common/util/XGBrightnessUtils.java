/*
 * Reads the system brightness as a 0 to 1 fraction, resets a window to follow the system setting,
 * and lets callers watch for brightness changes. getScreenBrightness uses the auto-adjust value
 * when automatic mode is on and falls back to the manual level. checkObserverUri lazily fills
 * three static setting URIs that registerBrightnessObserver and isSystemBrightnessChanged share,
 * so an observer registered here fires for the same URIs that isSystemBrightnessChanged later
 * recognises.
 */
package com.ss.android.evvidex.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * 亮度工具类
 */
public class XGBrightnessUtils {
    public static final String TAG = "BrightnessUtils";

    private static final String SCREEN_AUTO_BRIGHTNESS_ADJ = "screen_auto_brightness_adj";
    /**
     * checkObserverUri assigns each of these three only while it is still null.
     */
    public static Uri BRIGHTNESS_MODE_URI;
    public static Uri BRIGHTNESS_URI;
    public static Uri BRIGHTNESS_ADJ_URI;

    private static void checkObserverUri() {
        try {
            if (BRIGHTNESS_MODE_URI == null) {
                BRIGHTNESS_MODE_URI = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
            }
            if (BRIGHTNESS_URI == null) {
                BRIGHTNESS_URI = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
            }
            if (BRIGHTNESS_ADJ_URI == null) {
                BRIGHTNESS_ADJ_URI =
                        Settings.System.getUriFor(SCREEN_AUTO_BRIGHTNESS_ADJ);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否开启了自动亮度调节
     */
    public static boolean isAutoBrightness(Activity activity) {
        // Stays false if the mode setting is missing, so an unknown mode is handled as manual.
        boolean automicBrightness = false;
        try {
            ContentResolver aContentResolver = activity.getContentResolver();
            automicBrightness = Settings.System.getInt(aContentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE)
                    == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return automicBrightness;
    }

    public static float getScreenBrightness(@NonNull Activity activity) {
        int nowBrightnessValue;
        // In auto mode the adjustment setting is used; if reading it fails,
        // getAutoScreenBrightness returns -1 and the manual level is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && isAutoBrightness(activity)) {
            nowBrightnessValue = getAutoScreenBrightness(activity);
            if (nowBrightnessValue == -1) {
                nowBrightnessValue = getManualScreenBrightness(activity);
            }
        } else {
            nowBrightnessValue = getManualScreenBrightness(activity);
        }
        // Both paths yield a 0 to 255 level, so dividing by 255 gives a fraction; for example, a
        // manual level of 102 returns 0.4.
        return nowBrightnessValue / 255f;
    }

    /**
     * 获得自动调节时的亮度
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static int getAutoScreenBrightness(Activity activity) {
        float adj = 0;
        try {
            adj = Settings.System.getFloat(activity.getContentResolver(), SCREEN_AUTO_BRIGHTNESS_ADJ);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        // Maps an adjustment of -1..1 linearly onto 0..255: -1 gives 0, 0 gives 127 after
        // truncation, and 1 gives 255.
        return (int) ((adj + 1) / 2 * 255);
    }

    /**
     * 获取屏幕的亮度
     */
    public static int getManualScreenBrightness(@NonNull Activity activity) {
        // Stays 0 when the setting cannot be read, so a failed read reports zero brightness.
        int nowBrightnessValue = 0;
        try {
            nowBrightnessValue = Settings.System.getInt(activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }

    /**
     * 同步系统亮度
     */
    public static void resetActivityWindowBrightnessWithSystem(@NonNull Activity activity) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE drops the per-window override so the window follows the system
        // brightness; the change applies only once the attributes are written back with
        // setAttributes.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(lp);
    }


    public static void registerBrightnessObserver(@NonNull Activity activity, ContentObserver observer) {
        if (activity == null || observer == null) {
            return;
        }
        try {
            checkObserverUri();

            ContentResolver resolver = activity.getContentResolver();
            // The same observer is registered on all three URIs without descendants;
            // unregisterContentObserver below detaches it from every one in a single call.
            resolver.registerContentObserver(BRIGHTNESS_URI, false, observer);
            resolver.registerContentObserver(BRIGHTNESS_ADJ_URI, false, observer);
            resolver.registerContentObserver(BRIGHTNESS_MODE_URI, false, observer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void unRegisterBrightnessObserver(@NonNull Activity activity, ContentObserver observer) {
        if (activity == null || observer == null) {
            return;
        }
        ContentResolver resolver = activity.getContentResolver();
        resolver.unregisterContentObserver(observer);
    }

    /**
     * 系统亮度调节监听
     */
    public static boolean isSystemBrightnessChanged(Uri uri) {
        try {
            checkObserverUri();
            // If any URI is still null after checkObserverUri, equals throws and the catch returns
            // false.
            if (BRIGHTNESS_ADJ_URI.equals(uri) || BRIGHTNESS_MODE_URI.equals(uri)
                    || BRIGHTNESS_URI.equals(uri)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
