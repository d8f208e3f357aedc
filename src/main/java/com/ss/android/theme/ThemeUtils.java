/*
 * Reads clickable backgrounds from style resources and swaps activity themes for night variants.
 * Theme swapping only takes effect from API 21, where the day-to-night theme table is filled.
 * Activities opt in by implementing ITheme, and setTheme reapplies the theme that getOriginTheme
 * returns.
 */
package com.ss.android.theme;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;

import com.ss.android.common.R;

public class ThemeUtils {

    public interface ITheme {

        void setTheme(int themeResId);

        int getOriginTheme();
    }

    static final boolean sAboveLollipop = (Build.VERSION.SDK_INT >= 21);
    /**
     * Stays null below API 21, which makes adjustTheme return its input unchanged there.
     */
    private static SparseArray<Integer> sThemeMap;

    static {
        if (sAboveLollipop) {
            sThemeMap = new SparseArray<Integer>();
            sThemeMap.put(R.style.Theme_Light_NoActionBar, R.style.Theme_Night_NoActionBar);
            sThemeMap.put(R.style.Theme_Transparent, R.style.Theme_Night_Transparent);
            sThemeMap.put(R.style.Theme_Video, R.style.Theme_Night_Video);
        } else {
            sThemeMap = null;
        }
    }

    public static boolean needAdjustTheme() {
        return sAboveLollipop;
    }

    /**
     * Returns the night style only when night mode is on and originTheme is one of the three
     * mapped styles; any other id comes back unchanged.
     */
    static int adjustTheme(int originTheme) {
        int ret = originTheme;
        if (sThemeMap != null) {
            if (ThemeConfig.isNightModeToggled()) {
                Integer r = sThemeMap.get(originTheme);
                if (r != null) {
                    ret = r;
                }
            }
        }
        return ret;
    }

    public static void setTheme(Activity activity) {
        if (activity != null && activity instanceof ITheme) {
            ITheme t = (ITheme)activity;
            int origin = t.getOriginTheme();
            // A negative origin theme skips the call to setTheme.
            if (origin >= 0) {
                t.setTheme(origin);
            }
        }
    }

    /**
     * Reads android:background from the given style and returns its resource id. Returns 0 when
     * ctx is null, resId is not positive or the style has no background.
     */
    private static int getBackgroundResource(Context ctx, int resId) {
        int ret = 0;
        if (ctx != null && resId > 0) {
            TypedArray ta = ctx.obtainStyledAttributes(resId, new int[] {
                    android.R.attr.background
            });
            if (ta != null) {
                ret = ta.getResourceId(0, 0);
                // The TypedArray is recycled after the read so the framework can reuse it.
                ta.recycle();
            }
        }
        return ret;
    }

    private static Drawable getBackgroundDrawable(Context ctx, int resId) {
        Drawable ret = null;
        if (ctx != null && resId > 0) {
            TypedArray ta = ctx.obtainStyledAttributes(resId, new int[] {
                    android.R.attr.background
            });
            if (ta != null) {
                // Unlike getBackgroundResource, this returns the loaded Drawable, or null under
                // the same conditions.
                ret = ta.getDrawable(0);
                ta.recycle();
            }
        }
        return ret;
    }

    public static Drawable getClickableDrawable(Context ctx) {
        return getBackgroundDrawable(ctx, R.style.Clickable);
    }

    public static int getClickableResource(Context ctx) {
        return getBackgroundResource(ctx, R.style.Clickable);
    }

    public static int getClickableBorderless(Context ctx) {
        return getBackgroundResource(ctx, R.style.ClickableBorderless);
    }

    public static Drawable getClickableBorderlessDrawable(Context ctx) {
        return getBackgroundDrawable(ctx, R.style.ClickableBorderless);
    }

    public static Drawable getClickableOnlyRippleEffectBackground(Context ctx) {
        return getBackgroundDrawable(ctx, R.style.Clickable_OnlyRippleEffect);
    }
}
