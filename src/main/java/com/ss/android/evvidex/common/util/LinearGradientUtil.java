package com.ss.android.evvidex.common.util;

import android.graphics.Color;

/**
 * The color between two colors at a given point: getColor(0) is the start color, getColor(1) the
 * end color, each channel (alpha too) moving in a straight line.
 */
public class LinearGradientUtil {
    private final int mStartColor;
    private final int mEndColor;

    public LinearGradientUtil(int startColor, int endColor) {
        mStartColor = startColor;
        mEndColor = endColor;
    }

    public int getColor(float radio) {
        float r = Math.max(0f, Math.min(1f, radio));
        return Color.argb(mix(Color.alpha(mStartColor), Color.alpha(mEndColor), r),
                mix(Color.red(mStartColor), Color.red(mEndColor), r),
                mix(Color.green(mStartColor), Color.green(mEndColor), r),
                mix(Color.blue(mStartColor), Color.blue(mEndColor), r));
    }

    private static int mix(int start, int end, float radio) {
        return (int) (start + (end - start) * radio + 0.5f);
    }
}
