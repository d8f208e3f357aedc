/*
 * Turns a list of activity-feed entries, each holding a post, the site behind it and an optional
 * list of liking sites, into list rows that use one of five layouts. The layout is picked by post
 * type and image count. getItemViewType picks the layout, and getItemView inflates it or reuses it
 * through a holder stored in the view tag. getItemView then fills the header, the like line, the
 * text, the images, the tags and the footer. Screen-derived sizes are computed once in the
 * constructor and shared by binding and by the holders. One shared set of click listeners reads
 * its row data back from view tags, and the favorite toggle updates the post in memory before
 * calling putFavorite.
 */
package com.ss.android.evvidex.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ss.android.common.util.UIUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.activity.content.FavoriteResquest;
import com.ss.android.evvidex.activity.content.PicDetailActivity;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.applog.monitor.MonitorHelper;
import com.ss.android.evvidex.base.adapter.BaseTypesListAdapter;
import com.ss.android.evvidex.entity.FavoriteResultEntity;
import com.ss.android.evvidex.entity.ImageEntity;
import com.ss.android.evvidex.entity.PostEntity;
import com.ss.android.evvidex.entity.TCActivityEntity;
import com.ss.android.evvidex.entity.TCActivitySiteEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.util.ImageLoaderUtils;
import com.ss.android.evvidex.util.Utils;
import com.ss.android.ui.tools.ViewInflater;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on the base adapter's mList and getItem to look up entries by position; this class only
 * decides row layout, binding and clicks.
 */
public class TCActivityListAdapter extends BaseTypesListAdapter<TCActivityEntity>{
	/**
	 * Activity rather than plain Context, because the click listeners call startActivityForResult
	 * and overridePendingTransition on it.
	 */
	private Activity mContext;
	/**
	 * Page identifier passed as the referer to every screen opened from a row, and to
	 * MonitorHelper when favorites are sent.
	 */
	private final String PAGE_TAG;

	/**
	 * The type constants must stay contiguous from 0 to 4, because ListView requires
	 * getItemViewType to return values below getViewTypeCount.
	 */
	private static final int TYPE_TEXT = 0;
	private static final int TYPE_PHOTO_1 = 1;
	private static final int TYPE_PHOTO_2= 2;
	private static final int TYPE_PHOTO_3 = 3;
	private static final int TYPE_PHOTO_4 = 4;

	/**
	 * Full screen width in pixels. It is the width budget for the like line and the base for every
	 * image and container height.
	 */
	private int mItemWidth;
	/**
	 * Divider size in pixels from resources, subtracted from half-width heights so that two tiles
	 * plus the gap fit the row.
	 */
	private float mImageBoder ;
	/**
	 * Fixed 79dp taken off the row width before liker names are laid out, together with the
	 * measured time and tip widths.
	 */
	private float mOtherWidth;
	/**
	 * 8dp added to each liker name's measured width when checking whether the next name still
	 * fits.
	 */
	private float mLabelMarginWidth;

	/**
	 * Computes all sizes up front. The holders read mItemWidth and mImageBoder in their
	 * constructors, so these fields must be set before any row is inflated.
	 */
	public TCActivityListAdapter(Activity pContext,String pageTag) {
		PAGE_TAG = pageTag;
		mContext = pContext;
		// 初始化图片显示宽高
		mItemWidth = UIUtils.getScreenWidth(mContext.getApplicationContext());
		mImageBoder = mContext.getResources().getDimension(R.dimen.pic_item_divider);
		mOtherWidth = UIUtils.dip2Px(mContext, 79);
		mLabelMarginWidth = UIUtils.dip2Px(mContext, 8);
	}

	@Override
    public int getCount() {
	    // Treats a null list as empty, so the list shows no rows instead of failing.
	    return mList != null ? mList.size() : 0;
    }

	@Override
    public int getViewTypeCount() {
	    // Matches the five TYPE_ constants, so ListView keeps a separate recycling pool for each
	    // layout.
	    return 5;
    }

	@Override
	public int getItemViewType(int position) {
		// The result depends on post.type first: a "text" post gets TYPE_TEXT even if it has
		// images. Otherwise the image count picks the layout.
		int type = 1;
		TCActivityEntity itemDate = mList.get(position);
		if("text".equals(itemDate.post.type)){
			type = TYPE_TEXT;
		} else {
			int imageSize = itemDate.post.images.size();
			if(imageSize == 1){
				type = TYPE_PHOTO_1;
			} else if (imageSize == 2){
				type = TYPE_PHOTO_2;
			} else if (imageSize == 3){
				type = TYPE_PHOTO_3;
			} else if (imageSize >= 4){
				type = TYPE_PHOTO_4;
			} else {
				// A non-text post with no images falls back to the base adapter's type.
				type = super.getItemViewType(position);
			}
		}

		return type;
    }

	@Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
		// Works in four passes: get or build the holder, copy its shared views into locals, fill
		// the parts that are the same for every layout, then fill the images for this type. Views
		// are recycled, so every view state set here must also be reset for the other case.
		int type = getItemViewType(position);

		ViewHolderText holderText = null;
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		ViewHolder3 holder3 = null;
		ViewHolder4 holder4 = null;

