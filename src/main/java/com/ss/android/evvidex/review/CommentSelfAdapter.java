/*
 * Adapter for a list of comments addressed to the user, rendered into review_layout_item rows.
 * Each row shows the commenting site's icon, name, time and text, then either the first image of a
 * photo post or the post title. The avatar, picture and title all register this adapter as click
 * listener, and onClick passes the view to the Callback, whose tag tells what was hit: a site id
 * for the avatar, the row position for picture or title.
 */
package com.ss.android.evvidex.review;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.util.UIUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.base.adapter.BaseListAdapter;
import com.ss.android.evvidex.entity.CommentSelfEntity;
import com.ss.android.evvidex.entity.ImageEntity;
import com.ss.android.evvidex.entity.PostEntity;
import com.ss.android.evvidex.entity.SiteEntity;
import com.ss.android.evvidex.util.ImageLoaderUtils;
import com.ss.android.evvidex.util.Utils;
import com.ss.android.ui.tools.ViewInflater;

/**
 * 评论自己中adapter
 */
public class CommentSelfAdapter extends BaseListAdapter<CommentSelfEntity> implements View.OnClickListener {

    /**
     * Must not be null: every registered click goes straight to it.
     */
    private CommentSelfAdapter.Callback mCallBack;
    private Context mContext;
    private int mItemWidth;
    /**
     * Post type that selects the picture branch; any other type, including null, shows the title
     * instead.
     */
    private final String POST_TYPE_PHOTO = "multi-photo";

    class  ViewHolder extends com.ss.android.evvidex.base.adapter.ViewHolder{

        ImageView mAvatarImage;
        TextView mUserName;
        TextView mContent;
        TextView mTime;
        ImageView mPicImage;
        TextView mContentTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mAvatarImage = (ImageView) itemView.findViewById(R.id.avatar);
            mUserName = (TextView) itemView.findViewById(R.id.user_name);
            mContent = (TextView)itemView.findViewById(R.id.content);
            mTime = (TextView)itemView.findViewById(R.id.time);
            mPicImage = (ImageView)itemView.findViewById(R.id.image);
            mContentTitle = (TextView) itemView.findViewById(R.id.content_title);
        }
    }

    @Override
    public void onClick(View v) {
        mCallBack.onClick(v);
    }

    public interface Callback {
        void onClick(View v);
    }


    public CommentSelfAdapter(Context pContext, CommentSelfAdapter.Callback pCallBack) {
        mContext = pContext;
        mCallBack = pCallBack;
        mItemWidth = UIUtils.getScreenWidth(mContext.getApplicationContext());
    }

    @Override
    protected ViewHolder onCreateViewHolder(int position, ViewGroup parent) {
        View view = ViewInflater.inflate(parent, R.layout.review_layout_item);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onBindViewHolder(int position, com.ss.android.evvidex.base.adapter.ViewHolder viewHolder) {
        // The cast holds because onCreateViewHolder only creates this inner ViewHolder.
        ViewHolder holder = (ViewHolder)viewHolder;
        CommentSelfEntity commentSlef = getItem(position);
        SiteEntity site = commentSlef.site;
        PostEntity post = commentSlef.post;
        if (site != null){
            ImageLoaderUtils.displayImage(site.getIcon(),
                    holder.mAvatarImage,R.drawable.all_head88);
            holder.mAvatarImage.setTag(site.site_id);
            holder.mAvatarImage.setOnClickListener(this);
            holder.mUserName.setText(site.name+"   "+"回复了你");
            holder.mTime.setText(Utils.getTimeStr(commentSlef.created));
            holder.mContent.setText(commentSlef.content);
        }else{
            holder.mAvatarImage.setImageResource(R.drawable.all_head88);
            holder.mAvatarImage.setTag(null);
            holder.mAvatarImage.setOnClickListener(null);
            holder.mUserName.setText("");
            holder.mTime.setText("");
            holder.mContent.setText("");
        }

        if (post != null){
            if (POST_TYPE_PHOTO.equals(post.type)){
                // INVISIBLE rather than GONE keeps the hidden view's space, so photo and text rows
                // keep the same layout.
                holder.mContentTitle.setVisibility(View.INVISIBLE);
                holder.mPicImage.setVisibility(View.VISIBLE);
                if (post.images != null && post.images.size() > 0){
                    ImageEntity image = post.images.get(0);
                    // The address is the image_url string resource filled with the image's user
                    // id, a fixed "g" argument and its image id, then prefixed with the gallery
                    // host.
                    String item_1_imageUrl = mContext.getResources().getString(R.string.image_url,
                            image.user_id, "g", image.img_id);
                    ImageLoaderUtils.displayImage("https://photo.gallery.example"+item_1_imageUrl,holder.mPicImage);
                    // The row position lets the callback look the item up with getItem.
                    holder.mPicImage.setTag(position);
                    holder.mPicImage.setOnClickListener(this);
                }else{
                    // A photo post without images clears the picture and its click target so
                    // nothing from a reused row shows.
                    holder.mPicImage.setImageDrawable(null);
                    holder.mPicImage.setTag(null);
                    holder.mPicImage.setOnClickListener(null);
                }
            }else{
                holder.mPicImage.setVisibility(View.INVISIBLE);
                holder.mContentTitle.setVisibility(View.VISIBLE);
                holder.mContentTitle.setText(post.title);
                holder.mContentTitle.setTag(position);
                holder.mContentTitle.setOnClickListener(this);
            }
        }else{
            // Without a post both views are hidden; the title keeps its old text but cannot be
            // seen.
            holder.mPicImage.setVisibility(View.INVISIBLE);
            holder.mContentTitle.setVisibility(View.INVISIBLE);
        }
    }
}
