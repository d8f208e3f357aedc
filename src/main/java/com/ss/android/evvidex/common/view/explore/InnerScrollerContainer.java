/*
 * Contract for holding an InnerScroller and accepting an OuterScroller with header height.
 */
package com.ss.android.evvidex.common.view.explore;

public interface InnerScrollerContainer {
    void setOuterScroller(OuterScroller outerScroller, int headerHeight);

    InnerScroller getInnerScroller();
}
