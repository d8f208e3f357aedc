/*
 * Contract for an adapter that accepts an OuterScroller through setOuterScroller.
 */
package com.ss.android.evvidex.common.view.explore;

public interface OuterPagerAdapter {
    void setOuterScroller(OuterScroller outerScroller);
}
