package com.ss.android.evvidex.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

/**
 * Whether the screen has a cutout (notch) at the top, and about how tall it is.
 */
public class NotchUtils {

    /** True when the device describes a built-in display cutout. */
    public static boolean hasNotch(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
        return id > 0 && !TextUtils.isEmpty(res.getString(id));
    }

    /** A notch is about as tall as the status bar, which is what this returns. */
    public static int getNotAcurateNotchHeight() {
        return ScreenUtil.getStatusBarHeight(null);
    }
}
