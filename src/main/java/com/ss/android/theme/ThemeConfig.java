/*
 * Holds the global night-mode flag and builds themed dialogs. Changing the flag notifies
 * CallbackCenter listeners under TYPE_THEME_CHANGED. The progress-dialog overload without a flag
 * reads the stored flag at call time.
 */
package com.ss.android.theme;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

import com.ss.android.common.callback.CallbackCenter;
import com.ss.android.common.dialog.AlertDialog;

public class ThemeConfig {
    
    public static final CallbackCenter.TYPE TYPE_THEME_CHANGED = new CallbackCenter.TYPE("TYPE_THEME_CHANGED");
    public static final CallbackCenter.TYPE TYPE_NIGHT_MODE_CHANGED = new CallbackCenter.TYPE("TYPE_NIGHT_MODE_CHANGED");
    
    private static boolean sNightModeToggled = false;
    public static void setNightModeToggled(boolean sNightMode) {
        // Setting the same value again sends no notification.
        if (sNightModeToggled != sNightMode) {
            sNightModeToggled = sNightMode;
            CallbackCenter.notifyCallback(TYPE_THEME_CHANGED, sNightMode);
        }
    }
    public static boolean isNightModeToggled() {
        return sNightModeToggled;
    }

    public static AlertDialog.Builder getThemedAlertDlgBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    static class DayNightAlertDlgBuilder extends AlertDialog.Builder {
        @TargetApi(11)
        public DayNightAlertDlgBuilder(Context context, boolean nightMode) {
            super(context, nightMode ? 2 : 1);
        }
    }

    public static ProgressDialog getThemedProgressDialog(Context context, boolean nightModeToggled) {
        // Below API 11 the progress dialog uses the default theme and ignores nightModeToggled.
        if (android.os.Build.VERSION.SDK_INT < 11) {
            return new ProgressDialog(context);
        } else {
            return HoloProgressDialogBuilder.buildProgressDialog(context, nightModeToggled);
        }
    }

    public static ProgressDialog getThemedProgressDialog(Context context) {
        return getThemedProgressDialog(context, sNightModeToggled);
    }

    /**
     * Calls the ProgressDialog constructor that takes a theme argument, passing 2 in night mode
     * and 3 otherwise; it is reached only on API 11 and later.
     */
    static class HoloProgressDialogBuilder {
        @TargetApi(11)
        public static ProgressDialog buildProgressDialog(Context context, boolean nightModeToggled) {
            return new ProgressDialog(context, nightModeToggled ? 2 : 3);
        }
    }
}