		// A new row is inflated with the layout for this type, and its holder is stored as the tag
		// so that later reuse skips the findViewById lookups.
		if(convertView == null){
			switch (type) {
			case TYPE_TEXT:
				convertView = ViewInflater.inflate(parent, R.layout.tc_activity_list_item_text);
				holderText = new ViewHolderText(convertView);
				convertView.setTag(holderText);
				break;
			case TYPE_PHOTO_1:
				convertView = ViewInflater.inflate(parent, R.layout.tc_activity_list_item_1);
				holder1 = new ViewHolder1(convertView);
				convertView.setTag(holder1);
				break;
			case TYPE_PHOTO_2:
				convertView = ViewInflater.inflate(parent, R.layout.tc_activity_list_item_2);
				holder2 = new ViewHolder2(convertView);
				convertView.setTag(holder2);
				break;
			case TYPE_PHOTO_3:
				convertView = ViewInflater.inflate(parent, R.layout.tc_activity_list_item_3);
				holder3 = new ViewHolder3(convertView);
				convertView.setTag(holder3);
				break;
			case TYPE_PHOTO_4:
				convertView = ViewInflater.inflate(parent, R.layout.tc_activity_list_item_4);
				holder4 = new ViewHolder4(convertView);
				convertView.setTag(holder4);
				break;
			default:
				break;
			}

		} else {
			// The cast is valid because ListView only hands back a recycled view from the same
			// type pool, so the tag is the matching holder class.
			switch (type) {
			case TYPE_TEXT:
				holderText = (ViewHolderText)convertView.getTag();
				break;
			case TYPE_PHOTO_1:
				holder1 = (ViewHolder1)convertView.getTag();
				break;
			case TYPE_PHOTO_2:
				holder2 = (ViewHolder2)convertView.getTag();
				break;
			case TYPE_PHOTO_3:
				holder3 = (ViewHolder3)convertView.getTag();
				break;
			case TYPE_PHOTO_4:
				holder4 = (ViewHolder4)convertView.getTag();
				break;
			default:
				break;
			}
		}

		// The entry is read after the holder is settled, and its post is used for everything below
		// the header.
		TCActivityEntity item = getItem(position);
		PostEntity post = item.post;

		// base
		ImageView smallAvatar = null;
		TextView userName = null;
		TextView postTime = null;
		LinearLayout likeLayout = null;
		TextView likeTip = null;
		View avatarLayout = null;

		TextView titleTextView = null;
		TextView excerptTextView = null;

		LinearLayout lablesLayout = null;
		LinearLayout lablesView = null;
		TextView comment = null;
		CheckBox favoritesCount = null;

		// Every holder extends ViewHolderBase, so these branches copy the same set of field
		// references. This lets the later code work on plain locals whatever the layout is.
		switch (type) {
		case TYPE_TEXT:
			if(holderText != null){
				avatarLayout = holderText.avatarLayout;
				smallAvatar = holderText.mSmallAvatar;
				userName = holderText.mUserName;
				postTime = holderText.mPostTime;
				likeLayout = holderText.mLikeLayout;
				likeTip = holderText.mLikeTip;
				titleTextView = holderText.mTitle;
				excerptTextView = holderText.mExcerpt;
				lablesLayout = holderText.mLablesLayout;
				lablesView = holderText.mLablesView;
				comment = holderText.mCommentView;
				favoritesCount = holderText.mFavoritesCheckBox;
			}
			break;
		case TYPE_PHOTO_1:
			if(holder1 != null){
				avatarLayout = holder1.avatarLayout;
				smallAvatar = holder1.mSmallAvatar;
				userName = holder1.mUserName;
				postTime = holder1.mPostTime;
				likeLayout = holder1.mLikeLayout;
				likeTip = holder1.mLikeTip;
				titleTextView = holder1.mTitle;
				excerptTextView = holder1.mExcerpt;
				lablesLayout = holder1.mLablesLayout;
				lablesView = holder1.mLablesView;
				comment = holder1.mCommentView;
				favoritesCount = holder1.mFavoritesCheckBox;
			}
			break;
		case TYPE_PHOTO_2:
			if(holder2 != null){
				avatarLayout = holder2.avatarLayout;
				smallAvatar = holder2.mSmallAvatar;
				userName = holder2.mUserName;
				postTime = holder2.mPostTime;
				likeLayout = holder2.mLikeLayout;
				likeTip = holder2.mLikeTip;
				titleTextView = holder2.mTitle;
				excerptTextView = holder2.mExcerpt;
				lablesLayout = holder2.mLablesLayout;
				lablesView = holder2.mLablesView;
				comment = holder2.mCommentView;
				favoritesCount = holder2.mFavoritesCheckBox;
			}
			break;
		case TYPE_PHOTO_3:
			if(holder3 != null){
				avatarLayout = holder3.avatarLayout;
				smallAvatar = holder3.mSmallAvatar;
				userName = holder3.mUserName;
				postTime = holder3.mPostTime;
				likeLayout = holder3.mLikeLayout;
				likeTip = holder3.mLikeTip;
				titleTextView = holder3.mTitle;
				excerptTextView = holder3.mExcerpt;
				lablesLayout = holder3.mLablesLayout;
				lablesView = holder3.mLablesView;
				comment = holder3.mCommentView;
				favoritesCount = holder3.mFavoritesCheckBox;
			}
			break;
		case TYPE_PHOTO_4:
			if(holder4 != null){
				avatarLayout = holder4.avatarLayout;
				smallAvatar = holder4.mSmallAvatar;
				userName = holder4.mUserName;
				postTime = holder4.mPostTime;
				likeLayout = holder4.mLikeLayout;
				likeTip = holder4.mLikeTip;
				titleTextView = holder4.mTitle;
				excerptTextView = holder4.mExcerpt;
				lablesLayout = holder4.mLablesLayout;
				lablesView = holder4.mLablesView;
				comment = holder4.mCommentView;
				favoritesCount = holder4.mFavoritesCheckBox;
			}
			break;
		default:
			break;
		}

