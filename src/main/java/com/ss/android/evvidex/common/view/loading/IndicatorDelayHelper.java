/*
 * Contract for the per-position animation delays of a loading indicator, which can be reset to
 * their initial values.
 */
package com.ss.android.evvidex.common.view.loading;

public interface IndicatorDelayHelper {
    long[] initDelays();
    void resetDelays();
    long getInitialDelayGap(int position);
    long getDelays(int position);
    void setDelays(long duration,int position);
}
