/*
 * Fills share dialog rows from a list of ShareDataInfo: creation inflates the row layout and wraps
 * it in a holder carrying the adapter's click callback, and binding puts the item at a position
 * into that holder and redraws it.
 */
package com.ss.android.evvidex.common.dialog.model;

import android.view.View;
import android.view.ViewGroup;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.adapter.BaseListAdapter;
import com.ss.android.evvidex.common.base.adapter.ViewHolder;
import com.ss.android.evvidex.common.dialog.view.ShareDialogItemViewHolder;
import com.ss.android.evvidex.common.model.bean.ShareDataInfo;
import com.ss.android.ui.tools.ViewInflater;

import platform.util.action.Action1;

public class ShareDialogListAdapter extends BaseListAdapter<ShareDataInfo> {


    /**
     * Copied into each holder when it is created, so set it before rows are built; reassigning it
     * later leaves existing holders unchanged.
     */
    public Action1<ShareDataInfo> itemClickAciton;

    @Override
    public ViewHolder onCreateViewHolder(int viewType, ViewGroup parent) {
        View view = ViewInflater.inflate(parent, R.layout.share_dialog_item);
        ShareDialogItemViewHolder shareDialogItemViewHolder = new ShareDialogItemViewHolder(view);
        shareDialogItemViewHolder.itemClickAciton = itemClickAciton;

        view.setTag(shareDialogItemViewHolder);

        return shareDialogItemViewHolder;
    }

    @Override
    public void onBindViewHolder(int position, ViewHolder viewHolder) {
        // Holders of any other type are left unbound.
        if (viewHolder instanceof ShareDialogItemViewHolder) {
            ShareDialogItemViewHolder shareDialogItemViewHolder = (ShareDialogItemViewHolder) viewHolder;
            shareDialogItemViewHolder.mShareDataInfo = getItem(position);
            shareDialogItemViewHolder.updateItemView();
        }
    }
}
