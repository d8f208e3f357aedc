// Stand-in for the maker's ActivityTransUtils (com.ss.android.newmedia.app), which no registry serves: applies a
// screen's enter/exit transition by type. Type 0 keeps the platform's default; type 1 slides horizontally; any
// other type fades.
package com.ss.android.newmedia.app;

import android.app.Activity;

public class ActivityTransUtils {
    private ActivityTransUtils() {
    }

    public static void startActivityAnim(Activity activity, int type) {
        if (type == 1) {
            apply(activity, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else if (type != 0) {
            apply(activity, android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public static void finishActivityAnim(Activity activity, int type) {
        if (type == 1) {
            apply(activity, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else if (type != 0) {
            apply(activity, android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /** Screens that swallow overridePendingTransition offer superOverridePendingTransition for this. */
    private static void apply(Activity activity, int enter, int exit) {
        try {
            activity.getClass().getMethod("superOverridePendingTransition", int.class, int.class)
                    .invoke(activity, enter, exit);
        } catch (Exception e) {
            activity.overridePendingTransition(enter, exit);
        }
    }
}
