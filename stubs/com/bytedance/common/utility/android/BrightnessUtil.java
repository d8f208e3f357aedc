// Stand-in for the maker's base-library BrightnessUtil (com.bytedance.common.utility.android), which no registry
// serves: reads the current screen brightness as a window brightness (0..1).
package com.bytedance.common.utility.android;

import android.app.Activity;
import android.provider.Settings;

public class BrightnessUtil {
    private BrightnessUtil() {
    }

    /** The window's own brightness if set, else the system setting scaled from 0..255 to 0..1. */
    public static float getScreenBrightness(Activity activity) {
        float own = activity.getWindow().getAttributes().screenBrightness;
        if (own >= 0) {
            return own;
        }
        int system = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        return Math.max(0f, Math.min(1f, system / 255f));
    }
}
