package com.ss.android.evvidex.feed.model;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The type Site header holder.
 */
class SiteHeaderHolder extends RecyclerView.ViewHolder {
    /** The Site header image. */
    ImageView mSiteHeaderImage;

    /**
     * Instantiates a new Site header holder.
     *
     * @param itemView the item view
     */
    public SiteHeaderHolder(View itemView) {
        super(itemView);
        // The item view must be an ImageView, because the root of avatar_imageview_layout is cast
        // directly.
        mSiteHeaderImage = (ImageView) itemView;
    }

}
