/*
 * Caches the child views of one site row layout so binding does not repeat findViewById for each
 * row. For the footer row the adapter uses only mItemView.
 */
package com.ss.android.evvidex.feed.model;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.evvidex.R;

class SiteHolder extends RecyclerView.ViewHolder {

    /**
     * The row's root view; the adapter stores the position and site_id tags on it and sets the row
     * click listener on it.
     */
    View mItemView;

    ImageView mSmallAvatar;
    ImageView mVipMark;

    TextView mUserName;
    TextView mUserExcerpt;

    /**
     * Follow toggle; its checked state and text are set from SiteCard.is_following on each bind.
     */
    CheckBox mBtnSiteFollow;

    /**
     * Slots for the first three preview images of a card, filled in this order.
     */
    ImageView ImageView_1;
    ImageView ImageView_2;
    ImageView ImageView_3;

    public SiteHolder(View itemView) {
        super(itemView);
        mItemView = itemView;
        mSmallAvatar = (ImageView) itemView.findViewById(R.id.avatar_small);
        mVipMark = (ImageView) itemView.findViewById(R.id.vip_mark);

        mUserName = (TextView) itemView.findViewById(R.id.user_name);
        mUserExcerpt = (TextView) itemView.findViewById(R.id.user_excerpt);

        mBtnSiteFollow = (CheckBox) itemView.findViewById(R.id.btn_sites_follow);

        ImageView_1 = (ImageView) itemView.findViewById(R.id.imageview_1);
        ImageView_2 = (ImageView) itemView.findViewById(R.id.imageview_2);
        ImageView_3 = (ImageView) itemView.findViewById(R.id.imageview_3);
    }


}
