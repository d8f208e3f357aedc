/*
 * Binds one post per grid cell using the pic_blog_grid_item layout. The holder looks up the cell's
 * image, image-count and title views when it is created, and binding reads the post at the given
 * position. The screen width is stored at construction.
 */
package com.ss.android.evvidex.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.util.UIUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.base.adapter.BaseListAdapter;
import com.ss.android.evvidex.entity.PicBlogItemEntity;
import com.ss.android.ui.tools.ViewInflater;

public class PicBlogAdapter extends BaseListAdapter<PicBlogItemEntity> {

	private Context mContext;
	/**
	 * Full screen width in pixels, read from the application context.
	 */
	private int mItemWidth;

	public PicBlogAdapter(Context pContext) {
		mContext = pContext;
		mItemWidth = UIUtils.getScreenWidth(mContext.getApplicationContext());
	}
	
	
	
	@Override
	protected ViewHolder onCreateViewHolder(int position, ViewGroup parent) {
		View view = ViewInflater.inflate(parent,R.layout.pic_blog_grid_item);
		ViewHolder holder = new ViewHolder(view);
		view.setTag(holder);
		return holder;
	}

	@Override
	protected void onBindViewHolder(int position, com.ss.android.evvidex.base.adapter.ViewHolder viewHold) {
		ViewHolder holder = (ViewHolder) viewHold;
		PicBlogItemEntity post = getItem(position);
		// Only the image count is read here; no views of the holder are set.
		int image_count = post.image_count;
	}

	class ViewHolder extends com.ss.android.evvidex.base.adapter.ViewHolder{
		ImageView mPicImagView;
		
		TextView mPicCount;
		
		TextView mPicTitile;
		
		public ViewHolder(View itemView) {
			super(itemView);
			initView(itemView);
		}

		private void initView(View itemView) {
			mPicImagView = (ImageView) itemView.findViewById(R.id.pic_id);
			mPicCount = (TextView) itemView.findViewById(R.id.pic_count);
			mPicTitile = (TextView) itemView.findViewById(R.id.pic_title);
		}
	}
	
}
