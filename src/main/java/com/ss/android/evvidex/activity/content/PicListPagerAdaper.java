/*
 * Pager adapter that shows one full-screen page per image of a post. setList copies the post's
 * image list and refreshes the pager, and getCount is 0 until it has been called. getView builds a
 * PicDetailViewNew page or reuses one. It loads the image at screen width and screen height minus
 * the status bar. It binds title, excerpt and like state, and sends clicks from the zoom image,
 * loading view, share and like buttons to the Callback given at construction. getItemPosition
 * reads a page's index from a tag on its view, and ViewHolder caches a page's child views.
 */
package com.ss.android.evvidex.activity.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ss.android.common.util.UIUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.base.adapter.BasePagerAdapter;
import com.ss.android.evvidex.entity.ImageEntity;
import com.ss.android.evvidex.entity.PostEntity;
import com.ss.android.evvidex.util.ImageLoaderUtils;
import com.ss.android.evvidex.view.PicDetailViewNew;
import com.ss.android.evvidex.view.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

public class PicListPagerAdaper extends BasePagerAdapter implements View.OnClickListener {
    private List<ImageEntity> mImages;
    private PostEntity mPost;
    private Context mContext;
    private String mTitle;
    /**
     * Screen width, computed once in the constructor and used as the target width when loading
     * each image.
     */
    private int mItemWidth;
    /**
     * Screen height minus the status bar height, used as the target image height so a picture
     * fills the space below the status bar.
     */
    private int mPicHeight;
    private Callback mCallback;

    /**
     * pCallback must be non-null, because onClick and the zoom view's single tap call it without a
     * check.
     */
    public PicListPagerAdaper(Context pContext, String title, Callback pCallback) {
        mContext = pContext;
        mCallback = pCallback;

        mItemWidth = UIUtils.getScreenWidth(mContext.getApplicationContext());
        mPicHeight = UIUtils.getScreenHeight(mContext.getApplicationContext())
                - UIUtils.getStatusBarHeight(mContext.getApplicationContext());
        mTitle=title;
    }

    public void setList(PostEntity pPost) {
        mPost = pPost;
        // A copy of the post's list is kept, so later changes to pPost.images only show after
        // another setList. pPost and its images must be non-null, since the ArrayList copy
        // constructor throws on a null collection.
        mImages = new ArrayList<ImageEntity>(pPost.images);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // The loading view, share and like buttons all register this adapter, and each click is
        // passed on unchanged, so the callback must tell them apart by view id or by the like
        // button's position tag.
        mCallback.onClick(view);
    }

    public interface Callback {
        public void onClick(View view);
    }

    @Override
    public int getCount() {
        return mImages != null ? mImages.size() : 0;
    }

    @Override
    protected View getView(View convertView, int position) {
        // A page view is created once and may be reused. Image, title, excerpt, listeners and the
        // like tag are bound for the given position every time, and the like state and next
        // button below are refreshed.
        PicDetailViewNew picDetailViewNew;
        if (convertView == null) {
            picDetailViewNew = new PicDetailViewNew(mContext);
            convertView = picDetailViewNew.getView(mContext);
            // The PicDetailViewNew is stored on the root under the R.id.full_image key, so a
            // reused root gives back the same object.
            convertView.setTag(R.id.full_image, picDetailViewNew);
        } else {
            picDetailViewNew = (PicDetailViewNew) convertView.getTag(R.id.full_image);
        }
            if (mImages != null) {
                final ZoomImageView mZoomImageView = (ZoomImageView) convertView.findViewById(R.id.full_image);
                // A final alias lets the anonymous callback hand the zoom view itself to the
                // callback.
                final View view = mZoomImageView;
                // A new single-tap callback is set on every bind and replaces the one from the
                // page's previous position.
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

                ImageEntity imageEntity = mImages.get(position);
                picDetailViewNew.setImageData(imageEntity);
                // A plain colour placeholder replaces any bitmap left on a reused page until the
                // new image has loaded.
                mZoomImageView.setImageDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.sezhi_7)));
                mZoomImageView.refreshDrawableState();
                // This is the same element as imageEntity above.
                ImageEntity image = mImages.get(position);

                // The image path comes from the image_url string resource, filled with the user
                // id, the literal "f" and the image id, and is then appended to a fixed base
                // address.
                String item_1_imageUrl = mContext.getResources().getString(R.string.image_url,image.user_id, "f", image.img_id);
                // The loading view is shown when loading starts and hidden only on completion, so
                // after a failure or cancel it stays visible. Clicking it then reaches the
                // callback through onClick.
                ImageLoaderUtils.displayImage("https://images.example" + item_1_imageUrl,mZoomImageView,mItemWidth,mPicHeight, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        picoadingView.setVisibility(View.VISIBLE);
                    }



                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        picoadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
                mTitleView.setText(mTitle);
                mExcerptView.setText(imageEntity.excerpt);
                mShareBtn.setOnClickListener(this);
                // Tagging the like button with its position tells the callback which image was
                // liked; for page 3 the tag is Integer 3.
                mLikeBtn.setTag(position);
                mLikeBtn.setOnClickListener(this);
            }
        // The like state comes from the post rather than the image, so every page shows the same
        // checked state.
        if (mPost != null) {
            View mNextView = convertView.findViewById(R.id.btn_next);
            CheckBox mLikeBtn = (CheckBox) convertView.findViewById(R.id.like);
            mLikeBtn.setChecked(mPost.is_favorite);

            // The next button shows only while the page root is scrolled to the top: a scrollY of
            // 0 shows it, and 120 hides it.
            if (convertView.getScrollY() != 0){
                mNextView.setVisibility(View.GONE);
            }else {
                mNextView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public int getItemPosition(Object object) {
        Object tag = null;
        if (object instanceof View){
            View view = (View) object;
            tag = view.getTag(R.id.tag_item_index);
        }
        if (tag instanceof Integer){
            return (Integer) tag;
        }
            return POSITION_NONE;
    }

    /**
     * Holds the child views of one page, found once in initView. mScrollView is set only when the
     * root itself is a ScrollView and stays null otherwise.
     */
    class ViewHolder extends com.ss.android.evvidex.base.adapter.ViewHolder {

        ScrollView mScrollView;
        ZoomImageView mZoomImageView;
        View mNextView;
        TextView mTitleView;
        TextView mExcerptView;
        View mShareBtn;
        CheckBox mLikeBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            if (itemView instanceof ScrollView){
                mScrollView = (ScrollView) itemView;
            }
            initView(itemView);

        }
        private void initView(View itemView){

            mZoomImageView = (ZoomImageView) itemView.findViewById(R.id.full_image);
            mNextView = itemView.findViewById(R.id.btn_next);
            mTitleView = (TextView) itemView.findViewById(R.id.title);
            mExcerptView = (TextView) itemView.findViewById(R.id.excerpt);
            mShareBtn = itemView.findViewById(R.id.share);
            mLikeBtn = (CheckBox) itemView.findViewById(R.id.like);
        }





    }
}
