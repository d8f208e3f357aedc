/*
 * Binds one share option to a single TextView item. The caller sets mShareDataInfo and
 * itemClickAciton, then calls updateItemView to show the option's icon above its name. A tap
 * passes the bound ShareDataInfo to the callback.
 */
package com.ss.android.evvidex.common.dialog.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.common.base.adapter.ViewHolder;
import com.ss.android.evvidex.common.model.bean.ShareDataInfo;

import platform.util.action.Action1;

public class ShareDialogItemViewHolder extends  ViewHolder{
    public TextView tvShareName;
    public ShareDataInfo mShareDataInfo;
    public Action1<ShareDataInfo> itemClickAciton;

    public ShareDialogItemViewHolder(final View itemView) {
        super(itemView);

        // The item view itself must be a TextView, or this cast fails when the holder is
        // constructed.
        tvShareName = (TextView) itemView;
        tvShareName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemClickAciton must be set before the first tap, since it is called without a
                // null check; it receives whatever mShareDataInfo holds at click time.
                itemClickAciton.action(mShareDataInfo);
            }
        });

    }

    public void updateItemView(){
        // With no data bound, nothing changes and the previous icon and text stay in place.
        if (mShareDataInfo!=null){
            // The icon resource id also becomes the view id, so options with different icons get
            // different view ids.
            tvShareName.setId(mShareDataInfo.shareIcon);
            Drawable shareIcon = ContextCompat.getDrawable(EvviDexApplication.instance(), mShareDataInfo.shareIcon);

            // Only the top slot is filled, placing the icon above the text at its own intrinsic
            // size.
            tvShareName.setCompoundDrawablesWithIntrinsicBounds(null, shareIcon, null, null);

            tvShareName.setText(mShareDataInfo.shareName);
        }
    }
}
