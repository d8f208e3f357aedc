/*
 * Pager adapter that shows one full-screen, zoomable picture page for each image of a Post.
 * setList copies the post's images and triggers a refresh. getView builds and binds a
 * PicDetailViewNew page only when no view is recycled, while the like state and next-button
 * visibility are re-applied on every call. Clicks on the image, loading indicator, share, like and
 * report controls all go to the single Callback passed in.
 */
package com.ss.android.evvidex.detail.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bytedance.article.common.utility.UIUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.adapter.BasePagerAdapter;
import com.ss.android.evvidex.common.entity.ImageEntity;
import com.ss.android.evvidex.common.model.bean.Post;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.common.view.PicDetailViewNew;
import com.ss.android.evvidex.common.view.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

public class PicListPagerAdaper extends BasePagerAdapter implements View.OnClickListener {

    private Context mContext;
    private Callback mCallback;
    /**
     * Width passed to the image loader: the full screen width.
     */
    private int mItemWidth;
    /**
     * Height passed to the image loader: screen height minus status bar, set once in the
     * constructor.
     */
    private int mPicHeight;
    private String mTitle;
    private Post mPost;

    /**
     * Private copy of the post's image list; it is null until setList is called, which makes
     * getCount return 0.
     */
    private List<ImageEntity> mImages;

    public PicListPagerAdaper(Context pContext,String title,Callback pCallback) {
        mContext = pContext;
        mCallback = pCallback;
        mItemWidth = UIUtils.getScreenWidth(mContext.getApplicationContext());
        int mScreenHeight = UIUtils.getScreenHeight(mContext.getApplicationContext());
        int mStatusHeight = UIUtils.getStatusBarHeight(mContext.getApplicationContext());
        // For example, a 1920 px screen with a 72 px status bar gives 1848.
        mPicHeight = mScreenHeight - mStatusHeight;
        mTitle = title;
    }

    public void setList(Post pPost) {
        mPost = pPost;
        // Copying means later edits to the post's list do not alter the pages until setList runs
        // again.
        mImages = new ArrayList<ImageEntity>(pPost.getImages());
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Share, like, report and loading-indicator clicks arrive here and are forwarded with the
        // clicked view, so the callback must tell them apart from the view itself.
        mCallback.onClick(view);
    }

    @Override
    public int getCount() {
        return mImages != null ? mImages.size() : 0;
    }

    class ViewHolder extends com.ss.android.evvidex.common.base.adapter.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);

            if (itemView instanceof ScrollView) {
                mScrollView = (ScrollView) itemView;
            }
            initView(itemView);
        }

        ScrollView mScrollView;
        TextView mTitleView;
        TextView mExcerptView;
        View mShareBtn;
        CheckBox mLikeBtn;
        View mNextView;
        ZoomImageView mZoomImageView;
        TextView mReportBtn;
        private void initView(View itemView) {
            mZoomImageView = (ZoomImageView) itemView.findViewById(R.id.full_image);
            mNextView = itemView.findViewById(R.id.btn_next);
            mTitleView = (TextView) itemView.findViewById(R.id.title);
            mExcerptView = (TextView) itemView.findViewById(R.id.excerpt);
            mShareBtn =  itemView.findViewById(R.id.share);
            mLikeBtn = (CheckBox) itemView.findViewById(R.id.like);
            mReportBtn = (TextView) itemView.findViewById(R.id.btn_report);
        }

    }

    @Override
    protected View getView(View convertView, int position) {
        // All binding of image, title, excerpt and listeners happens only when a new page is
        // built; a recycled convertView keeps whatever it was bound to.
        if (convertView == null) {
            PicDetailViewNew picDetailViewNew = new PicDetailViewNew(mContext);
            convertView = picDetailViewNew.getView(mContext);
            // With no image list, the new page is returned unbound.
            if (mImages != null) {
                final ZoomImageView mZoomImageView = (ZoomImageView) convertView.findViewById(R.id.full_image);
                // The image view itself is what the callback receives for a single tap.
                final View view = mZoomImageView;
                mZoomImageView.setCallback(new ZoomImageView.ZoomImageViewCallback() {
                    @Override
                    public void onSingleClick() {
                        mCallback.onClick(view);
                    }
                });
                final View picoadingView = convertView.findViewById(R.id.pic_loading);
                picoadingView.setOnClickListener(this);
                final TextView mTitleView = (TextView) convertView.findViewById(R.id.title);
                final TextView mExcerptView = (TextView) convertView.findViewById(R.id.excerpt);
                final View mShareBtn = convertView.findViewById(R.id.share);
                final CheckBox mLikeBtn = (CheckBox) convertView.findViewById(R.id.like);
                final TextView mReportBtn = (TextView) convertView.findViewById(R.id.btn_report);


                ImageEntity imageEntity = mImages.get(position);
                picDetailViewNew.setImageData(imageEntity);
                // A solid colour placeholder fills the view until the download finishes.
                mZoomImageView.setImageDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.sezhi_7)));
                mZoomImageView.refreshDrawableState();

                ImageEntity image = mImages.get(position);
                // The path comes from the image_url string resource filled with the user id, the
                // literal "f" and the image id, and is then prefixed with the photo host.
                String item_1_imageUrl = mContext.getResources().getString(R.string.image_url,
                        image.getUser_id(), "f", image.getImg_id());
                // Decoding is bounded by the screen width and the status-bar-less height computed
                // in the constructor.
                ImageLoaderUtils.displayImage("https://photo.evvidex.com" + item_1_imageUrl, mZoomImageView,
                        mItemWidth, mPicHeight,
                        new ImageLoaderUtils.ImageLoadingListener() {
                            // The loading indicator shows on start and is hidden on failure,
                            // completion or cancel alike.
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                picoadingView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, String failReason) {
                                picoadingView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                picoadingView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                picoadingView.setVisibility(View.GONE);
                            }
                        });

                mTitleView.setText(mTitle);
                mExcerptView.setText(imageEntity.excerpt);
                mShareBtn.setOnClickListener(this);
                // The position tag lets the callback find which image was liked.
                mLikeBtn.setTag(position);
                mLikeBtn.setOnClickListener(this);
                mReportBtn.setOnClickListener(this);
            }
        }
        // Runs on every call, new or recycled: the like box mirrors the post's single favorite
        // flag, so every page shows the same state.
        if (mPost != null) {
            View mNextView = convertView.findViewById(R.id.btn_next);
            CheckBox mLikeBtn = (CheckBox) convertView.findViewById(R.id.like);
            mLikeBtn.setChecked(mPost.is_favorite());
            // The next button is shown only while the page is scrolled to the top.
            if (convertView.getScrollY() != 0) {
                mNextView.setVisibility(View.GONE);
            } else {
                mNextView.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reads the index stored under tag_item_index on the page view. A page without an integer
        // tag there returns POSITION_NONE, so the pager treats it as gone and rebuilds it on the
        // next notifyDataSetChanged.
        Integer index = null;
        if (object instanceof View) {
            View view = (View) object;
            Object tag = view.getTag(R.id.tag_item_index);
            if (tag instanceof Integer) {
                index = (Integer) tag;
            }
        }
        return index == null ? POSITION_NONE : index;
    }

    /**
     * Single receiver for all click events raised by the pages.
     */
    public interface Callback {
        public void onClick(View view);
    }


}
