// Stand-in for the maker's videoshop common helpers (video SDK, served by no registry).
package com.ss.android.videoshop.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class VideoCommonUtils {
    /** The activity a context is or wraps, or null. */
    public static Activity safeCastActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
        }
        return null;
    }
}
