/*
 * Binds SiteEntity rows from the user search into list items showing avatar, name and description.
 * onCreateViewHolder inflates the row and stores its ViewHolder as the view's tag.
 * onBindViewHolder reads the site at the position and fills the holder's views. Clicks passed to
 * this adapter's onClick are forwarded to the Callback given at construction.
 */
package com.ss.android.evvidex.find.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.adapter.BaseListAdapter;
import com.ss.android.evvidex.common.entity.SiteEntity;
import com.ss.android.evvidex.common.view.AvatarImageView;
import com.ss.android.ui.tools.ViewInflater;

public class UserSearchAdapter extends BaseListAdapter<SiteEntity> implements View.OnClickListener {

    private Context mContext;
    private int mItemWidth;

    private Callback mCallBack;

    public UserSearchAdapter(Context pContext, Callback pCallBack) {
        mContext = pContext;
        mCallBack = pCallBack;
        mItemWidth = UIUtils.getScreenWidth(mContext.getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        mCallBack.onClick(v);
    }

    @Override
    protected ViewHolder onCreateViewHolder(int viewType, ViewGroup parent) {
        View view = ViewInflater.inflate(parent, R.layout.search_user_list_item);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onBindViewHolder(int position, com.ss.android.evvidex.common.base.adapter.ViewHolder pViewHolder) {

        ViewHolder holder = (ViewHolder) pViewHolder;

        SiteEntity site = getItem(position);
        // The avatar view gets the icon together with both verification fields of the site.
        holder.avatarImg.updateItem(site.getIcon(), site.verifications, site.verification_list);
        holder.userName.setText(site.name);
        // Setting an empty string when the description is missing clears text left over in a
        // recycled row.
        if (TextUtils.isEmpty(site.description)) {
            holder.userDesc.setText("");
        } else {
            holder.userDesc.setText(site.description);
        }
    }

    /**
     * Looks up the row's views once when it is built, so binding only sets their contents.
     */
    class ViewHolder extends com.ss.android.evvidex.common.base.adapter.ViewHolder {
        AvatarImageView avatarImg;
        ImageView mVipMark;
        TextView userName;

        TextView userDesc;


        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            avatarImg = (AvatarImageView) itemView.findViewById(R.id.avatar_img);
            mVipMark = (ImageView) itemView.findViewById(R.id.vip_mark);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            userDesc = (TextView) itemView.findViewById(R.id.user_desc);
        }
    }

    /**
     * Implemented by UserSearchFragment and receives the view that was clicked.
     */
    public interface Callback {
        void onClick(View view);
    }
}
