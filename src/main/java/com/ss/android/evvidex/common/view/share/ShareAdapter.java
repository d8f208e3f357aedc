/*
 * Grid adapter that shows one share item per position, taking the label and the icon from two
 * arrays read at the same index. Each icon keeps its drawable id as a tag, and a tap sends that id
 * to the given Handler, which decides the action. The count comes from the names, so the icon
 * array must be at least as long.
 */
package com.ss.android.evvidex.common.view.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.evvidex.R;

public class ShareAdapter extends BaseAdapter {

    private String[] shareNames = new String[] {};
    private int[] shareIcons = new int[] {};
    private Context context;
    private Handler mHander;

    public ShareAdapter(Context context, Handler mHander, String[] shareNames, int[] shareIcons) {
        this.context = context;
        this.mHander = mHander;
        this.shareNames = shareNames;
        this.shareIcons = shareIcons;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view reuses its cached holder, so findViewById runs only when a view is first
        // inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.share_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.share_to);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.icon.setImageResource(shareIcons[position]);
        holder.name.setText(shareNames[position]);
        // The drawable id, not the position, is what the click listener reports.
        holder.icon.setTag(shareIcons[position]);
        holder.icon.setOnClickListener(itemClick);
        return convertView;
    }

    /**
     * One listener is shared by every item; it sends a MESSAGE_SHARE message whose arg1 is the
     * tapped icon's drawable id.
     */
    private View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Message msg = new Message();
            msg.what = SharePopWindowNew.MESSAGE_SHARE;
            msg.arg1 = (Integer) v.getTag();
            mHander.sendMessage(msg);
        }
    };

    @Override
    public int getCount() {
        return shareNames.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not a name or an icon.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
