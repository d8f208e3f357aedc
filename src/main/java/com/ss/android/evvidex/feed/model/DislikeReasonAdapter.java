/*
 * List adapter that shows each DislikeInfo as a checkbox and records the checked reasons. Choices
 * are stored in a SparseArray keyed by adapter position, so each bind restores a row's checked
 * state from that array rather than from the recycled view. getSelectedDisLike hands out that same
 * array, so readers see later checks and unchecks.
 */
package com.ss.android.evvidex.feed.model;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.adapter.BaseListAdapter;
import com.ss.android.evvidex.common.model.bean.DislikeInfo;
import com.ss.android.ui.tools.ViewInflater;

public class DislikeReasonAdapter extends BaseListAdapter<DislikeInfo> {

    /**
     * Key is the item's adapter position and value is the item bound there. An entry exists only
     * while its box is checked.
     */
    private SparseArray<DislikeInfo> mSelectedArray = new SparseArray<>();

    /**
     * Returns the live array rather than a copy, so it reflects every later toggle.
     */
    public SparseArray<DislikeInfo> getSelectedDisLike() {
        return mSelectedArray;
    }

    @Override
    protected ViewHolder onCreateViewHolder(int viewType, ViewGroup parent) {
        View view = ViewInflater.inflate(parent, R.layout.dislike_item_layout);
        ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(int position, com.ss.android.evvidex.common.base.adapter.ViewHolder holder) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final DislikeInfo dislikeInfo = getItem(position);
        if (dislikeInfo != null) {
            viewHolder.mReasonCheckBox.setText(dislikeInfo.text);
            // The listener is replaced before setChecked below. Restoring this row's state then
            // fires only this position's callback. If the order were reversed, a recycled view's
            // old listener could add or remove an entry for the position it showed before.
            viewHolder.mReasonCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mSelectedArray.put(position, dislikeInfo);
                    } else {
                        mSelectedArray.remove(position);
                    }
                }
            });
            // For example, if position 3 was checked earlier, the entry at key 3 is non-null, so
            // the box comes back checked when the row is rebound.
            viewHolder.mReasonCheckBox.setChecked(mSelectedArray.get(position) != null);
        }
    }

    class ViewHolder extends com.ss.android.evvidex.common.base.adapter.ViewHolder {
        CheckBox mReasonCheckBox;

        public ViewHolder(View itemView) {
            super(itemView);
            // The inflated item layout's root view must itself be a CheckBox, or this cast throws.
            mReasonCheckBox = (CheckBox) itemView;
        }
    }

}