		// set value to views
		// 用户头像
		if(smallAvatar != null){
			// The avatar always shows the site icon with a placeholder drawable. The site id in
			// the tag is what the avatar listener opens.
			ImageLoaderUtils.displayImage(item.site.getIcon(), smallAvatar,R.drawable.all_head64);
			smallAvatar.setTag(item.site.site_id);
			// Only sites of type "user" are clickable. The listener is cleared in the other case
			// because a recycled row would otherwise keep the previous row's listener.
			if(TextUtils.equals("user", item.site.type)){
				smallAvatar.setOnClickListener(mSmallAvatarOnClickListener);
			} else {
				smallAvatar.setOnClickListener(null);
			}
		}
		// 用户名
		userName.setText(item.site.name);
		// 发表时间
		String timeStr = Utils.getTimeStr(item.created_at);
		postTime.setText(timeStr);

		// Liker views are added on each bind, so the old ones are removed first, including when
		// this entry is not a like.
		likeLayout.removeAllViews();
		// Only "like-post" entries show the liker names and tip; other entries hide the tip.
		if(item.type.equals("like-post")){

			likeTip.setVisibility(View.VISIBLE);

			String likeAction = "";
			float likeTipWidth = 0f;
			int sitesize = item.sitelist.size();
			// At most three liker names are considered. Above three, the R.string.likes_tip text
			// replaces R.string.like_tip, and its width is measured for the budget.
			if(sitesize > 3){
				sitesize = 3;
				likeAction = mContext.getResources().getString(R.string.likes_tip);
				likeTip.setText(likeAction);
				likeTipWidth = getStrWidth(likeTip,mContext.getResources().getString(R.string.likes_tip));
			} else {
				likeAction = mContext.getResources().getString(R.string.like_tip);
				likeTip.setText(likeAction);
				likeTipWidth = getStrWidth(likeTip, mContext.getResources().getString(R.string.like_tip));
			}

			float postTimeWidth = getStrWidth(postTime,timeStr);
			// Space left for names after the fixed part, the time text and the tip. For example,
			// with a 1080 px screen, 79dp = 237 px, a 150 px time and a 100 px tip, 593 px remain.
			float allowWidth = (mItemWidth - (mOtherWidth + postTimeWidth + likeTipWidth));
			float hasUsedWidth = 0f;
			TextView LastTextView = null;
			// A fresh TextView is inflated for each name, and each one gets its own site id tag
			// for mLikeSiteOnClickListener.
			for (int i = 0; i < sitesize; i++) {
				TCActivitySiteEntity site = item.sitelist.get(i);
				View likeView  = ViewInflater.inflate(mContext, R.layout.like_textview);
				TextView itemText = (TextView)likeView;
				String text = site.name;
				// A comma is added after every name except the last of the names considered. With
				// five likers, only the first two get a comma, because the count was capped at
				// three.
				if( i < sitesize -1){
					text = text + ",";
				}
				itemText.setText(text);
				float textWidth = getStrWidth(itemText, text);
				// The running total includes the 8dp margin for each name. With 24 px margins in
				// the 593 px example, names measuring 200 and 250 px use 248 and 522 px, so a
				// third name of 60 px (606 px) overflows.
				hasUsedWidth = hasUsedWidth + textWidth + mLabelMarginWidth;
				itemText.setTag(site.siteid);
				itemText.setOnClickListener(mLikeSiteOnClickListener);
				// A name is added only while the running total stays below the budget; the first
				// name that overflows stops the loop. If even the first name does not fit, the tip
				// is hidden too, so no dangling tip remains.
				if(allowWidth <= hasUsedWidth){
					if(LastTextView == null){
						likeTip.setVisibility(View.GONE);
					} else {
						// Strips commas from the last name that was added, so that it does not end
						// with a separator. This also removes any comma inside the name itself.
						LastTextView.setText(LastTextView.getText().toString().replace(",", ""));
					}
					break;
				} else {
					LastTextView = itemText;
					likeLayout.addView(itemText);
				}
			}
			// Resets the like container to wrap its content after its children change.
			likeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		} else {
			likeTip.setVisibility(View.GONE);
		}

