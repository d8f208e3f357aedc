package com.ss.android.evvidex.common.view;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.ss.android.evvidex.common.view.fragment.TabFragmentPagerAdapter;

/**
 * A tab pager adapter whose current page, when it is a {@link HeaderScrollHelper.ScrollableContainer},
 * becomes the scrollable content the header view pager scrolls against.
 */
public class HeaderViewPagerTabFragmentPagerAdapter extends TabFragmentPagerAdapter {

    private final HeaderViewPager mHeaderViewPager;

    public HeaderViewPagerTabFragmentPagerAdapter(Context context, FragmentManager fm, HeaderViewPager headerViewPager) {
        super(context, fm);
        mHeaderViewPager = headerViewPager;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (mHeaderViewPager != null && object instanceof HeaderScrollHelper.ScrollableContainer) {
            mHeaderViewPager.setCurrentScrollableContainer((HeaderScrollHelper.ScrollableContainer) object);
        }
    }
}
