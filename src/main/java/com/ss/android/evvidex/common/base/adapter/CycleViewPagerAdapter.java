/*
 * Feeds a looping image pager. With more than one URL it reports two extra pages: page 0 shows the
 * last image and the final page shows the first. Each page is an inflated ImageView whose holder
 * records the real image index. Binding either loads a URL through ImageLoaderUtils or, for
 * prefixed strings, sets a drawable resource. Detaching clears the image. Clicks go through the
 * adapter itself, which reads the holder from the image's tag and reports the real index.
 */
package com.ss.android.evvidex.common.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import platform.http.PageLifecycle;

public class CycleViewPagerAdapter extends BaseReusePagerAdapter<CycleViewPagerAdapter.CycleViewPagerViewHolder>
        implements View.OnClickListener {

    /**
     * A string with this prefix is followed by a numeric drawable resource id instead of a URL.
     */
    public static final String RES_ID_PREFIX = "res_id";

    private PageLifecycle mPageLifecycle;

    class CycleViewPagerViewHolder extends BaseReusePagerAdapter.Holder {

        ImageView mImageView;
        int index;

        CycleViewPagerViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView;
        }

        @Override
        public void updateWithItem(@NotNull Object item) {

        }
    }

    public interface OnPagerClickListener {
        void onPagerClick(int index);
    }

    private OnPagerClickListener mOnClickCallBack;

    public void setOnPagerClickListener(OnPagerClickListener callBack) {
        this.mOnClickCallBack = callBack;
    }

    public CycleViewPagerAdapter(PageLifecycle lifecycle, Context context, List<String> imageUrlList) {
        super(true);
        this.mPageLifecycle = lifecycle;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        mImageUrlList = new ArrayList<String>(imageUrlList);
    }

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<String> mImageUrlList;


    private int resLayoutId = R.layout.explore_cycleviewpager_item;

    public void setOnPagerItemLayout(int layout) {
        // Zero is ignored, so the current layout is kept.
        if (layout == 0) {
            return;
        }
        resLayoutId = layout;
    }

    @Override
    public int getItemCount() {
        // getCount is overridden below, so this returns the padded page count and does not loop
        // back into itself.
        return getCount();
    }

    @Override
    public CycleViewPagerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(resLayoutId, parent, false);
        CycleViewPagerViewHolder holder = new CycleViewPagerViewHolder(view);
        holder.mImageView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(CycleViewPagerViewHolder holder, int position) {
        holder.index = position;
        String url;
        // Pages 0 and size + 1 are wrap-around copies of the last and first image
        if (position == 0) {
            holder.index = mImageUrlList.size() - 1;
        } else if (position == mImageUrlList.size() + 1) {
            holder.index = 0;
        } else {
            // With three URLs, pages 1 to 3 map to indices 0 to 2, page 0 maps to 2 and page 4
            // maps to 0.
            holder.index = position - 1;
        }
        url = mImageUrlList.get(holder.index);
        if (url.startsWith(RES_ID_PREFIX)) {
            // replace strips every occurrence of the prefix. If the rest does not parse, or is not
            // a usable resource, the error is swallowed and the background is left as it was.
            String resId = url.replace(RES_ID_PREFIX, "");
            try {
                int res_id = Integer.valueOf(resId);
                holder.mImageView.setBackgroundResource(res_id);
            } catch (Throwable throwable) {
            }
        } else {
            ImageLoaderUtils.displayImage(mPageLifecycle, url, holder.mImageView);
        }
        // The plain tag carries the holder to onClick. The base class keeps its own copy under a
        // separate key, so the two do not clash.
        holder.mImageView.setTag(holder);
    }

    @Override
    public void onDestroyViewHolder(CycleViewPagerViewHolder holder, int position) {
        ImageLoaderUtils.clearView(mPageLifecycle, holder.itemView.getContext(), holder.mImageView);
    }

    @Override
    public int getCount() {
        int originItemCount = mImageUrlList.size();
        // One image, or none, gets no wrap-around copies: one URL gives 1 page and three URLs give
        // 5.
        return originItemCount > 1 ? originItemCount + 2 : originItemCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "title" + position;
    }

    @Override
    public void onClick(View view) {
        CycleViewPagerViewHolder holder = (CycleViewPagerViewHolder) view.getTag();
        if (holder != null && mOnClickCallBack != null && holder.index < mImageUrlList.size() && holder.index >= 0) {
            mOnClickCallBack.onPagerClick(holder.index);
        }

    }
}