		// 标题、内容
		if(type == TYPE_TEXT){
			// Text posts show their title and excerpt inside the picture area (mTitleText and
			// mContentText), so the shared title and excerpt lines are hidden.
			titleTextView.setVisibility(View.GONE);
			excerptTextView.setVisibility(View.GONE);
		} else {
			// Empty or null titles and excerpts collapse their view instead of leaving a blank
			// line, and each branch sets visibility for the recycled case.
			if(TextUtils.isEmpty(post.title)) {
				titleTextView.setVisibility(View.GONE);
			} else {
				titleTextView.setVisibility(View.VISIBLE);
				titleTextView.setText(post.title);
			}
			if(TextUtils.isEmpty(post.excerpt)){
				excerptTextView.setVisibility(View.GONE);
			} else {
				excerptTextView.setVisibility(View.VISIBLE);
				excerptTextView.setText(post.excerpt);
			}
		}
		// image
		String item_1_imageUrl = "";
		String item_2_imageUrl_1 = "";
		String item_2_imageUrl_2 = "";
		String item_3_imageUrl_1 = "";
		String item_3_imageUrl_2 = "";
		String item_3_imageUrl_3 = "";
		String item_4_imageUrl_1 = "";
		String item_4_imageUrl_2 = "";
		String item_4_imageUrl_3 = "";
		String item_4_imageUrl_4 = "";
		// Image URLs come from R.string.image_url formatted with the image's user_id, a variant
		// letter and img_id, then prefixed with the photo host. Full-width images use "l" and grid
		// tiles use "g".
		switch (type) {
		case TYPE_TEXT:
			if(holderText != null){
				// A text post with at least one image shows that image behind the text with the
				// sezhi_7_30 overlay color. Without an image, only the plain sezhi_5 background is
				// set.
				if(post.images.size() > 0){
					holderText.mBgImage.setVisibility(View.VISIBLE);
					ImageEntity item_1_image = post.images.get(0);
					item_1_imageUrl = mContext.getResources().getString(R.string.image_url,item_1_image.user_id,"g",item_1_image.img_id);
					ImageLoaderUtils.displayImage("https://photo.picture-site.example" + item_1_imageUrl, holderText.mBgImage);
					holderText.mTextBgText.setBackgroundResource(R.color.sezhi_7_30);
				} else {
					holderText.mTextBgText.setBackgroundResource(R.color.sezhi_5);
				}
				holderText.mTitleText.setText(item.post.title);
				holderText.mContentText.setText(item.post.excerpt);
			}
			break;
		case TYPE_PHOTO_1:
			// Each photo branch checks that the list holds as many images as the layout has slots,
			// so get(0) to get(3) cannot go out of range.
			if(holder1 != null && post.images != null && post.images.size() >= 1){
				ImageEntity item_1_image = post.images.get(0);
				// For the single-image layout, the image's own excerpt replaces the post excerpt
				// that was set above, including hiding the line when the image has none.
				if(TextUtils.isEmpty(item_1_image.excerpt)) {
					excerptTextView.setVisibility(View.GONE);
				} else {
					excerptTextView.setVisibility(View.VISIBLE);
					excerptTextView.setText(item_1_image.excerpt);
				}
				// The single image is loaded at full screen width, with a height from getPicHeight
				// based on the image's own width and height.
				int picheight = getPicHeight(item_1_image.width,item_1_image.height);
				item_1_imageUrl = mContext.getResources().getString(R.string.image_url,item_1_image.user_id,"l",item_1_image.img_id);
				ImageLoaderUtils.displayImage("https://photo.picture-site.example" + item_1_imageUrl,holder1.item_1_imageview,mItemWidth, picheight);
				// Each image view carries the adapter position and the image id.
				// mImageOnClickListener reads them back to find the entry and the picture to open.
				holder1.item_1_imageview.setTag(R.id.tag_item_index, position);
				holder1.item_1_imageview.setTag(R.id.tag_image_index, item_1_image.img_id);
				holder1.item_1_imageview.setOnClickListener(mImageOnClickListener);
			}
			break;
		case TYPE_PHOTO_2:
			if(holder2 != null && post.images != null && post.images.size() >= 2){
				ImageEntity item_2_image_1 = post.images.get(0);
				ImageEntity item_2_image_2 = post.images.get(1);
				item_2_imageUrl_1 = mContext.getResources().getString(R.string.image_url,item_2_image_1.user_id,"g",item_2_image_1.img_id);
				item_2_imageUrl_2 = mContext.getResources().getString(R.string.image_url,item_2_image_2.user_id,"g",item_2_image_2.img_id);
				int picheight = (int) ((mItemWidth / 2) - mImageBoder);
				ImageLoaderUtils.displayImage("https://photo.picture-site.example" + item_2_imageUrl_1,holder2.item_2_imageView_1);
				ImageLoaderUtils.displayImage("https://photo.picture-site.example" + item_2_imageUrl_2,holder2.item_2_imageView_2);
				holder2.item_2_imageView_1.setTag(R.id.tag_item_index, position);
				holder2.item_2_imageView_1.setTag(R.id.tag_image_index, item_2_image_1.img_id);
				holder2.item_2_imageView_1.setOnClickListener(mImageOnClickListener);
				holder2.item_2_imageView_2.setTag(R.id.tag_item_index, position);
				holder2.item_2_imageView_2.setTag(R.id.tag_image_index, item_2_image_2.img_id);
				holder2.item_2_imageView_2.setOnClickListener(mImageOnClickListener);
			}
			break;
		case TYPE_PHOTO_3:
			if(holder3 != null && post.images != null && post.images.size() >= 3){
				ImageEntity item_3_image_1 = post.images.get(0);
				ImageEntity item_3_image_2 = post.images.get(1);
				ImageEntity item_3_image_3 = post.images.get(2);
				// In the three-image layout, the first image spans the full width with a
				// getPicHeight height and uses the "l" variant. The other two are grid tiles.
				item_3_imageUrl_1 = mContext.getResources().getString(R.string.image_url,item_3_image_1.user_id,"l",item_3_image_1.img_id);
				item_3_imageUrl_2 = mContext.getResources().getString(R.string.image_url,item_3_image_2.user_id,"g",item_3_image_2.img_id);
				item_3_imageUrl_3 = mContext.getResources().getString(R.string.image_url,item_3_image_3.user_id,"g",item_3_image_3.img_id);
				int item_3_picHeight = getPicHeight(item_3_image_1.width,item_3_image_1.height);
				ImageLoaderUtils.displayImage("https://photo.picture-site.example" + item_3_imageUrl_1,holder3.item_3_imageView_1,mItemWidth, item_3_picHeight);
				ImageLoaderUtils.displayImage("https://photo.picture-site.example" + item_3_imageUrl_2,holder3.item_3_imageView_2);
				ImageLoaderUtils.displayImage("https://photo.picture-site.example" + item_3_imageUrl_3,holder3.item_3_imageView_3);
				holder3.item_3_imageView_1.setTag(R.id.tag_item_index, position);
				holder3.item_3_imageView_1.setTag(R.id.tag_image_index, item_3_image_1.img_id);
				holder3.item_3_imageView_1.setOnClickListener(mImageOnClickListener);
				holder3.item_3_imageView_2.setTag(R.id.tag_item_index, position);
				holder3.item_3_imageView_2.setTag(R.id.tag_image_index, item_3_image_2.img_id);
				holder3.item_3_imageView_2.setOnClickListener(mImageOnClickListener);
				holder3.item_3_imageView_3.setTag(R.id.tag_item_index, position);
				holder3.item_3_imageView_3.setTag(R.id.tag_image_index, item_3_image_3.img_id);
				holder3.item_3_imageView_3.setOnClickListener(mImageOnClickListener);
			}
			break;
		case TYPE_PHOTO_4:
			if(holder4 != null && post.images != null && post.images.size() >= 4){
				ImageEntity item_4_image_1 = post.images.get(0);
				ImageEntity item_4_image_2 = post.images.get(1);
				ImageEntity item_4_image_3 = post.images.get(2);
				ImageEntity item_4_image_4 = post.images.get(3);
				item_4_imageUrl_1 = mContext.getResources().getString(R.string.image_url,item_4_image_1.user_id,"g",item_4_image_1.img_id);
				item_4_imageUrl_2 = mContext.getResources().getString(R.string.image_url,item_4_image_2.user_id,"g",item_4_image_2.img_id);
				item_4_imageUrl_3 = mContext.getResources().getString(R.string.image_url,item_4_image_3.user_id,"g",item_4_image_3.img_id);
				item_4_imageUrl_4 = mContext.getResources().getString(R.string.image_url,item_4_image_4.user_id,"g",item_4_image_4.img_id);
				ImageLoaderUtils.displayImage("https://photo.picture-site.example" + item_4_imageUrl_1,holder4.item_4_imageView_1);
				ImageLoaderUtils.displayImage("https://photo.picture-site.example" + item_4_imageUrl_2,holder4.item_4_imageView_2);
				ImageLoaderUtils.displayImage("https://photo.picture-site.example" + item_4_imageUrl_3,holder4.item_4_imageView_3);
				ImageLoaderUtils.displayImage("https://photo.picture-site.example" + item_4_imageUrl_4,holder4.item_4_imageView_4);
				holder4.item_4_imageView_1.setTag(R.id.tag_item_index, position);
				holder4.item_4_imageView_1.setTag(R.id.tag_image_index, item_4_image_1.img_id);
				holder4.item_4_imageView_1.setOnClickListener(mImageOnClickListener);
				holder4.item_4_imageView_2.setTag(R.id.tag_item_index, position);
				holder4.item_4_imageView_2.setTag(R.id.tag_image_index, item_4_image_2.img_id);
				holder4.item_4_imageView_2.setOnClickListener(mImageOnClickListener);
				holder4.item_4_imageView_3.setTag(R.id.tag_item_index, position);
				holder4.item_4_imageView_3.setTag(R.id.tag_image_index, item_4_image_3.img_id);
				holder4.item_4_imageView_3.setOnClickListener(mImageOnClickListener);
				holder4.item_4_imageView_4.setTag(R.id.tag_item_index, position);
				holder4.item_4_imageView_4.setTag(R.id.tag_image_index, item_4_image_4.img_id);
				holder4.item_4_imageView_4.setOnClickListener(mImageOnClickListener);
				// The four-tile layout shows only the first four images, but the count text uses
				// the full list size, so a nine-image post reports nine.
				holder4.item_4_pic_count.setText(mContext.getString(R.string.pic_count_tip, post.images.size()));
			}
			break;
		default:
			break;
		}

