package com.ss.android.evvidex.common.view.explore.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The tab strip of the explore header: it also reports each tap on a tab.
 */
public class PagerSlidingTabStrip extends com.ss.android.evvidex.common.view.PagerSlidingTabStrip {

    public interface OnTabClickCallBack {
        void onTabClick(View v, int position);
    }

    private OnTabClickCallBack mTabOnClickCallBack;

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTabOnClickCallBack(OnTabClickCallBack callBack) {
        mTabOnClickCallBack = callBack;
    }

    @Override
    protected void onTabClicked(View tab, int position) {
        if (mTabOnClickCallBack != null) {
            mTabOnClickCallBack.onTabClick(tab, position);
        }
    }
}
