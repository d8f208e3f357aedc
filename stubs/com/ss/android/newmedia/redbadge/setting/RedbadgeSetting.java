// Stand-in for the maker's red-badge settings (com.ss.android.newmedia.redbadge.setting), which no registry
// serves: keeps the badge switch and its strategy arguments in SharedPreferences.
package com.ss.android.newmedia.redbadge.setting;

import android.content.Context;
import android.content.SharedPreferences;

public class RedbadgeSetting {
    private static volatile RedbadgeSetting sInstance;
    private final SharedPreferences mPrefs;

    private RedbadgeSetting(Context context) {
        mPrefs = context.getSharedPreferences("redbadge_setting", Context.MODE_PRIVATE);
    }

    public static RedbadgeSetting getInstance(Context context) {
        if (sInstance == null) {
            synchronized (RedbadgeSetting.class) {
                if (sInstance == null) {
                    sInstance = new RedbadgeSetting(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
            }
        }
        return sInstance;
    }

    public void setIsDesktopRedBadgeShow(boolean show) {
        mPrefs.edit().putBoolean("is_desktop_red_badge_show", show).apply();
    }

    public void setDesktopRedBadgeArgs(String args) {
        mPrefs.edit().putString("desktop_red_badge_args", args).apply();
    }
}