		// 标签
		if(post.tags != null){
			// Tags are rebuilt on each bind. A null or empty tag array hides the whole tag area,
			// so a recycled row shows no old tags.
			int lablesSize = post.tags.length;
			if(lablesSize > 0){
				lablesLayout.setVisibility(View.VISIBLE);
				lablesView.removeAllViews();
				for (int j = 0; j < lablesSize; j++) {
					View lable_view = ViewInflater.inflate(mContext, R.layout.lable_layout);
					TextView lable_text = (TextView)lable_view.findViewById(R.id.lable_text);
					String tagName = post.tags[j];
					lable_text.setText(tagName);
					lable_text.setTag(tagName);
					// Tags that also appear in post.event_tags open the event detail screen; all
					// other tags open the tag list screen. The tag text itself is stored as the
					// view tag for the listener.
					if(checkTagNameIsEvent(tagName, post.event_tags)){
						lable_text.setOnClickListener(mEventTagOnClickListener);
					} else {
						lable_text.setOnClickListener(mCommonTagOnClickListener);
					}
					lablesView.addView(lable_view);
				}


			} else {
				lablesLayout.setVisibility(View.GONE);
			}
		} else {
			lablesLayout.setVisibility(View.GONE);
		}

		// 评论、喜欢
		comment.setText(String.valueOf(post.comments));
		// The comment count width is reapplied at 15% of the screen width, matching what the
		// holder set when it was built. For example, 1080 px gives 162 px.
		comment.setWidth((int) (mItemWidth * 0.15));
		// The post id and rqt_id are stored under two tag keys, because mCommentOnClickListener
		// needs both to open the comment screen.
		comment.setTag(R.id.tag_1, post.post_id);
		comment.setTag(R.id.tag_2, post.rqt_id);
		comment.setOnClickListener(mCommentOnClickListener);

