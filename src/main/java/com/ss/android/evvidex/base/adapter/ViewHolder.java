/*
 * Pairs a row view with the item view type it was built for.
 */
package com.ss.android.evvidex.base.adapter;

import android.view.View;

public class ViewHolder {
    public final View mItemView;
    public int mViewType;

    public ViewHolder(View itemView) {
        mItemView = itemView;
    }
}
