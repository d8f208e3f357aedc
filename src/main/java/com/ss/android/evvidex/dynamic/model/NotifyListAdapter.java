/*
 * Renders NotifyEntity rows on top of BaseListAdapter. onCreateViewHolder inflates
 * notify_list_item and builds a ViewHolder that looks up its three TextViews once per row.
 * onBindViewHolder fills those views from the item at the given position. The adapter is also a
 * click listener and forwards every click to the Callback given at construction.
 */
package com.ss.android.evvidex.dynamic.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.adapter.BaseListAdapter;
import com.ss.android.evvidex.common.entity.NotifyEntity;
import com.ss.android.ui.tools.ViewInflater;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NotifyListAdapter extends BaseListAdapter<NotifyEntity>
        implements View.OnClickListener {

    private Context mContext;
    private Callback mCallback;

    public NotifyListAdapter(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    protected ViewHolder onCreateViewHolder(int viewType,
            ViewGroup parent) {

        View view = ViewInflater.inflate(parent, R.layout.notify_list_item);
        ViewHolder viewHolder = new ViewHolder(view);
        // Stores the holder as the row view's tag so it can be retrieved from the view later.
        view.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onClick(View v) {
        // Hands the clicked view straight to the callback, with no filtering by view id.
        mCallback.onClick(v);
    }

    @Override
    protected void onBindViewHolder(int posititon,
            com.ss.android.evvidex.common.base.adapter.ViewHolder viewHolder) {
        ViewHolder holder = (ViewHolder) viewHolder;
        NotifyEntity notify = getItem(posititon);

        // Holders are reused, so every field set here overwrites what a previous item left behind.
        holder.mContent.setText(notify.content);
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // Parsing and re-formatting with the same pattern keeps only the year-month-day part
            // and drops any text after the day; on a ParseException the trace is printed and the
            // time view keeps its previous text.
            Date date = df.parse(notify.date);
            holder.mTime.setText(df.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Unread items select the tip view so its selected-state styling applies, and read items
        // clear it; both branches are needed because the view is recycled.
        if (notify.read) {
            holder.mTypeTip.setSelected(false);
        } else {
            holder.mTypeTip.setSelected(true);
        }
    }

    /**
     * Caches the tip, content and time TextViews found in one inflated row.
     */
    class ViewHolder extends com.ss.android.evvidex.common.base.adapter.ViewHolder {

        TextView mTypeTip;
        TextView mContent;
        TextView mTime;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            mTypeTip = (TextView) view.findViewById(R.id.notify_type_tip);
            mContent = (TextView) view.findViewById(R.id.notify_content);
            mTime = (TextView) view.findViewById(R.id.notify_time);
        }
    }

    /**
     * Receives clicks forwarded by the adapter's onClick.
     */
    public interface Callback {

        void onClick(View view);
    }


}