		// The checkbox state and count come from the post object, which mFavoriteOnClickListener
		// changes in memory, so the change survives when the row is rebound.
		favoritesCount.setChecked(post.is_favorite);
		favoritesCount.setText(String.valueOf(post.favorites));
		// Only the position is stored; the listener gets the current entry through getItem when it
		// is clicked.
		favoritesCount.setTag(R.id.tag_item_index, position);
		favoritesCount.setOnClickListener(mFavoriteOnClickListener);

		// 统计浏览时间
		post.statTime = System.currentTimeMillis();

	    return convertView;
    }



	/**
	 * Returns whether the tag name is one of the event tags.
	 */
	private boolean checkTagNameIsEvent(String pTagName,String[] eventTags){
		// Exact, case-sensitive comparison that stops at the first match. A null or empty array
		// gives false.
		boolean hasEvent = false;
		if(eventTags != null && eventTags.length > 0){
			List<String> event_tags = Arrays.asList(eventTags);
			for (String tagName : event_tags) {
				if(tagName.equals(pTagName)){
					hasEvent = true;
					break;
				}
			}
		}
		return hasEvent;
	}

	/**
	 * Holds the views that all five row layouts share. Subclasses add the layout-specific views
	 * found inside the picture container.
	 */
	abstract class ViewHolderBase{
		// 用户信息
		View avatarLayout;
		ImageView mSmallAvatar;
		TextView mUserName;
		TextView mPostTime;
		LinearLayout mLikeLayout;
		TextView mLikeTip;

		LinearLayout mPicContainer;

		LinearLayout mItemBottom;
		TextView mTitle;
		TextView mExcerpt;
		LinearLayout mLablesLayout;
		LinearLayout mLablesView;
		TextView mCommentView;
		CheckBox mFavoritesCheckBox;

		/**
		 * The order matters: initViews must run first, because it sets mPicContainer, which
		 * createContainerView then hands to the subclass.
		 */
		public ViewHolderBase(View itemView){
			initViews(itemView);
			initBottomView(itemView);
			createContainerView(mPicContainer);
		}

		/**
		 * Called from the base constructor, before the subclass constructor body runs. Subclass
		 * fields assigned here must not get field initializers, because an initializer would run
		 * afterward and overwrite the assigned value.
		 */
		abstract public void initContainerView(LinearLayout pContainerView);

		private void createContainerView(LinearLayout pContainerView){
			initContainerView(pContainerView);
		}

		private void initViews(View view){
			avatarLayout = view.findViewById(R.id.avatar_layout);
			mSmallAvatar = (ImageView)view.findViewById(R.id.avatar_small);
			mUserName = (TextView) view.findViewById(R.id.user_name);
			mPostTime = (TextView) view.findViewById(R.id.post_time);
			mLikeLayout = (LinearLayout) view.findViewById(R.id.like_layout);
			mLikeTip = (TextView) view.findViewById(R.id.like_tip);

			mPicContainer = (LinearLayout) view.findViewById(R.id.pic_container);
			// The container's layout params are replaced with full width and wrap height. Some
			// subclasses then set a fixed height in initContainerView.
			mPicContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		private void initBottomView(View view){
			mItemBottom = (LinearLayout) view.findViewById(R.id.item_bottom);
			mTitle = (TextView) mItemBottom.findViewById(R.id.title);
			mExcerpt = (TextView) mItemBottom.findViewById(R.id.excerpt);
			mLablesLayout = (LinearLayout) view.findViewById(R.id.lables_layout);
			mLablesView = (LinearLayout) mLablesLayout.findViewById(R.id.lables_view);

			View bottomfooter = mItemBottom.findViewById(R.id.bottom_footer);
			mCommentView = (TextView) bottomfooter.findViewById(R.id.comment_count);
			// Sets the comment count to 15% of the screen width. This reads the outer adapter's
			// mItemWidth, which is why the holders are inner classes.
			mCommentView.setWidth((int) (mItemWidth * 0.15));
			mFavoritesCheckBox = (CheckBox) bottomfooter.findViewById(R.id.favorites_count);
		}
	}

	class ViewHolderText extends ViewHolderBase{

		/**
		 * The shared title and excerpt lines are hidden once here, and again on every bind,
		 * because this layout shows its text inside the picture area.
		 */
		public ViewHolderText(View itemView) {
	        super(itemView);
	        mTitle.setVisibility(View.GONE);
			mExcerpt.setVisibility(View.GONE);
        }

		/**
		 * Views inside the picture container of a text row: a background image, a color overlay,
		 * and the title and content text views.
		 */
		View item_text_view;
		ImageView mBgImage;
		View mTextBgText;
		TextView mTitleText;
		TextView mContentText;


		@Override
		public void initContainerView(LinearLayout pContainerView) {
			// The container itself is the text area. Its minimum height is two thirds of the
			// width, using integer steps: 1080/3*2 = 720, and 1000/3*2 = 666.
			item_text_view = pContainerView;
			mBgImage = (ImageView) item_text_view.findViewById(R.id.text_bg_image);
			mTextBgText = (View) item_text_view.findViewById(R.id.text_bg_text);
			mTitleText = (TextView) item_text_view.findViewById(R.id.text_title);
			mContentText = (TextView) item_text_view.findViewById(R.id.text_content);

			// 内容区域高度设置为3：2的比例
			pContainerView.setMinimumHeight(mItemWidth/3*2);
		}
	}

	class ViewHolder1 extends ViewHolderBase{


		public ViewHolder1(View itemView) {
	        super(itemView);
        }

		public ImageView item_1_imageview;

		@Override
		public void initContainerView(LinearLayout pContainerView) {
			// A single image view. Its height is not fixed here, because each bind loads it at a
			// size from getPicHeight.
			item_1_imageview = (ImageView)pContainerView.findViewById(R.id.image_1);
		}

	}

	class ViewHolder2 extends ViewHolderBase{

		public ViewHolder2(View itemView) {
	        super(itemView);
        }

		ImageView item_2_imageView_1;
		ImageView item_2_imageView_2;

		@Override
		public void initContainerView(LinearLayout pContainerView) {
			item_2_imageView_1 = (ImageView)pContainerView.findViewById(R.id.image_1);
			item_2_imageView_2 = (ImageView)pContainerView.findViewById(R.id.image_2);
			// Fixes the container to a square tile height: half the width minus the divider. For
			// example, 1080/2 = 540, and a 4 px divider gives 536.
			pContainerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ((mItemWidth / 2) - mImageBoder)));
		}

	}

	class ViewHolder3 extends ViewHolderBase{

		public ViewHolder3(View itemView) {
	        super(itemView);
        }

		ImageView item_3_imageView_1;
		ImageView item_3_imageView_2;
		ImageView item_3_imageView_3;

		@Override
		public void initContainerView(LinearLayout pContainerView) {
			View item_3_bttomView = pContainerView.findViewById(R.id.bottom_layout);
			item_3_imageView_1 = (ImageView)pContainerView.findViewById(R.id.image_1);
			item_3_imageView_2 = (ImageView)pContainerView.findViewById(R.id.image_2);
			item_3_imageView_3 = (ImageView)pContainerView.findViewById(R.id.image_3);
			// Only the lower strip with the two small tiles gets a fixed height: half the width
			// minus the divider. The lead image above it is sized when it is bound.
			item_3_bttomView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (mItemWidth * 0.5 - mImageBoder)));
		}
	}

	class ViewHolder4 extends ViewHolderBase{

		public ViewHolder4(View itemView) {
	        super(itemView);
        }

		TextView item_4_pic_count;
		ImageView item_4_imageView_1;
		ImageView item_4_imageView_2;
		ImageView item_4_imageView_3;
		ImageView item_4_imageView_4;

		@Override
		public void initContainerView(LinearLayout pContainerView) {
			item_4_pic_count = (TextView)pContainerView.findViewById(R.id.pic_count_text);
			item_4_imageView_1 = (ImageView)pContainerView.findViewById(R.id.image_1);
			item_4_imageView_2 = (ImageView)pContainerView.findViewById(R.id.image_2);
			item_4_imageView_3 = (ImageView)pContainerView.findViewById(R.id.image_3);
			item_4_imageView_4 = (ImageView)pContainerView.findViewById(R.id.image_4);
			// The four-tile container is fixed to a square the width of the screen.
			pContainerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemWidth));
		}

	}

	/**
	 * Measures with the given view's own paint, so its text size and typeface count. It returns 0
	 * for empty text or a null view, so these add nothing to the budget.
	 */
	private float getStrWidth(TextView tv,String str) {
		float scaleWidth = 0f;
		if(!TextUtils.isEmpty(str) && tv != null){
			TextPaint tp = tv.getPaint();
			scaleWidth = tp.measureText(str);
		}
		return scaleWidth;
	}

	private View.OnClickListener mSmallAvatarOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag holds the site id set during binding. It is set only on avatars whose site
			// type is "user".
			String userid = (String)v.getTag();
			IntentUtils.startMinePageActivity(mContext, userid, PAGE_TAG);
			mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_stop);
		}
	};

	private View.OnClickListener mImageOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The position tag is an Integer and the image tag is a String id. Both must be set
			// together during binding, or these casts fail.
			int item_index = (Integer) v.getTag(R.id.tag_item_index);
			String item_image_index = (String) v.getTag(R.id.tag_image_index);
			TCActivityEntity itemInfo = getItem(item_index);
			Bundle bundle = new Bundle();
			bundle.putString("referer", PAGE_TAG);
			bundle.putString("imageid", item_image_index);
			bundle.putSerializable("post", itemInfo.post);
			bundle.putSerializable("site", itemInfo.site);

			Intent intent = new Intent(mContext, PicDetailActivity.class);
			intent.putExtras(bundle);
			// Sends the post and site as serializable extras, plus the clicked image id, and
			// starts the detail screen with request code 101, which the hosting activity sees in
			// onActivityResult.
			mContext.startActivityForResult(intent, 101);
			mContext.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop);
		}
	};

	private View.OnClickListener mCommentOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reads the post id and rqt_id stored under tag_1 and tag_2 during binding.
			String post_id = (String)v.getTag(R.id.tag_1);
			String rqt_id = (String)v.getTag(R.id.tag_2);
			IntentUtils.startCommentActivity(mContext, post_id, rqt_id, PAGE_TAG);
			mContext.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
		}
	};

	private View.OnClickListener mCommonTagOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag name stored as the view tag is passed as the third argument, with null as
			// the second.
			IntentUtils.startTagListActivity(mContext, null, (String)v.getTag(), PAGE_TAG);
			mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_stop);
		}
	};

	private View.OnClickListener mEventTagOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Same arguments as the plain tag listener, but this one opens the event detail screen
			// for tags found in post.event_tags.
			IntentUtils.startEventDetailActivity(mContext, null, (String)v.getTag(), PAGE_TAG);
			mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_stop);
		}
	};

	private View.OnClickListener mLikeSiteOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag holds the liker's site id, set on each name view when the like line is
			// built.
			String siteid = (String)v.getTag();
			IntentUtils.startMinePageActivity(mContext, siteid, PAGE_TAG);
			mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_stop);
		}
	};

	private View.OnClickListener mFavoriteOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The entry is looked up by the position stored at bind time, before the view type is
			// checked.
			int item_index = (Integer) v.getTag(R.id.tag_item_index);
			TCActivityEntity itemInfo = getItem(item_index);
			if(v instanceof CheckBox){
				CheckBox favoritesCheckBox = (CheckBox)v;
				if(favoritesCheckBox != null){
					// A CheckBox toggles itself before onClick runs, so isChecked is already the
					// new state the user asked for.
					boolean checked = favoritesCheckBox.isChecked();
					boolean isLogin = AppUtil.checkLoginState();
					// Without a login, the toggle is undone right away and the login screen opens
					// with the post id, so neither the post nor the server changes.
					if (!isLogin) {
						favoritesCheckBox.setChecked(!checked);
						IntentUtils.startLoginStartActivity(mContext, PAGE_TAG,PAGE_TAG, itemInfo.post.post_id);
						mContext.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
					} else {
						// The count is updated in memory without waiting for the server: it goes
						// up on check, and goes down on uncheck only while it is above zero, so it
						// never goes negative.
						if (checked) {
							itemInfo.post.favorites++;
						} else {
							if (itemInfo.post.favorites > 0) {
								itemInfo.post.favorites--;
							}
						}
						itemInfo.post.is_favorite = checked;
						favoritesCheckBox.setText(String.valueOf(itemInfo.post.favorites));
						// 发起请求，服务器统计喜欢
						putFavorite(checked, itemInfo.post.post_id, itemInfo.post.rqt_id);
					}
				}
			}
		}
	};

	/**
	 * Sends one request per toggle. The same URL is formatted with the post id, and only the first
	 * argument differs between favoriting (2) and unfavoriting (3).
	 */
	private void putFavorite(boolean isFaverite, String postid, String rqt_id){
		Map<String, String> params = new HashMap<String, String>();
		params.put("rqt_id", rqt_id);
		// Position and referer both carry the same MonitorHelper.getPosition value for this page.
		params.put("position", MonitorHelper.getPosition(PAGE_TAG));
		params.put("referer", MonitorHelper.getPosition(PAGE_TAG));
		String url = String.format(Urls.TC_USER_PUT_FAVORITES, postid);
		if(isFaverite){
			new FavoriteResquest(2, url, params, mFavoriteResultListener, mErrorListener).submit();
		} else {
			new FavoriteResquest(3, url, params, mFavoriteResultListener, mErrorListener).submit();
		}
	}

	private Response.Listener<FavoriteResultEntity> mFavoriteResultListener = new Response.Listener<FavoriteResultEntity>() {
		@Override
		public void onResponse(FavoriteResultEntity response) {
			if(response !=null && "SUCCESS".equalsIgnoreCase(response.result)){
				if(!"unfavorite".equalsIgnoreCase(response.favoriteStatus)
						&& "favorite".equalsIgnoreCase(response.favoriteStatus)){
				}
			}
		}
	};


	private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};

	/**
	 * Chooses a display height for a full-width image. Ratios from 0.8 to 2 keep the true aspect,
	 * portrait images outside that range become square, and anything else becomes 3:4.
	 */
	private int getPicHeight(float itemWidth, float itemHeight) {
		float item_1_ratio = itemWidth / itemHeight;
		float item_1_imageHeight = mItemWidth;
		// For example, 1200x800 gives a ratio of 1.5, so on a 1080 px screen the height is
		// 1080/1.5 = 720.
		if(item_1_ratio >= 0.8 && item_1_ratio <=2){
			item_1_imageHeight = mItemWidth / item_1_ratio;
		} else {
			// For example, 600x1200 gives a ratio of 0.5 with a taller image, so the height is the
			// full 1080. A height of 0 makes the float ratio Infinity or NaN, which falls through
			// to the 3:4 case.
			if(itemHeight > itemWidth){
				item_1_imageHeight = mItemWidth;
			} else {
				// Integer steps on the screen width: 1080*3/4 = 810. This covers wide panoramas
				// such as 3000x1000, where the ratio is 3.
				item_1_imageHeight = mItemWidth * 3 / 4;
			}
		}
		return (int) item_1_imageHeight;
	}

}
