// Stand-in for the maker's push SDK (com.ss.android.push), which no registry serves: reads intent extras, answering the
// default when the extras can't be read (a bad parcel from another app).
package com.ss.android.push;

import android.content.Intent;

public class SmartIntentUtil {
    public static boolean getBooleanExtra(Intent intent, String name, boolean def) {
        try {
            return intent == null ? def : intent.getBooleanExtra(name, def);
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static long getLongExtra(Intent intent, String name, long def) {
        try {
            return intent == null ? def : intent.getLongExtra(name, def);
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static int getIntExtra(Intent intent, String name, int def) {
        try {
            return intent == null ? def : intent.getIntExtra(name, def);
        } catch (RuntimeException e) {
            return def;
        }
    }
}
