/*
 * Binds comment-reply messages into list rows that show the replying user's avatar, name, time and
 * reply text, plus a preview of the post replied to: the title for text posts, or else the first
 * image. Each row is inflated once in onCreateViewHolder, with its holder stored as the view's
 * tag, and onBindViewHolder refills it on every bind. Taps on the avatar, title or image go to the
 * public userClickAction and postClickAction fields. The caller must assign both fields before a
 * row can be tapped.
 */
package com.ss.android.evvidex.dynamic.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.adapter.BaseListAdapter;
import com.ss.android.evvidex.common.entity.ImageEntity;
import com.ss.android.evvidex.common.model.UserModel;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.common.util.Utils;
import com.ss.android.evvidex.common.view.AvatarImageView;
import com.ss.android.ui.tools.ViewInflater;

import platform.util.action.Action1;

public class CommentSelfAdapter extends BaseListAdapter<CommentMsgModel> {
	
	/**
	 * Post type that selects the title preview; any other type, null included, selects the image
	 * preview, because equals is called on this constant.
	 */
	private final String POST_TYPE_TEXT = "text";
	
	private Context mContext;
	/**
	 * Called with the row's user when its avatar is tapped; it is invoked directly, so it must be
	 * non-null by then.
	 */
	public Action1<UserModel> userClickAction = null;
	/**
	 * Called with the row's post when its title or image preview is tapped; it is also invoked
	 * directly.
	 */
	public Action1<PostCard> postClickAction = null;
	
	class ViewHolder extends com.ss.android.evvidex.common.base.adapter.ViewHolder {
		AvatarImageView mAvatarImage;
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
			mAvatarImage = (AvatarImageView) holder.findViewById(R.id.avatar);
			mUserName = (TextView) holder.findViewById(R.id.user_name);
			mContent = (TextView) holder.findViewById(R.id.content);
			mTime = (TextView) holder.findViewById(R.id.time);
			mPicImage = (ImageView) holder.findViewById(R.id.image);
			mContentTitle = (TextView) holder.findViewById(R.id.content_title);
		}
	}

    public CommentSelfAdapter(Context pContext) {
        this.mContext = pContext;
    }

    @Override
	protected ViewHolder onCreateViewHolder(int position, ViewGroup parent) {
    	View view = ViewInflater.inflate(parent, R.layout.review_comment_item);
    	ViewHolder holder = new ViewHolder(view);
		view.setTag(holder);
		return holder;
	}

	@Override
	protected void onBindViewHolder(int position, final com.ss.android.evvidex.common.base.adapter.ViewHolder viewHolder) {
		ViewHolder holder = (ViewHolder)viewHolder;
		
        CommentMsgModel commentSlef = getItem(position);
        final UserModel site = commentSlef.user;
        // The post is reached through feedCard, so a missing feedCard gives a null post just as a
        // missing postCard does.
        final PostCard post = commentSlef.feedCard != null ? commentSlef.feedCard.postCard : null;
        
        // With no user, the avatar is hidden and the name, time and content views are cleared.
        if (site != null) {
        	
        	// 头像信息
        	holder.mAvatarImage.setVisibility(View.VISIBLE);
        	holder.mAvatarImage.updateItem(site.icon, site.verifications, site.verificationList);
    		holder.mAvatarImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					userClickAction.action(site);
				}
			});
        	// The name is followed by three spaces and a fixed suffix meaning "replied to you".
        	holder.mUserName.setText(site.name + "   回复了你");
            holder.mTime.setText(Utils.getTimeStr(commentSlef.createdAt));
        	
        	holder.mContent.setText(commentSlef.content);
        } else {
        	holder.mAvatarImage.setVisibility(View.INVISIBLE);
        	holder.mAvatarImage.setOnClickListener(null);
        	holder.mUserName.setText("");
        	holder.mTime.setText("");
        	holder.mContent.setText("");
        }
        
        // With no post, both preview views keep the visibility, text, image and listener from
        // their previous bind.
        if (post != null) {
			if (POST_TYPE_TEXT.equals(post.getType())) {
				
				// 文字帖
				holder.mPicImage.setVisibility(View.INVISIBLE);
				holder.mContentTitle.setVisibility(View.VISIBLE);
				holder.mContentTitle.setText(post.getTitle());
				// Stores the row position on the title view; it is not read in this class.
				holder.mContentTitle.setTag(position);
				holder.mContentTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						postClickAction.action(post);
					}
				});
			} else {
				
				// 图片
				holder.mContentTitle.setVisibility(View.INVISIBLE);
				holder.mPicImage.setVisibility(View.VISIBLE);
				// If the images list is null or empty, the image view is made visible but no image
				// is loaded and no new listener is attached.
				if (post.getImages() != null) {
					if (post.getImages().size() > 0) {
		        		ImageEntity image = (ImageEntity) post.getImages().get(0);
		        		// The relative path comes from the image_url string resource, formatted
		        		// with the image's user id, the literal "g" and the image id, and then
		        		// gets the host prefixed.
		        		String item_1_imageUrl = mContext.getResources().getString(R.string.image_url, image.getUser_id(), "g", image.getImg_id());
		        		ImageLoaderUtils.displayImage("https://photo.picsite.example" + item_1_imageUrl, holder.mPicImage);
		        		holder.mPicImage.setTag(position);
		        		holder.mPicImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								postClickAction.action(post);
							}
						});
					}
				}
			}
		}
	}
}
