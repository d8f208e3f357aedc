/*
 * Supplies one CategoryListFragment page per Tag in mTitles, with the tag name as the page title.
 * A top post id set through setTopPostId goes only to the first page and is used once:
 * getMixedFragment clears it after building page 0, while instantiateItem re-applies the tag and
 * post id to whatever fragment is at position 0. When an OuterScroller has been set, each page is
 * also linked to it along with its position.
 */
package com.ss.android.evvidex.find.model;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.ss.android.evvidex.common.fragment.EvviDexFragmentStatePageAdapter;
import com.ss.android.evvidex.common.model.bean.Tag;
import com.ss.android.evvidex.common.view.explore.InnerScrollerContainer;
import com.ss.android.evvidex.common.view.explore.OuterPagerAdapter;
import com.ss.android.evvidex.common.view.explore.OuterScroller;
import com.ss.android.evvidex.find.controller.CategoryListFragment;

import java.util.ArrayList;
import java.util.List;

public class ExplorePagerAdapter extends EvviDexFragmentStatePageAdapter implements
        OuterPagerAdapter {

    private OuterScroller mOuterScroller;
    /**
     * Read only for page 0.
     */
    protected String mTopPostId;

    protected List<Tag> mTitles = new ArrayList<>();


    public ExplorePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void setOuterScroller(OuterScroller outerScroller) {
        mOuterScroller = outerScroller;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Read before super.instantiateItem, so a getItem call made during it, which clears
        // mTopPostId, would not change the value set on page 0.
        String topPostId = mTopPostId;
        CategoryListFragment categoryListFragment = (CategoryListFragment) super.instantiateItem(container, position);
        if (position == 0) {
            categoryListFragment.setTagId(mTitles.get(0).getTag_id());
            categoryListFragment.setTagName(mTitles.get(0).getTag_name());
            categoryListFragment.setTopPostId(topPostId);
        }
        InnerScrollerContainer categoryFragment = categoryListFragment;
        if (mOuterScroller != null) {
            // Pages built before setOuterScroller is called are not linked here.
            categoryFragment.setOuterScroller(mOuterScroller, position);
        }
        return categoryFragment;
    }

    public void setTopPostId(String pTopPostId) {
        mTopPostId = pTopPostId;
    }

    /**
     * Index 0 is read for the first page, so a non-empty list is needed before any page is built.
     */
    public void setmTitles(List<Tag> tagList) {
        mTitles = tagList;
    }

    @Override
    public String getPageTitle(int position) {
        return mTitles.get(position).getTag_name();
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public final Fragment getItem(int position) {
        return getMixedFragment(position);
    }

    private Fragment getMixedFragment(int position) {
        CategoryListFragment exploreLikeFragment = null;
        if (position == 0) {
            exploreLikeFragment = CategoryListFragment.instantiation(position,
                    mTitles.get(position).getTag_id(),
                    mTitles.get(position).getTag_name(),
                    mTopPostId,
                    "page_find");
            // Clearing sends the id to one newly built page only, and a later rebuild of page 0
            // gets null from here.
            mTopPostId = null;
        } else {
            exploreLikeFragment = CategoryListFragment.instantiation(position,
                    mTitles.get(position).getTag_id(),
                    mTitles.get(position).getTag_name(),
                    null,
                    "page_find");
        }
        return exploreLikeFragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager rebuild all pages on each data change.
        return POSITION_NONE;
    }

}
