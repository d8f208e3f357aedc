/*
 * Shows a post's images as a list: with two or more images each row holds a pair of images, and
 * with exactly one image the list shows a single full-width picture whose height follows the
 * image's aspect ratio. getCount, onCreateViewHolder and onBindViewHolder all branch on the same
 * total list size, so the row count, the layout and the index math stay in step. Each bound image
 * view carries its list index and image id as tags, and onClick reads the image id to open the
 * picture detail screen for the post passed to setPostData.
 */
package com.ss.android.evvidex.activity.content;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.ss.android.common.util.UIUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.base.adapter.BaseListAdapter;
import com.ss.android.evvidex.entity.ImageEntity;
import com.ss.android.evvidex.entity.PostEntity;
import com.ss.android.evvidex.entity.SiteEntity;
import com.ss.android.evvidex.util.ImageLoaderUtils;

public class ContentAdapter extends BaseListAdapter<ImageEntity> implements View.OnClickListener{

	private Context mContext;
	private final String PAGE_TAG;
	
	/**
	 * Full screen width in pixels. The single-image layout uses it as the picture width, and the
	 * paired layout derives its row height from it.
	 */
	private int mItemWidth;
	/**
	 * Margin from dimension resources, subtracted from half the screen width when sizing paired
	 * rows.
	 */
	private float mItemBoder;
	private SiteEntity mSite;
	/**
	 * Stays null until setPostData is called, and while it is null image clicks do nothing.
	 */
	private PostEntity mPost;

	public ContentAdapter(Context context,String refererTag) {
		PAGE_TAG = refererTag;
		mContext = context;
		mItemWidth = UIUtils.getScreenWidth(mContext.getApplicationContext());
		mItemBoder = mContext.getResources().getDimension(R.dimen.content_item_image_margin);
	}
	
	
	public void setPostData(PostEntity pPost, SiteEntity pSite) {
		mPost = pPost;
		mSite = pSite;
	}


	@Override
	public int getCount() {
		int count = mList.size();
		// Two images share a row, so 5 images give ceil(5/2.0) = 3 rows with one image in the last
		// row. A single image stays 1 row, and an empty list gives 0.
		if(count>1) {
			count = (int)Math.ceil(count/2.0);
		}
		return count;
	}

	@Override
	protected ViewHolder onCreateViewHolder(int viewType, ViewGroup parent) {
		
		View view = null;
		int count = mList.size();
		// The layout depends on the whole list size rather than on the position, so every row of
		// one list uses the same layout.
		if(count>1) {
			view = LayoutInflater.from(mContext).inflate(R.layout.content_list_item, parent, false);
		}else {
			view = LayoutInflater.from(mContext).inflate(R.layout.imageview_layout, parent, false);
		}
		ViewHolder holder = new ViewHolder(count,view);
		view.setTag(holder);
		return holder;
	}

	@Override
	protected void onBindViewHolder(int position, com.ss.android.evvidex.base.adapter.ViewHolder viewHolder) {
		ViewHolder holder = (ViewHolder)viewHolder;
		int size = mList.size();
		if(size>1) {
			// Row p shows items 2p and 2p+1. With 5 items, row 2 maps to indexes 4 and 5, and
			// because 5 is out of range the second view is hidden below.
			if(position*2<size){
				ImageEntity item_1 = getItem(position*2);
				if(item_1 != null) {
					String imageUrl_1 = mContext.getResources().getString(R.string.image_url,item_1.user_id, "g", item_1.img_id);
					holder.imageView.setTag(R.id.tag_item_index,position*2);
					holder.imageView.setTag(R.id.tag_image_index,item_1.img_id);
					holder.imageView.setOnClickListener(this);
					ImageLoaderUtils.displayImage("https://photo.gallery.example" +imageUrl_1, holder.imageView);
				}
			}
			
			if(position*2+1<size) {
				// Made visible again here because another bind may have set it INVISIBLE.
				holder.imageView_2.setVisibility(View.VISIBLE);
				ImageEntity item_2 = getItem(position*2+1);
				if(item_2 != null) {
					String imageUrl_2 = mContext.getResources().getString(R.string.image_url,item_2.user_id, "g", item_2.img_id);
					holder.imageView_2.setTag(R.id.tag_item_index,position*2+1);
					holder.imageView_2.setTag(R.id.tag_image_index,item_2.img_id);
					holder.imageView_2.setOnClickListener(this);
					ImageLoaderUtils.displayImage("https://photo.gallery.example" +imageUrl_2, holder.imageView_2);	
				}
			}else {
				holder.imageView_2.setVisibility(View.INVISIBLE);
			}
			
		}else {
			// Single-image case, where position is 0. The URL is built with "l" instead of "g",
			// and the image is loaded at the screen width and at the height from getPicHeight.
			ImageEntity item = getItem(position);
			int picHeight = getPicHeight(item.width,item.height);
			String imageUrl = mContext.getResources().getString(R.string.image_url,item.user_id, "l", item.img_id);
			ImageLoaderUtils.displayImage("https://photo.gallery.example" +imageUrl, holder.imageView,mItemWidth,picHeight);
			holder.imageView.setTag(R.id.tag_item_index,position);
			holder.imageView.setTag(R.id.tag_image_index,item.img_id);
			holder.imageView.setOnClickListener(this);
		}
	}

	/**
	 * Keeps the real ratio when width/height is between 0.8 and 2, and otherwise clamps it. On a
	 * 1080 px screen, 1000x800 (ratio 1.25) gives 864, a tall 400x1000 gets 1080, and a wide
	 * 3000x1000 gets 1080*3/4 = 810 in integer math. A height of 0 gives an infinite ratio, so it
	 * falls to the 810 case.
	 */
	private int getPicHeight(float width, float height) {
		
		float picHeight = 0;
		float item_1_ratio = width/height;
		if(item_1_ratio>=0.8 && item_1_ratio<=2) {
			picHeight = mItemWidth/item_1_ratio;
		}else {
			if(height>width){
				picHeight = mItemWidth;
			}else {
				picHeight = mItemWidth*3/4;
			}
		}
		return (int)picHeight;
	}
	
	class ViewHolder extends com.ss.android.evvidex.base.adapter.ViewHolder {
		
		ImageView imageView;
		
		ImageView imageView_2;
		
		int mCount;
		
		private ViewHolder(View itemView) {
			super(itemView);
			
		}

		public ViewHolder(int count, View itemView) {
			this(itemView);
			mCount = count;
			if(mCount>1) {
				// Paired rows are about half the screen wide. For example, 1080 px with an 8 px
				// margin gives ceil(540 - 8) = 532 px of height.
				int imagWidtd = (int)Math.ceil(mItemWidth/2.0 -mItemBoder);
				itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, imagWidtd));
				imageView = (ImageView)itemView.findViewById(R.id.image_1);
				imageView_2 = (ImageView)itemView.findViewById(R.id.image_2);
			}else {
				// The single-image layout looks up only one view, so imageView_2 stays null for
				// this holder.
				imageView = (ImageView)itemView.findViewById(R.id.imageview);
			}
			
		}
		
		
	}

	@Override
	public void onClick(View view) {
		// The cast to Activity below requires the adapter to be built with an Activity context.
		int index =  (Integer)view.getTag(R.id.tag_item_index);
		String imageId =  (String)view.getTag(R.id.tag_image_index);
		if(mPost != null) {
			IntentUtils.startPicDetailActivity(mContext, imageId, mPost, mSite, PAGE_TAG);
			((Activity) mContext).overridePendingTransition(R.anim.in_from_alpha,R.anim.out_from_stop);
		}
		
	}
}
