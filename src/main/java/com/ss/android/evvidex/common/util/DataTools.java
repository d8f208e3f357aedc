package com.ss.android.evvidex.common.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Unit conversion for layout code.
 */
public class DataTools {

    /** dp to px, rounded to the nearest pixel; a null context uses the system density. */
    public static int dip2px(Context context, float dpValue) {
        float scale = (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
