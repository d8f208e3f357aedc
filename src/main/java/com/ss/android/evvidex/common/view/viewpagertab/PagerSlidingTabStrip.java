package com.ss.android.evvidex.common.view.viewpagertab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A tab strip of page titles whose current tab is drawn larger, by zoomMax (0.1 is 10%), growing
 * and shrinking with the pager's scroll.
 */
public class PagerSlidingTabStrip extends com.ss.android.evvidex.common.view.PagerSlidingTabStrip {

    private float mZoomMax;

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public float getZoomMax() {
        return mZoomMax;
    }

    public void setZoomMax(float zoomMax) {
        mZoomMax = zoomMax;
        if (getViewPager() != null) {
            onPageOffsetChanged(getViewPager().getCurrentItem(), 0f);
        }
    }

    /**
     * Whether a tapped tab's page slides in (true) or appears at once.
     */
    public void setSmoothScrollWhenClickTab(boolean smooth) {
        smoothScrollWhenClickTab = smooth;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (getViewPager() != null) {
            onPageOffsetChanged(getViewPager().getCurrentItem(), 0f);
        }
    }

    @Override
    protected void onPageOffsetChanged(int position, float positionOffset) {
        LinearLayout tabs = getTabsContainer();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            float scale = 1f;
            if (i == position) {
                scale = 1f + mZoomMax * (1f - positionOffset);
            } else if (i == position + 1) {
                scale = 1f + mZoomMax * positionOffset;
            }
            View tab = tabs.getChildAt(i);
            tab.setScaleX(scale);
            tab.setScaleY(scale);
        }
    }
}
