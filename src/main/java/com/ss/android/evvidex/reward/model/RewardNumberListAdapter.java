/*
 * Shows a list of integer amounts in cents as checkboxes and keeps at most one of them checked,
 * tracked by the row index in mDefaultSumPosition. A click first reaches the outside callback,
 * then sets or clears that index and rebinds every row. While binding, the row at the stored index
 * is checked, and the first time that happens the callback is fired once as if the box had been
 * clicked.
 */
package com.ss.android.evvidex.reward.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.OnClickCallBack;
import com.ss.android.evvidex.common.base.adapter.BaseListAdapter;
import com.ss.android.ui.tools.ViewInflater;

import java.util.Locale;

public class RewardNumberListAdapter extends BaseListAdapter<Integer> {
    /**
     * Index of the checked row; -1 means none is checked.
     */
    private int mDefaultSumPosition = -1;
    private OnClickCallBack mOnClickCallBack;
    /**
     * Set to false after the first bind of the checked row, so the simulated click fires at most
     * once per adapter.
     */
    private boolean isFirst = true;
    private Context mContext;

    public RewardNumberListAdapter(Context context, OnClickCallBack onClickCallBack, int defaultSumPosition) {
        mContext = context;
        mOnClickCallBack = onClickCallBack;
        mDefaultSumPosition = defaultSumPosition;
    }

    public void changeState(int position) {
        mDefaultSumPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected ViewHolder onCreateViewHolder(int viewType, ViewGroup parent) {
        View view = ViewInflater.inflate(parent, R.layout.reward_sum_item_layout);

        ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);
        viewHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before the selection changes, so it sees the box's new checked
                // state but the adapter's old index.
                mOnClickCallBack.onClick(view);
                // The position comes from the tag that onBindViewHolder writes. A recycled view
                // therefore reports the row it was last bound to.
                final int position = (Integer) view.getTag(R.id.tag_item_index);
                if(view instanceof CheckBox) {
                    CheckBox checkBox = (CheckBox) view;
                    // Clicking the checked box unchecks it and clears the index to -1. Clicking
                    // another box moves the index there, so the rebind unchecks the old row.
                    if(checkBox.isChecked()) {
                        changeState(position);
                    }else {
                        changeState(-1);
                    }
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(int position, com.ss.android.evvidex.common.base.adapter.ViewHolder genericHolder) {
        ViewHolder viewHolder = (ViewHolder) genericHolder;
        int sum = getItem(position);
        // Text and index tag are written only for positive amounts. For zero or negative amounts
        // the view keeps whatever it showed before.
        if(sum > 0){
            String text = "¥ " + getFormatMoney(sum);
            viewHolder.mCheckBox.setText(text);
            viewHolder.mCheckBox.setTag(R.id.tag_item_index, position);
        }

        if (mDefaultSumPosition == position) {
            viewHolder.mCheckBox.setChecked(true);
            if (isFirst) {
                isFirst = false;
                mOnClickCallBack.onClick(viewHolder.mCheckBox);
            }
        } else {
            viewHolder.mCheckBox.setChecked(false);
        }
    }

    /**
     * Converts cents to a yuan string. 500 gives "5" and 1234 gives "12.34". Zero or less gives
     * "". Locale.ENGLISH keeps "." as the decimal separator on every device locale.
     */
    public static String getFormatMoney(int money) {
        if(money > 0){
            if(money % 100 == 0) {
                return String.valueOf(money / 100);
            }else {
                return String.format(Locale.ENGLISH, "%.2f", money / 100.0);
            }
        }else{
            return "";
        }

    }

    class ViewHolder extends com.ss.android.evvidex.common.base.adapter.ViewHolder {

        CheckBox mCheckBox;

        public ViewHolder(View view) {
            super(view);
            // The inflated layout's root view must itself be the CheckBox, or this cast throws.
            this.mCheckBox = (CheckBox) view;
        }
    }

}
