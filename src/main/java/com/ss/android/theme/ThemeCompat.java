/*
 * Supplies clickable backgrounds, themes and drawables through an implementation chosen once by
 * API level. Below 21, resources come from the day-to-night map in ThemeR and borderless
 * backgrounds are empty. From 21 up, backgrounds are read from the Clickable and
 * ClickableBorderless styles, falling back to the base behaviour when a style yields nothing. The
 * set*Background helpers resolve a drawable, apply it with UIUtils.setViewBackgroundWithPadding
 * and ignore a null view.
 */
package com.ss.android.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.bytedance.article.common.utility.UIUtils;
import com.ss.android.common.R;

public class ThemeCompat {

    /**
     * Resource id 0, meaning no resource; getDrawable returns null for it because it only loads
     * ids above 0.
     */
    public static final int NONE = 0;

    static ThemeImpl IMPL;

    static {
        // Chosen in the static initializer, so the implementation stays fixed for the life of the
        // process.
        if (Build.VERSION.SDK_INT < 21) {
            IMPL = new BaseThemeImpl();
        } else {
            IMPL = new LollipopThemeImpl();
        }
    }

    public static int getCommonClickableResource(Context context, boolean nightModeToggled) {
        return IMPL.getClickableResource(context, R.drawable.clickable_background, nightModeToggled);
    }

    public static Drawable getCommonClickableDrawable(Context context, boolean nightModeToggled) {
        return IMPL.getClickableDrawable(context, R.drawable.clickable_background, nightModeToggled);
    }

    public static int adjustTheme(int theme) {
        return IMPL.adjustTheme(theme);
    }

    /**
     * On the base implementation this returns NONE, because no borderless resource exists there.
     */
    public static int getClickableBorderless(Context context, boolean nightModeToggled) {
        return IMPL.getClickableBorderless(context, NONE, nightModeToggled);
    }

    public static Drawable getClickableBorderlessDrawable(Context context, boolean nightModeToggled) {
        return IMPL.getClickableBorderlessDrawable(context, NONE, nightModeToggled);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return IMPL.getDrawable(context, resId);
    }

    public static void setBorderlessBackground(View view) {
        // The borderless and ripple helpers do nothing below API 21 and leave the existing
        // background in place.
        if (view != null && ThemeUtils.sAboveLollipop) {
            UIUtils.setViewBackgroundWithPadding(view, getClickableBorderlessDrawable(view.getContext(), false));
        }
    }

    public static void setRectRippleBackground(View view) {
        if (view != null && ThemeUtils.sAboveLollipop) {
            UIUtils.setViewBackgroundWithPadding(view, ThemeUtils.getClickableOnlyRippleEffectBackground(view.getContext()));
        }
    }

    public static void setCommonClickableBackground(View view, boolean nightModeToggled) {
        if (view != null) {
            UIUtils.setViewBackgroundWithPadding(view, getCommonClickableDrawable(view.getContext(), nightModeToggled));
        }
    }

    public static void setBackgroundResource(View view, int resId) {
        if (view != null) {
            UIUtils.setViewBackgroundWithPadding(view, getDrawable(view.getContext(), resId));
        }
    }

    /**
     * Strategy behind the static methods; the resId argument is the fallback resource that each
     * implementation may return or load.
     */
    interface ThemeImpl {
        Drawable getClickableDrawable(Context context, int resId, boolean nightModeToggled);

        int getClickableResource(Context context, int resId, boolean nightModeToggled);

        int adjustTheme(int theme);

        int getClickableBorderless(Context context, int resId, boolean nightModeToggled);

        Drawable getClickableBorderlessDrawable(Context context, int resId, boolean nightModeToggled);

        Drawable getDrawable(Context context, int resId);
    }

    static class BaseThemeImpl implements ThemeImpl {

        @Override
        public Drawable getClickableDrawable(Context context, int resId, boolean nightModeToggled) {
            // Goes through ThemeR, so a night variant replaces resId when nightModeToggled is true
            // and the map has an entry for it.
            return context == null ? null : ThemeR.getDrawable(context, resId, nightModeToggled);
        }

        @Override
        public int getClickableResource(Context context, int resId, boolean nightModeToggled) {
            return ThemeR.getId(resId, nightModeToggled);
        }

        @Override
        public int adjustTheme(int theme) {
            return theme;
        }

        @Override
        public int getClickableBorderless(Context context, int resId, boolean nightModeToggled) {
            return resId;
        }

        @Override
        public Drawable getClickableBorderlessDrawable(Context context, int resId, boolean nightModeToggled) {
            return getDrawable(context, resId);
        }

        @Override
        public Drawable getDrawable(Context context, int resId) {
            // Uses Resources.getDrawable(int) because Context.getDrawable exists only from API 21.
            return (context != null && resId > 0 ? context.getResources().getDrawable(resId) : null);
        }
    }

    static class LollipopThemeImpl extends BaseThemeImpl {

        @Override
        public Drawable getClickableDrawable(Context context, int resId, boolean nightModeToggled) {
            // The style's android:background takes priority; the night-mapped resId is used only
            // when the style gives null.
            Drawable drawable = ThemeUtils.getClickableDrawable(context);
            if (drawable == null) {
                drawable = super.getClickableDrawable(context, resId, nightModeToggled);
            }
            return drawable;
        }

        @Override
        public int getClickableResource(Context context, int resId, boolean nightModeToggled) {
            int ret = ThemeUtils.getClickableResource(context);
            // getClickableResource returns 0 when the style has no background, and that 0 triggers
            // the fallback.
            if (ret <= 0) {
                ret = super.getClickableResource(context, resId, nightModeToggled);
            }
            return ret;
        }

        @Override
        public int adjustTheme(int theme) {
            // From API 21 the theme may be swapped for its night counterpart while night mode is
            // on.
            return ThemeUtils.adjustTheme(theme);
        }

        @Override
        public int getClickableBorderless(Context context, int resId, boolean nightModeToggled) {
            int ret = ThemeUtils.getClickableBorderless(context);
            if (ret <= 0) {
                ret = super.getClickableBorderless(context, resId, nightModeToggled);
            }
            return ret;
        }

        @Override
        public Drawable getClickableBorderlessDrawable(Context context, int resId, boolean nightModeToggled) {
            Drawable ret = ThemeUtils.getClickableBorderlessDrawable(context);
            if (ret == null) {
                ret = super.getClickableBorderlessDrawable(context, resId, nightModeToggled);
            }
            return ret;
        }

        /**
         * The lint suppression relies on this class being created only when SDK_INT is 21 or
         * higher, where Context.getDrawable exists.
         */
        @SuppressLint("NewApi")
        @Override
        public Drawable getDrawable(Context context, int resId) {
            return (context != null && resId > 0 ? context.getDrawable(resId) : null);
        }
    }
}
