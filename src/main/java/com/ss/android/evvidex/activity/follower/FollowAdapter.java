/*
 * Binds each SiteEntity to a follower row with an avatar, a name, a description and a follow
 * CheckBox whose checked state and label come from is_following. The adapter registers itself as
 * every CheckBox's click listener and forwards each click to the Callback. Each CheckBox carries
 * its row position as a tag, so the receiver can find the matching entity. ViewHolder looks up the
 * four child views once per inflated row.
 */
package com.ss.android.evvidex.activity.follower;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.util.UIUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.base.adapter.BaseListAdapter;
import com.ss.android.evvidex.entity.SiteEntity;
import com.ss.android.evvidex.util.ImageLoaderUtils;
import com.ss.android.ui.tools.ViewInflater;

public class FollowAdapter extends BaseListAdapter<SiteEntity> implements View.OnClickListener {
    private Context mContext;
    private int mItemWidth;
    private Callback mCallback;
    private String mCheckedTip;
    private String mNoCheckedTip;

    /**
     * Both button labels are read once here, so binding a row does not read the resources again.
     */
    public FollowAdapter(Context pContext, Callback pCallback) {
        mContext = pContext;
        mItemWidth = UIUtils.getScreenWidth(mContext.getApplicationContext());
        mCallback = pCallback;
        mCheckedTip = mContext.getResources().getString(R.string.follow_btn_checked);
        mNoCheckedTip = mContext.getResources().getString(R.string.follow_btn_no_checked);
    }

    @Override
    protected ViewHolder onCreateViewHolder(int viewType, ViewGroup parent) {
        View view = ViewInflater.inflate(parent, R.layout.follower_list_item);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return holder;
    }


    @Override
    public void onClick(View v) {
        // The callback gets the clicked view itself, and the position tag set during binding
        // identifies the row.
        mCallback.onClick(v);
    }

    @Override
    protected void onBindViewHolder(int position, com.ss.android.evvidex.base.adapter.ViewHolder viewHolder) {
        ViewHolder holder = (ViewHolder) viewHolder;
        SiteEntity site = getItem(position);

        ImageLoaderUtils.displayImage(site.getIcon(), holder.mAvatarImage, R.drawable.all_head88);
        holder.mAvatarImage.setTag(position);
        holder.mUserName.setText(site.name);
        // Rows are reused, so an empty description must still overwrite the text, or the previous
        // entity's description would stay visible.
        if (!TextUtils.isEmpty(site.description)) {
            holder.mContent.setText(site.description);
        } else {
            holder.mContent.setText("");
        }

        // 关注按钮逻辑
        if (site.is_following) {
            holder.mFollowSet.setChecked(true);
            holder.mFollowSet.setText(mCheckedTip);
        } else {
            holder.mFollowSet.setChecked(false);
            holder.mFollowSet.setText(mNoCheckedTip);
        }
        // The tag is set again on every bind because a reused CheckBox may have served another
        // position before.
        holder.mFollowSet.setTag(position);
        holder.mFollowSet.setOnClickListener(this);

    }

    public interface Callback {
        void onClick(View v);
    }


    class ViewHolder extends com.ss.android.evvidex.base.adapter.ViewHolder {
        ImageView mAvatarImage;
        TextView mUserName;
        TextView mContent;
        CheckBox mFollowSet;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            mAvatarImage = (ImageView) view.findViewById(R.id.follow_avatar);
            mUserName = (TextView) view.findViewById(R.id.follow_name);
            mContent = (TextView) view.findViewById(R.id.follow_desc);
            mFollowSet = (CheckBox) view.findViewById(R.id.follow_set);

        }

    }
}
