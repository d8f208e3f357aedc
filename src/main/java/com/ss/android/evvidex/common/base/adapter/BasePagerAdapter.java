/*
 * ViewPager adapter that pools removed page views and gives one back to getView only for the
 * position it showed before, otherwise passing null. Each created page is tagged with its position
 * and recorded in mPageViews. destroyItem looks the view up there by position and moves it to the
 * pool. Since getItemPosition always returns POSITION_NONE, notifyDataSetChanged makes the pager
 * destroy and rebuild every page, which is when pooled views get reused.
 */
package com.ss.android.evvidex.common.base.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.evvidex.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePagerAdapter extends PagerAdapter {
    protected SparseArray<View> mPageViews = new SparseArray<>();
    private List<View> mPageViewPool = new ArrayList<>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(pullViewFromPool(position), position);
        view.setTag(R.id.tag_viewpager_item_index, position);
        mPageViews.put(position, view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            View view = mPageViews.get(position);
            pushViewToPool(view);
            container.removeView(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private void pushViewToPool(View view) {
        if (!mPageViewPool.contains(view)) {
            mPageViewPool.add(view);
        }
    }

    private View pullViewFromPool(int position) {
        View v = null;
        for (View view : mPageViewPool) {
            // The cast holds because pooled views come only from mPageViews, and instantiateItem
            // tags every view before storing it there.
            int pos = (int) view.getTag(R.id.tag_viewpager_item_index);
            if (position == pos) {
                v = view;
                break;
            }
        }
        if (null != v) {
            mPageViewPool.remove(v);
        }
        return v;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    protected abstract View getView(View convertView, int pos);
}
