/*
 * Feeds a grid of four share targets, pairing each icon with its label by position, and turns a
 * tap on an icon into a Handler message. The icon and name arrays must keep the same length and
 * order, because getView indexes both with one position and getCount counts only the names. A tap
 * sends MESSAGE_SHARE with the tapped position as a string in obj, and the receiver parses it back
 * to an index.
 */
package com.ss.android.evvidex.view.share;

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
    private Context context;

    /**
     * Order matters: index 0 to 3 must line up with SharePopWindow's SHARE_TO_* constants.
     */
    private int[] shareIcons = {R.drawable.btn_share_pyq, R.drawable.btn_share_wx,
            R.drawable.btn_share_qq, R.drawable.btn_share_weibo};
    private String[] shareNames;
    private Handler mHander;

    public ShareAdapter(Context context, Handler handler) {
        super();
        this.context = context;
        this.mHander = handler;
        // Labels are resolved once, at construction.
        shareNames = new String[]{
                context.getResources().getString(R.string.pyq_share_text),
                context.getResources().getString(R.string.wx_share_text),
                context.getResources().getString(R.string.qq_share_text),
                context.getResources().getString(R.string.weibo_share_text)};
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder dholder;
        // A new row inflates the layout and stores its views in a holder; a recycled row reuses
        // the holder from its tag.
        if (convertView == null) {
            dholder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.share_item, null);
            dholder.icon = (ImageView) convertView.findViewById(R.id.icon);
            dholder.name = (TextView) convertView
                    .findViewById(R.id.share_to);
            convertView.setTag(dholder);
        } else {
            dholder = (ViewHolder) convertView.getTag();
        }
        dholder.icon.setImageResource(shareIcons[position]);
        dholder.name.setText(shareNames[position]);
        // Rewritten on every bind, so a recycled row reports its current position and not the one
        // it was first built for.
        dholder.icon.setTag(position);
        // Only the icon is clickable, not the label.
        dholder.icon.setOnClickListener(itemClick);

        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
    }

    @Override
    public int getCount() {
        return shareNames.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position; the adapter holds no other item objects.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Message msg = new Message();
            msg.what = PopWindowContainerView.MESSAGE_SHARE;
            // Example: tapping the third icon sends obj "2", which SharePopWindow reads as
            // SHARE_TO_QQ_FRIEND.
            msg.obj = v.getTag().toString();
            mHander.sendMessage(msg);
        }
    };
}
