/*
 * Binds NewEntity items into review_layout_item rows. The site supplies the avatar and name. The
 * post supplies a colored summary line, the time, and either its first image (multi-photo posts)
 * or its title. Avatar taps are forwarded to the Callback given to the constructor. Because rows
 * are reused, every branch sets each view it touches and resets it when the site or post is
 * missing.
 */
package com.ss.android.evvidex.review;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.util.UIUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.base.adapter.BaseListAdapter;
import com.ss.android.evvidex.entity.ImageEntity;
import com.ss.android.evvidex.entity.NewEntity;
import com.ss.android.evvidex.entity.PostEntity;
import com.ss.android.evvidex.entity.SiteEntity;
import com.ss.android.evvidex.util.ImageLoaderUtils;
import com.ss.android.evvidex.util.Utils;
import com.ss.android.ui.tools.ViewInflater;

public class NewsAdapter extends BaseListAdapter<NewEntity> implements View.OnClickListener {
    private Context mContext;
    private int mItemWidth;
    /**
     * Post type whose rows show the first image in place of the title text.
     */
    private final String POST_TYPE = "multi-photo";
    private Callback mCallBack;

    public NewsAdapter(Context pContext, Callback pCallback) {
        mContext = pContext;
        mCallBack = pCallback;
        mItemWidth = UIUtils.getScreenWidth(mContext.getApplicationContext());
    }

    public static interface Callback {
        public void OnClick(View view);
    }

    @Override
    public void onClick(View view) {
        mCallBack.OnClick(view);
    }

    @Override
    protected ViewHolder onCreateViewHolder(int viewType, ViewGroup parent) {
        View view = ViewInflater.inflate(parent, R.layout.review_layout_item);
        ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);
        return viewHolder;
    }

    @TargetApi(16)
    @Override
    protected void onBindViewHolder(int position, com.ss.android.evvidex.base.adapter.ViewHolder viewHolder) {
        ViewHolder holder = (ViewHolder) viewHolder;
        NewEntity item = getItem(position);
        SiteEntity site = item.site;
        PostEntity post = item.post;
        if (site != null) {
            // image
            ImageLoaderUtils.displayImage(site.getIcon(), holder.mAvatarImage,
                    R.drawable.all_head88);
            holder.mAvatarImage.setTag(site.site_id);
            holder.mAvatarImage.setOnClickListener(this);
            // username
            holder.mUserName.setText(site.name);
        } else {
            // With no site, the avatar drops its tag and listener, so a reused row cannot open the
            // previous row's site.
            holder.mAvatarImage.setImageResource(R.drawable.all_head88);
            holder.mAvatarImage.setTag(null);
            holder.mAvatarImage.setOnClickListener(null);
            holder.mUserName.setText("");
        }

        if (post != null) {
            if (TextUtils.isEmpty(post.title)) {
                holder.mContent.setText(mContext.getResources().getString(
                        R.string.development_item_content_empty));
            } else {
                // The title is formatted into a string resource and colored from index 2 to the
                // end, so the first two characters keep the default color.
                String title = mContext.getResources().getString(
                        R.string.development_item_content, post.title);
                SpannableStringBuilder spannable = Utils.setTextColor(
                        mContext, title, 2, title.length(), mContext
                                .getResources().getColor(R.color.lanse_1));
                holder.mContent.setText(spannable);
            }
            holder.mTime.setText(Utils.getTimeStr(item.created));
            // Multi-photo rows hide the title and show the image. INVISIBLE keeps the hidden
            // view's space in the layout.
            if (POST_TYPE.equals(post.type)) {
                holder.mContentTitle.setVisibility(View.INVISIBLE);
                holder.mPicImage.setVisibility(View.VISIBLE);
                // image
                if (post.images != null && post.images.size() > 0) {
                    ImageEntity item_1 = post.images.get(0);
                    // The image path is built from the image_url resource filled with the first
                    // image's user_id, the literal "g" and img_id, then prefixed with the photo
                    // host.
                    String str_1 = mContext.getResources().getString(
                            R.string.image_url, item_1.user_id, 
                            "g", item_1.img_id); 
                    String item_1_imageUrl = str_1;
                    ImageLoaderUtils.displayImage("https://photo.evvidex.com"
                            + item_1_imageUrl, holder.mPicImage);
                } else {
                    // Clears any picture left from a reused row when the post has no images.
                    holder.mPicImage.setImageDrawable(null);
                }
            } else {
                holder.mPicImage.setVisibility(View.INVISIBLE);
                holder.mContentTitle.setVisibility(View.VISIBLE);
                // Content Title
                holder.mContentTitle.setText(post.title);
            }
        } else {
            // Without a post, text is blanked and both the image and title are hidden, so nothing
            // from a reused row remains.
            holder.mContent.setText("");
            holder.mTime.setText("");
            holder.mPicImage.setVisibility(View.INVISIBLE);
            holder.mContentTitle.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up each child view once per inflated row, so binding does no findViewById calls.
     */
    class ViewHolder extends com.ss.android.evvidex.base.adapter.ViewHolder {

        ImageView mAvatarImage;
        TextView mUserName;
        TextView mContent;
        TextView mContentTitle;
        TextView mTime;
        ImageView mPicImage;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mAvatarImage = (ImageView) itemView.findViewById(R.id.avatar);
            mUserName = (TextView) itemView.findViewById(R.id.user_name);
            mContent = (TextView) itemView.findViewById(R.id.content);
            mTime = (TextView) itemView.findViewById(R.id.time);
            mPicImage = (ImageView) itemView.findViewById(R.id.image);
            mContentTitle = (TextView) itemView.findViewById(R.id.content_title);
        }
    }

}
