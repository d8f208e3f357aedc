package com.ss.android.evvidex.common.base;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Raises its text above the line by ratio times the font's ascent (0.5 by default), e.g. to set
 * a small currency sign or decimals beside large digits.
 */
public class CustomCharacterSpan extends MetricAffectingSpan {
    private final double mRatio;

    public CustomCharacterSpan() {
        this(0.5);
    }

    public CustomCharacterSpan(double ratio) {
        mRatio = ratio;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.baselineShift += (int) (paint.ascent() * mRatio);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.baselineShift += (int) (paint.ascent() * mRatio);
    }
}
