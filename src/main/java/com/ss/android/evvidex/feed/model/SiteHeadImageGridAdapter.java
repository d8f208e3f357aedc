/*
 * Feeds a grid of small site avatar images from a list of SiteBase entries, capped at six cells.
 * initListData copies the list; past six entries it keeps the first five and adds one blank
 * SiteBase, which getView draws as a "more" icon. Each cell view is inflated once and wrapped in a
 * holder that pins its size to 20dp. The holder is kept in the view tag, so recycled views reuse
 * it.
 */
package com.ss.android.evvidex.feed.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.model.bean.SiteBase;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

import platform.android.util.UiUtils;
import platform.http.PageLifecycle;

/**
 * The type Site head image adapter.
 */
public class SiteHeadImageGridAdapter extends BaseAdapter {

    /**
     * The Context.
     */
    private Context mContext;
    /**
     * The Inflater.
     */
    private LayoutInflater mInflater;
    /**
     * The Site image list.
     */
    private List<SiteBase> mSiteImageList = new ArrayList<>();
    /**
     * Passed to every displayImage call so icon loading is tied to the owning page.
     */
    private PageLifecycle mPageLifecycle;

    /**
     * Pixel size of 20dp, computed once in the constructor and used for every cell's minimum and
     * maximum width and height.
     */
    private int mImageViewWidth;

    /**
     * Instantiates a new Site head image adapter.
     *
     * @param context  the context
     * @param siteList the site list
     */
    public SiteHeadImageGridAdapter(PageLifecycle lifecycle, Context context, List<SiteBase> siteList) {
        mPageLifecycle = lifecycle;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mImageViewWidth = (int) UiUtils.dip2Px(mContext, 20.0F);
        initListData(siteList);
    }

    /**
     * A null list is ignored and the current items are kept. More than six entries become the
     * first five plus a blank SiteBase; for example, 8 sites give 5 icons and the more cell.
     * Exactly six are all shown, so the grid never exceeds six cells.
     */
    private void initListData(List<SiteBase> siteList) {
        if (siteList == null) {
            return;
        }
        mSiteImageList.clear();
        if (siteList.size() > 6) {
            mSiteImageList.addAll(siteList.subList(0, 5));
            mSiteImageList.add(new SiteBase());
        } else {
            mSiteImageList.addAll(siteList);
        }
    }

    public void setSiteList(List<SiteBase> siteList) {
        initListData(siteList);
        // Needed after the items are replaced so the grid redraws with the new count.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSiteImageList.size();
    }

    @Override
    public SiteBase getItem(int position) {
        return mSiteImageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SiteHeadHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the root's XML layout parameters are dropped; the
            // holder's size limits bound the cell instead.
            convertView = mInflater.inflate(R.layout.avatar_imageview_layout, null);
            holder = new SiteHeadHolder(convertView);
            // Storing the holder in the tag lets a recycled view skip the lookup on later calls.
            convertView.setTag(holder);
        } else {
            holder = (SiteHeadHolder) convertView.getTag();
        }

        SiteBase site = mSiteImageList.get(position);
        // An entry with an empty site id, such as the blank one added by initListData, shows the
        // more icon instead of an avatar.
        if (!TextUtils.isEmpty(site.getSite_id())) {
            // 展示站点头像
            ImageLoaderUtils.displayImage(mPageLifecycle, site.icon, holder.mSiteHeaderImage);
            holder.mSiteHeaderImage.setTag(R.id.item_position, position);
            // Every ".0" in the id is removed; for example, "12.0" is stored as "12".
            holder.mSiteHeaderImage.setTag(R.id.site_id, site.getSite_id().replace(".0",""));
        } else {
            // 展示更多按钮
            holder.mSiteHeaderImage.setImageResource(R.drawable.feed_header_more);
        }
        return convertView;
    }

    /**
     * Treats the inflated root itself as the ImageView, so the layout's root must be an ImageView
     * or the cast fails.
     */
    class SiteHeadHolder {
        ImageView mSiteHeaderImage;

        public SiteHeadHolder(View view) {
            mSiteHeaderImage = (ImageView) view;
            // Minimum and maximum are both pinned to mImageViewWidth, the 20dp size.
            mSiteHeaderImage.setMinimumWidth(mImageViewWidth);
            mSiteHeaderImage.setMinimumHeight(mImageViewWidth);
            mSiteHeaderImage.setMaxWidth(mImageViewWidth);
            mSiteHeaderImage.setMaxHeight(mImageViewWidth);
        }
    }
}
