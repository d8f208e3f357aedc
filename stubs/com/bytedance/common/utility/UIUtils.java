// Stand-in for the maker's base-library UIUtils (com.bytedance.common.utility), which no registry serves:
// screen metrics from the display, dp conversion, view helpers and toasts through android.widget.Toast.
package com.bytedance.common.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class UIUtils {
    /** Passed to updateLayoutMargin for a side that keeps its margin. */
    public static final int LAYOUT_PARAMS_KEEP_OLD = -3;

    protected UIUtils() {
    }

    public static float dip2Px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context));
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = metrics(context);
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void updateLayoutMargin(View view, int left, int top, int right, int bottom) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (left != LAYOUT_PARAMS_KEEP_OLD) lp.leftMargin = left;
        if (top != LAYOUT_PARAMS_KEEP_OLD) lp.topMargin = top;
        if (right != LAYOUT_PARAMS_KEEP_OLD) lp.rightMargin = right;
        if (bottom != LAYOUT_PARAMS_KEEP_OLD) lp.bottomMargin = bottom;
        view.setLayoutParams(lp);
    }

    /** Sets the background and keeps the padding the view had before. */
    public static void setViewBackgroundWithPadding(View view, Drawable background) {
        if (view == null) return;
        int l = view.getPaddingLeft(), t = view.getPaddingTop(), r = view.getPaddingRight(), b = view.getPaddingBottom();
        view.setBackground(background);
        view.setPadding(l, t, r, b);
    }

    public static void setViewBackgroundWithPadding(View view, int resId) {
        if (view == null) return;
        setViewBackgroundWithPadding(view, resId == 0 ? null : view.getContext().getResources().getDrawable(resId));
    }

    public static void displayToast(Context context, int textRes) {
        if (context != null) Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
    }

    public static void displayToastWithIcon(Context context, int iconRes, int textRes) {
        if (context != null) displayToastWithIcon(context, iconRes, context.getString(textRes));
    }

    public static void displayToastWithIcon(Context context, int iconRes, String text) {
        if (context == null) return;
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        if (iconRes != 0) tv.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        Toast toast = new Toast(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        toast.setView(tv);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
