package com.ss.android.evvidex.common.view.explore;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ss.android.evvidex.common.view.explore.tabs.PagerSlidingTabStrip;

/**
 * A pager of lists under a header made of custom header views and, at its bottom, a tabs area
 * the subclass builds in {@link #initTabsArea(LinearLayout)}. The lists scroll under the header,
 * which moves up with the current list until only the tabs area is left showing.
 */
public abstract class HeaderViewPager extends FrameLayout implements OuterScroller {

    private final ViewPager mViewPager;
    private final LinearLayout mHeaderContainer;
    private final SparseArray<InnerScroller> mInnerScrollers = new SparseArray<>();
    private View mTabsArea;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager.OnPageChangeListener mTabOnPageChangeListener;
    private int mHeaderTranslation;

    public HeaderViewPager(Context context) {
        super(context);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHeaderContainer = new LinearLayout(context);
        mHeaderContainer.setOrientation(LinearLayout.VERTICAL);
        addView(mHeaderContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        initTabsArea(mHeaderContainer);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                InnerScroller inner = mInnerScrollers.get(position);
                if (inner != null) {
                    inner.syncInnerScroll(mHeaderTranslation);
                    onInnerScroll(position, inner.getInnerScrollY());
                }
            }
        });
    }

    /**
     * Builds the tabs area into the header container and registers it with
     * {@link #setTabsArea(View)} and {@link #setPagerSlidingTabStrip(PagerSlidingTabStrip)}.
     */
    protected abstract void initTabsArea(LinearLayout container);

    public void setTabsArea(View tabsArea) {
        mTabsArea = tabsArea;
    }

    public void setPagerSlidingTabStrip(PagerSlidingTabStrip pagerSlidingTabStrip) {
        mPagerSlidingTabStrip = pagerSlidingTabStrip;
        if (pagerSlidingTabStrip != null) {
            pagerSlidingTabStrip.setOnPageChangeListener(mTabOnPageChangeListener);
        }
    }

    /**
     * Adds a view to the header, above the tabs area.
     */
    public void addHeaderView(View headerView) {
        int index = mTabsArea != null && mTabsArea.getParent() == mHeaderContainer
                ? mHeaderContainer.indexOfChild(mTabsArea) : mHeaderContainer.getChildCount();
        mHeaderContainer.addView(headerView, index, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setPagerAdapter(PagerAdapter adapter) {
        if (adapter instanceof OuterPagerAdapter) {
            ((OuterPagerAdapter) adapter).setOuterScroller(this);
        }
        mViewPager.setAdapter(adapter);
        if (mPagerSlidingTabStrip != null) {
            mPagerSlidingTabStrip.setViewPager(mViewPager);
        }
    }

    public void setTabOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mTabOnPageChangeListener = listener;
        if (mPagerSlidingTabStrip != null) {
            mPagerSlidingTabStrip.setOnPageChangeListener(listener);
        } else {
            mViewPager.addOnPageChangeListener(listener);
        }
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    public void registerInnerScroller(int index, InnerScroller innerScroller) {
        mInnerScrollers.put(index, innerScroller);
    }

    @Override
    public void onInnerScroll(int index, int scrollY) {
        if (index != mViewPager.getCurrentItem()) {
            return;
        }
        int tabsHeight = mTabsArea == null ? 0 : mTabsArea.getHeight();
        int range = Math.max(0, mHeaderContainer.getHeight() - tabsHeight);
        mHeaderTranslation = Math.max(0, Math.min(scrollY, range));
        mHeaderContainer.setTranslationY(-mHeaderTranslation);
    }

    @Override
    public int getHeaderHeight() {
        if (mHeaderContainer.getHeight() == 0) {
            mHeaderContainer.measure(MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            return mHeaderContainer.getMeasuredHeight();
        }
        return mHeaderContainer.getHeight();
    }
}
