/*
 * Lists recommended users, and each row shows an avatar, name, description, a follow toggle and up
 * to three preview images. onCreateViewHolder inflates hot_user_list_item, and the holder looks up
 * its child views once. onBindViewHolder fills those views for a position. The adapter is the
 * click listener of every follow toggle and forwards each click to the Callback it was given. Each
 * toggle carries its row position as its tag, so the receiver can find the clicked item. Images
 * load through the PageLifecycle passed in at construction.
 */
package com.ss.android.evvidex.setting.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.adapter.BaseListAdapter;
import com.ss.android.evvidex.common.entity.HotUserEntity;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.common.util.Utils;
import com.ss.android.ui.tools.ViewInflater;

import platform.android.util.UiUtils;
import platform.http.PageLifecycle;

public class HotUsersAdapter extends BaseListAdapter<HotUserEntity> implements View.OnClickListener {
    private PageLifecycle mPageLifecycle;
    private Context mContext;
    /**
     * Screen width in pixels, read once from the application context when the adapter is built.
     */
    private int mItemWidth;
    /**
     * Receives every follow-toggle click. onClick calls it without a null check, so it must be
     * non-null.
     */
    private Callback mCallback;

    public HotUsersAdapter(PageLifecycle pageLifecycle, Context context, Callback callback) {
        this.mPageLifecycle = pageLifecycle;
        this.mContext = context;
        mItemWidth = UiUtils.getScreenWidth(this.mContext.getApplicationContext());
        mCallback = callback;
    }

    @Override
    protected ViewHolder onCreateViewHolder(int type, ViewGroup parent) {
        View view = ViewInflater.inflate(parent, R.layout.hot_user_list_item);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onClick(View v) {
        mCallback.onClick(v);
    }

    @Override
    public void onBindViewHolder(int position, com.ss.android.evvidex.common.base.adapter.ViewHolder holder) {
        ViewHolder vh = (ViewHolder) holder;
        HotUserEntity data = getItem(position);
        //设置头像
        ImageLoaderUtils.displayImage(mPageLifecycle, data.getIcon(), vh.mAvatarImage, R.drawable.all_head88);
        vh.mUserName.setText(data.name);

        // A null or empty description is shown as an empty string.
        if (TextUtils.isEmpty(data.description)) {
            vh.mContent.setText("");
        } else {
            vh.mContent.setText(data.description);
        }
        // The label comes from both follow flags, while the checked state reflects only
        // is_following.
        vh.mFollowSet.setText(Utils.getFollowText(data.is_following, data.is_follower));
        vh.mFollowSet.setChecked(data.is_following);
        // The boxed position lets the Callback look up which item's toggle was clicked.
        vh.mFollowSet.setTag(Integer.valueOf(position));
        vh.mFollowSet.setOnClickListener(this);

        // Only the first three images are used, and any slot without an image stays an empty
        // string. For example, an array of length 2 fills image1 and image2 and leaves image3 as
        // "". A null array leaves all three empty.
        String image1 = "";
        String image2 = "";
        String image3 = "";
        String[] images = data.images;

        if (images != null) {
            int length = images.length;
            for (int i = 0; i < length; i++) {
                if (i == 0) {
                    image1 = images[i];
                } else if (i == 1) {
                    image2 = images[i];
                } else if (i == 2) {
                    image3 = images[i];
                }
            }
        }

        // Hides the image row when all three slots are empty, as with a null array, an empty array
        // or an array of empty strings. Otherwise all three loaders run, including the loaders for
        // empty slots.
        if (TextUtils.isEmpty(image1) && TextUtils.isEmpty(image2) && TextUtils.isEmpty(image3)) {
            vh.imageContainer.setVisibility(View.GONE);
        } else {
            vh.imageContainer.setVisibility(View.VISIBLE);
            ImageLoaderUtils.displayImage(mPageLifecycle, image1, vh.mImage_1);
            ImageLoaderUtils.displayImage(mPageLifecycle, image2, vh.mImage_2);
            ImageLoaderUtils.displayImage(mPageLifecycle, image3, vh.mImage_3);
        }

    }


    class ViewHolder extends com.ss.android.evvidex.common.base.adapter.ViewHolder {

        ImageView mAvatarImage;
        TextView mUserName;
        TextView mContent;
        CheckBox mFollowSet;
        ImageView mImage_1;
        ImageView mImage_2;
        ImageView mImage_3;
        View imageContainer;

        public ViewHolder(View view) {
            super(view);
            initView(view);
        }

        private void initView(View view) {
            //头像
            mAvatarImage = (ImageView) view.findViewById(R.id.hotuser_avatar);
            //昵称
            mUserName = (TextView) view.findViewById(R.id.hotuser_name);
            //简介
            mContent = (TextView) view.findViewById(R.id.hotuser_desc);
            //"+ 关注"的清单
            mFollowSet = (CheckBox) view.findViewById(R.id.hotuser_follow);
            mImage_1 = (ImageView) view.findViewById(R.id.hotuser_pic_1);
            mImage_2 = (ImageView) view.findViewById(R.id.hotuser_pic_2);
            mImage_3 = (ImageView) view.findViewById(R.id.hotuser_pic_3);
            imageContainer = view.findViewById(R.id.hot_user_list_ll_image_container);
        }

    }

    public interface Callback {
        void onClick(View view);
    }
}
