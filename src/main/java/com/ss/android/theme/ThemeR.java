/*
 * Maps day resource ids to night ones through a map installed with setResMap. Colors, color lists
 * and drawables are loaded through that mapping.
 */
package com.ss.android.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

public class ThemeR {

    public static boolean sNightMode = false;

    public static HashMap<Integer, Integer> sMap = null;

    public static void setResMap(HashMap<Integer, Integer> map) {
        sMap = map;
    }

    /**
     * Falls back to dayResId when night mode is off, no map is set or the id has no entry. With a
     * map {A: B}, getId(A, true) is B, while getId(A, false) stays A and getId(C, true) stays C.
     */
    public static int getId(int dayResId, boolean nightModeToggled) {
        if (nightModeToggled && sMap != null && !sMap.isEmpty()) {
            Integer ret = sMap.get(dayResId);
            if (ret != null) {
                return ret;
            }
        }
        return dayResId;
    }

    public static int getColor(Context ctx, int dayResId, boolean nightModeToggled) {
        return ctx.getResources().getColor(getId(dayResId, nightModeToggled));
    }

    public static ColorStateList getColorStateList(Context ctx, int dayResId, boolean nightModeToggled) {
        return ctx.getResources().getColorStateList(getId(dayResId, nightModeToggled));
    }

    public static Drawable getDrawable(Context ctx, int dayResId, boolean nightModeToggled) {
        return ctx.getResources().getDrawable(getId(dayResId, nightModeToggled));
    }
}
