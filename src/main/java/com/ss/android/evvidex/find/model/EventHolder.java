/*
 * Holds the views of one row in the event list and serves both the event layout and the trailing
 * "more" layout.
 */
package com.ss.android.evvidex.find.model;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.evvidex.R;

class EventHolder extends RecyclerView.ViewHolder {

            ImageView mEventImage;
            TextView mEventrName;
            ImageView mMoreImage;

            View mItemView;

            public EventHolder(View itemView) {

                super(itemView);
                // Pixels per dp on this device. The image is sized 142 by 80 dp, so at density 2
                // it becomes 284 by 160 px.
                float dpWidth = UIUtils.dip2Px(itemView.getContext(), 1);
                mItemView = itemView;
                mEventImage = (ImageView) itemView.findViewById(R.id.event_image);
                // Only the event layout has event_image, so its absence marks the last-item
                // layout, where only more_image is looked up and the other fields stay null.
                if (mEventImage != null) {
                    LinearLayout.LayoutParams descRL = (LinearLayout.LayoutParams) mEventImage.getLayoutParams();
                    descRL.height = (int) (80 * dpWidth);
                    descRL.width = (int) (142 * dpWidth);
                    mEventImage.setLayoutParams(descRL);
                    mEventrName = (TextView) itemView.findViewById(R.id.event_name);
                } else {
                    mMoreImage = (ImageView) itemView.findViewById(R.id.more_image);
                }
            }
        }
