package com.ss.android.evvidex.reward.view;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Money input: digits only, no leading zeros, at most two decimals when decimals are allowed, and
 * the value never above maxValue (whole units). An edit that breaks a rule is dropped.
 */
public class CashierInputFilter implements InputFilter {
    private final int mMaxValue;
    private final boolean mAllowDecimal;

    public CashierInputFilter(int maxValue, boolean allowDecimal) {
        mMaxValue = maxValue;
        mAllowDecimal = allowDecimal;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length()).toString();
        if (result.isEmpty()) return null;
        String pattern = mAllowDecimal ? "(0|[1-9]\\d*)(\\.\\d{0,2})?" : "(0|[1-9]\\d*)";
        if (!result.matches(pattern)) return "";
        if (!mAllowDecimal && result.equals("0")) return "";
        if (Double.parseDouble(result.endsWith(".") ? result + "0" : result) > mMaxValue) return "";
        return null;
    }
}
