/*
 * Pager adapter for full-screen image preview that holds a list of image URLs. For each position
 * it inflates a fresh page and loads the URL into a zoomable view through ImageLoaderUtils, tied
 * to the page lifecycle. Each page is labelled with its position out of the total. setList
 * replaces the list with a copy, addToList appends to it, and both refresh the pager.
 */
package com.ss.android.evvidex.detail.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.adapter.BasePagerAdapter;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.common.view.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

import platform.http.PageLifecycle;

public class ImagePreviewAdapter extends BasePagerAdapter {

    public ImagePreviewAdapter(PageLifecycle pageLifecycle, Context context) {
        this.mContext = context;
        this.mPageLifecycle = pageLifecycle;
    }

    /**
     * Copies the list so later changes to the caller's list do not reach the pager.
     */
    public void setList(List<String> list) {
        this.mArrayList = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /**
     * setList must run first, because mArrayList stays null until then.
     */
    public void addToList(List<String> list) {
        this.mArrayList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero until setList has been called.
        return mArrayList != null ? mArrayList.size() : 0;
    }

    @Override
    public View getView(View view, final int position) {
        // A new page is inflated on every call; the passed view is not reused.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.image_preview_item, null, false);
        ViewHolder viewHolder = new ViewHolder(convertView);
        String imageUrl = mArrayList.get(position);
        // Shows the loading overlay when loading starts and hides it on completion, failure or
        // cancel; only a non-null drawable is put into the zoom view.
        ImageLoaderUtils.ImageLoadingListener imageLoadingListener = new ImageLoaderUtils.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                viewHolder.picLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, String failReason) {
                viewHolder.picLoading.setVisibility(View.GONE);
            }

            @Override
            public boolean onLoadingComplete(String imageUri, View view, Drawable drawable) {
                viewHolder.picLoading.setVisibility(View.GONE);
                if (drawable == null) return false;
                viewHolder.mZoomImageView.setImageDrawable(drawable);
                return true;
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                viewHolder.picLoading.setVisibility(View.GONE);
            }
        };
        ImageLoaderUtils.displayImage(mPageLifecycle, imageUrl, viewHolder.mZoomImageView, imageLoadingListener);

        // One-based label, so position 0 of 5 pages reads "1/5".
        viewHolder.mImagePosition.setText((position + 1) + "/" + getCount());

        return convertView;
    }

    /**
     * Looks up the zoom image, the position label and the loading overlay in the inflated page.
     */
    class ViewHolder extends com.ss.android.evvidex.common.base.adapter.ViewHolder {
        ZoomImageView mZoomImageView;
        TextView mImagePosition;
        RelativeLayout picLoading;
        public ViewHolder(View convertView) {
            super(convertView);
            mZoomImageView = (ZoomImageView) convertView.findViewById(R.id.preview_image);
            mImagePosition = (TextView) convertView.findViewById(R.id.image_count);
            picLoading = (RelativeLayout) convertView.findViewById(R.id.loading_view);
        }
    }

    /**
     * Null until setList is called.
     */
    private ArrayList<String> mArrayList;

    private Context mContext;

    private PageLifecycle mPageLifecycle;
}
