/*
 * Binds News items into rows that show the acting user's avatar, name and verification mark, a
 * line naming the post with part of it coloured, the time, and a text or image preview of the
 * post. Avatar taps go to the adapter itself as a View.OnClickListener, which hands the view to
 * the Callback given at construction. The user's site_id is stored as the avatar's tag, so the
 * callback can tell from the view which user was tapped.
 */
package com.ss.android.evvidex.dynamic.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.article.common.utility.UIUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.adapter.BaseListAdapter;
import com.ss.android.evvidex.common.entity.ImageEntity;
import com.ss.android.evvidex.common.entity.SiteEntity;
import com.ss.android.evvidex.common.model.bean.News;
import com.ss.android.evvidex.common.model.bean.Post;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.common.util.Utils;
import com.ss.android.ui.tools.ViewInflater;

public class NewsAdapter extends BaseListAdapter<News> implements View.OnClickListener {
	
	private final String POST_TYPE_TEXT = "text";
	
	private Context mContext;
	/**
	 * Screen width, read once in the constructor from the application context.
	 */
	private int mItemWidth;
	private NewsAdapter.Callback mCallBack; 

	class ViewHolder extends com.ss.android.evvidex.common.base.adapter.ViewHolder {
		ImageView mAvatarImage;
		ImageView mVipMark;
		TextView mUserName;
		TextView mContent;
		TextView mTime;
		ImageView mPicImage;
		TextView mContentTitle;
		
		public ViewHolder(View itemView) {
			super(itemView);
			initView(itemView);
		}
		
		private void initView(View holder) {
			mAvatarImage = (ImageView) holder.findViewById(R.id.avatar);
			mVipMark = (ImageView) holder.findViewById(R.id.vip_mark);
			mUserName = (TextView) holder.findViewById(R.id.user_name);
			mContent = (TextView) holder.findViewById(R.id.content);
			mTime = (TextView) holder.findViewById(R.id.time);
			mPicImage = (ImageView) holder.findViewById(R.id.image);
			mContentTitle = (TextView) holder.findViewById(R.id.content_title);
		}
	}

    public NewsAdapter(Context pContext, Callback pCallback) {
        this.mContext = pContext;
        this.mCallBack = pCallback;
        mItemWidth = UIUtils.getScreenWidth(mContext.getApplicationContext());
    }
    
    /**
     * Receives each clicked view; for avatar taps the view's tag holds the user's site_id.
     */
    public interface Callback {
    	void onClick(View view);
    }
    
    @Override
    public void onClick(View view) {
    	// Forwards every click to the callback, so the constructor must have received a non-null
    	// Callback.
    	mCallBack.onClick(view);
    }

    @Override
	protected ViewHolder onCreateViewHolder(int position, ViewGroup parent) {
    	View view = ViewInflater.inflate(parent, R.layout.review_layout_item);
    	ViewHolder holder = new ViewHolder(view);
		view.setTag(holder);
		return holder;
	}

	@TargetApi(16)
	@Override
	protected void onBindViewHolder(int position, com.ss.android.evvidex.common.base.adapter.ViewHolder viewHolder) {
		ViewHolder holder = (ViewHolder)viewHolder;
		
        News favorite = getItem(position);
        SiteEntity site = favorite.user;
        Post post = favorite.post;
        
        
        // With no user, the avatar, name and mark views keep whatever their previous bind set.
        if (site != null) {
        	ImageLoaderUtils.displayImage(site.getIcon(), holder.mAvatarImage, R.drawable.all_head88);
        	holder.mAvatarImage.setTag(site.site_id);
    		holder.mAvatarImage.setOnClickListener(this);
        	
        	holder.mUserName.setText(site.name);
        	if(site.verified){
        		holder.mVipMark.setVisibility(View.VISIBLE);
        		// verified_type 0 selects the yellow mark; any other value, such as 1 or 2,
        		// selects the blue one.
        		if(site.verified_type==0){
        			holder.mVipMark.setImageResource(R.drawable.vip_yellow);
        		}else{
        			holder.mVipMark.setImageResource(R.drawable.vip_blue);
        		}
        	}else{
        		// GONE rather than INVISIBLE, so an unverified row reserves no space for the mark.
        		holder.mVipMark.setVisibility(View.GONE);
        	}
        }
        
        if (post != null) {
        	
        	// TextUtils.isEmpty treats a null title as empty, so both cases show the fixed
        	// placeholder string.
        	if(TextUtils.isEmpty(post.getTitle())) {
        		holder.mContent.setText(mContext.getResources().getString(R.string.development_item_content_empty));
        	} else {
	        	String title = mContext.getResources().getString(R.string.development_item_content, post.getTitle());
	        	// Passes start index 2 and end title.length() with colour lanse_1 to the span
	        	// helper; for a 10-character formatted string that covers indices 2 through 9.
	        	SpannableStringBuilder style = Utils.setTextColor(mContext, title, 2, title.length(), mContext.getResources().getColor(R.color.lanse_1));
	        	holder.mContent.setText(style);
        	}
            // The time is only set when a post exists, so a row without a post keeps its previous
            // time text.
            holder.mTime.setText(Utils.getTimeStr(favorite.created_at));
        	
			if (POST_TYPE_TEXT.equals(post.getType())) {
				
				// 文字帖
				holder.mPicImage.setVisibility(View.INVISIBLE);
				holder.mContentTitle.setVisibility(View.VISIBLE);
				holder.mContentTitle.setText(post.getTitle());
			} else {
				
				// 图片
				holder.mContentTitle.setVisibility(View.INVISIBLE);
				holder.mPicImage.setVisibility(View.VISIBLE);
				if (post.getImages() != null) {
					// With a null or empty images list, the image view is visible but keeps its
					// previous image.
					if (post.getImages().size() > 0) {
		        		ImageEntity image = (ImageEntity) post.getImages().get(0);
		        		String item_1_imageUrl = mContext.getResources().getString(R.string.image_url, image.getUser_id(), "g", image.getImg_id());
		        		ImageLoaderUtils.displayImage("https://photo.picsite.example" + item_1_imageUrl, holder.mPicImage);
					}
				}
			}
		}
	}
}
