/*
 * Turns a list of SiteEntity into rows that each show an avatar and a name, and sends every avatar
 * click to the one Callback given at construction. Each row view gets its view holder once, stored
 * as the view's tag. Binding writes the row position into the avatar's tag, so the callback can
 * read from the clicked view which item was tapped.
 */
package com.ss.android.evvidex.mine.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.adapter.BaseListAdapter;
import com.ss.android.evvidex.common.entity.SiteEntity;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.ui.tools.ViewInflater;

import java.util.ArrayList;
import java.util.List;

public class HotAuthorListAdapter extends BaseListAdapter<SiteEntity> implements View.OnClickListener {

    private Context mContext;
    private Callback mCallback;

    public HotAuthorListAdapter(Context context, Callback callback, List<SiteEntity> list) {
        mContext = context;
        mCallback = callback;
        // A null list becomes an empty one, so the adapter starts with no rows instead of holding
        // null.
        setList((list == null) ? (new ArrayList<SiteEntity>()) : list);
    }

    @Override
    protected ViewHolder onCreateViewHolder(int viewType, ViewGroup parent) {
        View convertView = ViewInflater.inflate(parent, R.layout.hot_author_list_item);
        ViewHolder holder = new ViewHolder(convertView);
        convertView.setTag(holder);
        // The adapter is the listener for every avatar, and onClick only forwards the clicked view
        // to mCallback.
        holder.mAvatarImage.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View view) {
        mCallback.onClick(view);
    }

    @Override
    protected void onBindViewHolder(int position, com.ss.android.evvidex.common.base.adapter.ViewHolder baseHolder) {
        ViewHolder holder = (ViewHolder) baseHolder;
        // The position is used as given, so it must be within the bound list.
        SiteEntity authorEntity = getItem(position);
        ImageLoaderUtils.displayImage(authorEntity.getIcon(), holder.mAvatarImage, R.drawable.all_head88);
        // Row views are reused, so the position tag is rewritten on every bind; a view first bound
        // at 0 and reused for row 7 then reports 7 to the callback.
        holder.mAvatarImage.setTag(Integer.valueOf(position));
        holder.mUserName.setText(authorEntity.name);
    }

    class ViewHolder extends com.ss.android.evvidex.common.base.adapter.ViewHolder {
        ImageView mAvatarImage;

        TextView mUserName;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View convertView) {
            mAvatarImage = (ImageView) convertView.findViewById(R.id.author_avatar);
            mUserName = (TextView) convertView.findViewById(R.id.author_name);
        }
    }

    public interface Callback {
        void onClick(View view);
    }

}
