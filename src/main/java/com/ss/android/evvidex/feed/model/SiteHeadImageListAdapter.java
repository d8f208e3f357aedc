/*
 * RecyclerView version of the site avatar row. It keeps the same six-cell cap with a blank "more"
 * entry after five icons. It binds each real site's icon and tags, and forwards taps on real icons
 * to an OnItemClickListener with the tapped position. Placeholder cells get no click listener, so
 * only real sites reach the listener. setSiteList only replaces the data; redrawing is left to the
 * caller.
 */
package com.ss.android.evvidex.feed.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.model.bean.SiteBase;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

import platform.android.util.UiUtils;
import platform.http.PageLifecycle;

public class SiteHeadImageListAdapter extends RecyclerView.Adapter<SiteHeaderHolder> implements View.OnClickListener {

    private Context mContext;
    /**
     * Pixel size of one dp, computed once in the constructor.
     */
    public float dpWidth;
    private LayoutInflater mInflater;
    /**
     * Items shown, at most six; initListData replaces them as a whole.
     */
    private List<SiteBase> specailList = new ArrayList<>();
    /**
     * Must be set through setOnItemClickListener before a real icon is tapped, because onClick
     * calls it without a null check.
     */
    public OnItemClickListener mOnItemClickListener;
    private PageLifecycle mPageLifecycle;

    /**
     * Instantiates a new Site head image adapter.
     *
     * @param context  the context
     * @param siteList the site list
     */
    public SiteHeadImageListAdapter(PageLifecycle lifecycle, Context context, List<SiteBase> siteList) {
        mContext = context;
        mPageLifecycle = lifecycle;
        dpWidth = UiUtils.dip2Px(mContext, 1.0F);
        mInflater = LayoutInflater.from(context);
        if(siteList != null) {
            initListData(siteList);
        }
    }

    @Override
    public void onClick(View v) {
        // The position tag is set only on real site icons, and only those views have this
        // listener, so the tag is present whenever this runs.
        int position = (int)v.getTag(R.id.item_position);
        mOnItemClickListener.onItemClick(v, position);
    }

    /**
     * Same cap as the grid adapter: more than six entries become five plus a blank more entry, and
     * null keeps the current list.
     */
    private void initListData(List<SiteBase> siteList) {
        if (siteList == null) {
            return;
        }
        specailList.clear();
        if (siteList.size() > 6) {
            specailList.addAll(siteList.subList(0, 5));
            specailList.add(new SiteBase());
        } else {
            specailList.addAll(siteList);
        }
    }

    /**
     * Replaces the items without notifying the RecyclerView; the caller must trigger a refresh for
     * the change to show.
     */
    public void setSiteList(List<SiteBase> siteList) {
        initListData(siteList);
    }

    public interface OnItemClickListener {
        /**
         * 点击事件
         *
         * @param view
         * @param postion
         */
        public void onItemClick(View view, int postion);
    }

    @Override
    public SiteHeaderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the XML layout parameters apply and
        // the RecyclerView adds the view itself.
        View view = mInflater.inflate(R.layout.avatar_imageview_layout, parent, false);
        SiteHeaderHolder holder = new SiteHeaderHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(SiteHeaderHolder holder, int position) {

        SiteBase site = specailList.get(position);
        // An empty site id marks the more placeholder.
        if (!TextUtils.isEmpty(site.getSite_id())) {
            // 展示站点头像
            ImageLoaderUtils.displayImage(mPageLifecycle, site.icon, holder.mSiteHeaderImage);
            holder.mSiteHeaderImage.setTag(R.id.item_position, position);
            // Every ".0" in the id is removed; for example, "12.0" is tagged as "12".
            holder.mSiteHeaderImage.setTag(R.id.site_id, site.getSite_id().replace(".0", ""));
            holder.mSiteHeaderImage.setOnClickListener(this);
        } else {
            // 展示更多按钮
            holder.mSiteHeaderImage.setImageResource(R.drawable.feed_header_more);
            // Holders are recycled, so a placeholder must clear the listener, clickability and
            // both tags that a real site may have left on this view.
            holder.mSiteHeaderImage.setOnClickListener(null);
            holder.mSiteHeaderImage.setClickable(false);
            holder.mSiteHeaderImage.setTag(R.id.item_position, null);
            holder.mSiteHeaderImage.setTag(R.id.site_id, null);
        }
    }

    @Override
    public int getItemCount() {
        return specailList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
