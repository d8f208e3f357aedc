/*
 * Turns a list of rows, each a list of PostCard, into three row layouts holding one, two or three
 * cards. getItemViewType picks the layout from the row's size, and getItemView inflates or reuses
 * the matching holder, then calls setPostViewData once per card slot. setPostViewData sizes the
 * slot from the card's showWidth and showHeight and loads the first image. It then shows either a
 * picture overlay with favorite, comment and image counts or a text block with title and excerpt.
 * A tap on a filled slot passes its card to postCardClickAction, which the owner assigns.
 */
package com.ss.android.evvidex.feed.model;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.adapter.BaseTypesListAdapter;
import com.ss.android.evvidex.common.entity.ImageEntity;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.ui.tools.ViewInflater;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import platform.util.action.Action1;

public class BlogListAdapter1 extends BaseTypesListAdapter<List<PostCard>> 
{
	/**
	 * The type ids must lie in 0..getViewTypeCount()-1 for the list's view recycling, so they are
	 * 0, 1 and 2.
	 */
	private static final int TYPE_POST_COUNT_1 = 0;
	private static final int TYPE_POST_COUNT_2 = 1;
	private static final int TYPE_POST_COUNT_3 = 2;
	
	/**
	 * Cards whose type equals this string get the text block; every other type, null included,
	 * gets the picture overlay.
	 */
	private final String POST_TYPE_TEXT = "text";
	
	/**
	 * Used for the string resources that build image URLs.
	 */
	private Context mContext;
	
	public BlogListAdapter1(Context pContext, List<List<PostCard>> pItemList)
	{
		super();
		mContext = pContext;
		
		// A null list is replaced by an empty one so mList is non-null from the start.
		if (null != pItemList)
		{
			setList(pItemList);
		}else
		{
			setList(new ArrayList<List<PostCard>>());
		}
	}

	@Override
	public int getCount()
	{
		return (mList != null) ? mList.size() : 0;
	}

	@Override
	public int getViewTypeCount()
	{
		// Must equal the number of TYPE_POST_COUNT constants.
		return 3;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		// A row of size 1 maps to type 0 and a row of size 2 to type 1. A row of size 3 or more
		// maps to type 2, and cards beyond the third are not shown.
		if (mList != null && position < mList.size())
		{
			List<PostCard> itemData = mList.get(position);
			int size = itemData.size();
			if (size == 1)
			{
				return TYPE_POST_COUNT_1;
			}else if (size == 2)
			{
				return TYPE_POST_COUNT_2;
			}
			else if (size >= 3)
			{
				return TYPE_POST_COUNT_3;
			}
		}
		
		// An empty or out-of-range row gets the base class's type, which hits the default branches
		// below where no holder is filled.
		return super.getItemViewType(position);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent)
	{
		// Only the holder for this row's type is set; the other two stay null.
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		ViewHolder3 holder3 = null;
		
		final int itemViewType = getItemViewType(position);

		// For a new view, the layout matching the type is inflated and its holder stored as the
		// tag, so a recycled view can be read back below.
		if (convertView == null)
		{
			switch (itemViewType)
			{
			case TYPE_POST_COUNT_1:
				convertView = ViewInflater.inflate(parent, R.layout.tag_list_item_1);
				holder1 = new ViewHolder1(convertView);
				convertView.setTag(holder1);
				break;
				
			case TYPE_POST_COUNT_2:
				convertView = ViewInflater.inflate(parent, R.layout.tag_list_item_2);
				holder2 = new ViewHolder2(convertView);
				convertView.setTag(holder2);
				break;
				
			case TYPE_POST_COUNT_3:
				convertView = ViewInflater.inflate(parent, R.layout.tag_list_item_3);
				holder3 = new ViewHolder3(convertView);
				convertView.setTag(holder3);
				break;	
			default:
				break;
			}
		} else
		{
			// The list hands back only convertViews of the same view type, so casting the tag to
			// this type's holder matches what was stored at inflation.
			switch (itemViewType)
			{
			case TYPE_POST_COUNT_1:
				holder1 = (ViewHolder1) convertView.getTag();
				break;

			case TYPE_POST_COUNT_2:
				holder2 = (ViewHolder2) convertView.getTag();
				break;

			case TYPE_POST_COUNT_3:
				holder3 = (ViewHolder3) convertView.getTag();
				break;					
			default:
				break;
			}
		}

		List<PostCard> contents = (List<PostCard>) mList.get(position);

		// Each branch checks the holder and that the row has enough cards before indexing, and
		// passes the slot index 0, 1 or 2 along.
		switch (itemViewType)
		{
		case TYPE_POST_COUNT_1:
			if(holder1 != null && contents != null && contents.size() >= 1 )
			{
				PostCard contentInfo_1 = contents.get(0);

				setPostViewData(position, 0,
								contentInfo_1,
								holder1.mContent_1,
								holder1.mPicLayout_1,
								holder1.mTextLayout_1,
								holder1.mImage_1,
								holder1.mPicTitle_1,
								holder1.mPicCount_1,
								holder1.mTextTitle_1,
								holder1.mTextExcerpt_1
								);
			}
			break;
		
		case TYPE_POST_COUNT_2:
			if(holder2 != null && contents != null && contents.size() >= 2 )
			{
				PostCard contentInfo_1 = contents.get(0);
				PostCard contentInfo_2 = contents.get(1);

				setPostViewData(position, 0,
								contentInfo_1,
								holder2.mContent_1,
								holder2.mPicLayout_1,
								holder2.mTextLayout_1,
								holder2.mImage_1,
								holder2.mPicTitle_1,
								holder2.mPicCount_1,
								holder2.mTextTitle_1,
								holder2.mTextExcerpt_1
								);
				
				setPostViewData(position, 1,
								contentInfo_2,
								holder2.mContent_2,
								holder2.mPicLayout_2,
								holder2.mTextLayout_2,
								holder2.mImage_2,
								holder2.mPicTitle_2,
								holder2.mPicCount_2,
								holder2.mTextTitle_2,
								holder2.mTextExcerpt_2
								);
			}
			break;
			
		case TYPE_POST_COUNT_3:
			if(holder3 != null && contents != null && contents.size() >= 3 )
			{
				PostCard contentInfo_1 = contents.get(0);
				PostCard contentInfo_2 = contents.get(1);
				PostCard contentInfo_3 = contents.get(2);
				
				setPostViewData(position, 0,
								contentInfo_1,
								holder3.mContent_1,
								holder3.mPicLayout_1,
								holder3.mTextLayout_1,
								holder3.mImage_1,
								holder3.mPicTitle_1,
								holder3.mPicCount_1,
								holder3.mTextTitle_1,
								holder3.mTextExcerpt_1
								);
				
				setPostViewData(position, 1,
								contentInfo_2,
								holder3.mContent_2,
								holder3.mPicLayout_2,
								holder3.mTextLayout_2,
								holder3.mImage_2,
								holder3.mPicTitle_2,
								holder3.mPicCount_2,
								holder3.mTextTitle_2,
								holder3.mTextExcerpt_2
								);
				
				setPostViewData(position, 2,
								contentInfo_3,
								holder3.mContent_3,
								holder3.mPicLayout_3,
								holder3.mTextLayout_3,
								holder3.mImage_3,
								holder3.mPicTitle_3,
								holder3.mPicCount_3,
								holder3.mTextTitle_3,
								holder3.mTextExcerpt_3
								);
			}
			break;			
		default:
			break;
		}
		return convertView;
	}

	private int getTextViewHeight(TextView pTextView)
	{
		// Needs the TextView to be laid out already, since getLayout is read directly.
		Layout layout = pTextView.getLayout();
	    // The top of the line after the last line is the text height; for example, 3 lines of 20
	    // px give 60, plus 8 + 8 compound padding returns 76.
	    int desired = layout.getLineTop(pTextView.getLineCount());
	    int padding = pTextView.getCompoundPaddingTop() + pTextView.getCompoundPaddingBottom();
	    return desired + padding;
	}
	
	private void setPostViewData(int listItemPosition, 
								 int contentId,
								 final PostCard pContentInfo,
								 View pContentView,
								 View  pPicLayout,
								 View  pTextLayout,
								 ImageView  pImageView,
								 TextView  pPicTitle,
								 TextView  pPicCount,
								 TextView  pTextTitle,
								 TextView  pTextContent)
	{
		// Sizes are rounded up, so a showWidth of 120.2 gives 121; a null card gets 0 by 0.
		int w = (pContentInfo != null) ? (int) Math.ceil(pContentInfo.showWidth) : 0;
		int h = (pContentInfo != null) ? (int) Math.ceil(pContentInfo.showHeight) : 0;
		
		// Replaces the slot's layout params with LinearLayout params of exactly w by h.
		pContentView.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		
		final PostCard postCard = pContentInfo;

		if (postCard != null)
		{
			// Only the first image is shown. Its URL is the image_url string formatted with the
			// image's user id, a fixed "l" argument and the image id, then prefixed with the image
			// host and loaded at the slot size.
			if (postCard.getImages() != null && postCard.getImages().size() > 0)
			{
				ImageEntity imageEntity = (ImageEntity) postCard.getImages().get(0);
				String url = mContext.getResources().getString(R.string.image_url, imageEntity.getUser_id(), "l", imageEntity.getImg_id());
				url = "https://photo.example" + url;
				
				ImageLoaderUtils.displayImage(url, 
						pImageView,
						w, 	//width
						h); //height
			}
				
		
			// Anything other than a text post shows the picture overlay and hides the text block.
			if (!TextUtils.equals(POST_TYPE_TEXT, postCard.getType()))
			{
				pTextLayout.setVisibility(View.GONE);
				pPicLayout.setVisibility(View.VISIBLE);
				
				//宽度不够
				float minWidth = pContentView.getResources().getDimension(R.dimen.font_14) * 5;
				// The threshold is five times the font_14 dimension; if that resolved to 42 px,
				// slots narrower than 210 px hide both labels, with INVISIBLE keeping their space.
				if (w < minWidth)
				{
					pPicTitle.setVisibility(View.INVISIBLE);
					pPicCount.setVisibility(View.INVISIBLE);
				}else
				{
					pPicTitle.setVisibility(View.VISIBLE);
					
					// Zero counts become empty strings, so 5 favorites and 0 comments give "5喜欢 "
					// and both zero give a single space.
					String favoriteCount = "";
					if (0 != postCard.getFavorites())
					{
						favoriteCount = String.format(Locale.ENGLISH, "%d喜欢", postCard.getFavorites());
					}
					
					String commentCount = "";
					if (0 != postCard.getComments())
					{
						commentCount = String.format(Locale.ENGLISH, "%d评论", postCard.getComments());
					}
					
					pPicTitle.setText(favoriteCount + " " + commentCount);
									
				
					//count
					int picCount = (postCard.getImages() != null) ? postCard.getImages().size() : 0;
					// The count badge appears only for multiple images; 3 images show "3", and 0
					// or 1 hide it.
					if (picCount > 1)
					{
						pPicCount.setVisibility(View.VISIBLE);
						pPicCount.setText(String.valueOf(picCount));
					}else
					{
						pPicCount.setVisibility(View.GONE);
					}
				}			
			}else
			{
				pPicLayout.setVisibility(View.GONE);
				pTextLayout.setVisibility(View.VISIBLE);
				
				// Text posts that still carry images use the sezhi_7_70 background, and those
				// without use sezhi_5.
				if (postCard.getImages() != null && postCard.getImages().size() > 0)
				{
					pTextLayout.setBackgroundResource(R.color.sezhi_7_70);
				}else
				{
					pTextLayout.setBackgroundResource(R.color.sezhi_5);
				}
				
				pTextTitle.setText(postCard.getTitle());
				pTextContent.setText(postCard.getExcerpt());
				// The excerpt is capped at five lines.
				pTextContent.setMaxLines(5);
			}
			
			// A new listener is set on each bind and captures this card, so a recycled view
			// reports the card it shows now.
			pContentView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					postCardClickAction.action(postCard);
				}
			});
		}else
		{
			// For a null card the slot stays 0 by 0 and the loader is given just the image host
			// with zero size.
			ImageLoaderUtils.displayImage("https://photo.example", 
				pImageView,
				w, 	//width
				h); //height
		}
	}
	
	//柱状3图
	class ViewHolder3 extends ViewHolder2
	{
		/**
		 * ViewHolder3 extends ViewHolder2, which extends ViewHolder1, and each level adds one
		 * slot's views by suffixed ids. A three-card layout must therefore hold the ids of all
		 * three slots.
		 */
		public ImageView mImage_3;
		
		public View mContent_3;
		public View mPicLayout_3;
		public TextView mPicCount_3;
		public TextView mPicTitle_3;
		
		public View  mTextLayout_3;
		public TextView mTextTitle_3;
		public TextView mTextExcerpt_3;
		
		public ViewHolder3(View itemView)
		{
			// The super call binds slots 1 and 2 before slot 3 is bound here.
			super(itemView);
			
			mContent_3= (View) itemView.findViewById(R.id.content_3);
			mImage_3 = (ImageView)itemView.findViewById(R.id.pic_id_3);
			
			mPicLayout_3 = itemView.findViewById(R.id.layout_pic_text_3);
			mPicCount_3 = (TextView)itemView.findViewById(R.id.pic_count_3);
			mPicTitle_3 = (TextView)itemView.findViewById(R.id.pic_title_3);
			
			mTextLayout_3 = itemView.findViewById(R.id.layout_text_3);
			mTextTitle_3 = (TextView) itemView.findViewById(R.id.text_title_3);
			mTextExcerpt_3 = (TextView) itemView.findViewById(R.id.text_content_3);	
		}
	}

	//柱状2图
	class ViewHolder2 extends ViewHolder1
	{
		/**
		 * Adds slot 2 to ViewHolder1's slot 1, so the two-card layout must hold both sets of ids.
		 */
		public ImageView mImage_2;
		
		public View mContent_2;
		public View mPicLayout_2;
		public TextView mPicCount_2;
		public TextView mPicTitle_2;
		
		public View  mTextLayout_2;
		public TextView mTextTitle_2;
		public TextView mTextExcerpt_2;
		
		public ViewHolder2(View itemView)
		{
			// The super call binds slot 1 before slot 2 is bound here.
			super(itemView);
			
			mContent_2= (View) itemView.findViewById(R.id.content_2);
			mImage_2 = (ImageView)itemView.findViewById(R.id.pic_id_2);
			
			mPicLayout_2 = itemView.findViewById(R.id.layout_pic_text_2);
			mPicCount_2 = (TextView)itemView.findViewById(R.id.pic_count_2);
			mPicTitle_2 = (TextView)itemView.findViewById(R.id.pic_title_2);
			
			mTextLayout_2 = itemView.findViewById(R.id.layout_text_2);
			mTextTitle_2 = (TextView) itemView.findViewById(R.id.text_title_2);
			mTextExcerpt_2 = (TextView) itemView.findViewById(R.id.text_content_2);		
		}
	}
	
	//柱状1图
	class ViewHolder1
	{
		public ImageView mImage_1;
		
		public View mContent_1;
		public View mPicLayout_1;
		public TextView mPicCount_1;
		public TextView mPicTitle_1;
		
		public View  mTextLayout_1;
		public TextView mTextTitle_1;
		public TextView mTextExcerpt_1;
		
		public ViewHolder1(View itemView)
		{
			// Binds slot 1 only; the wider holders add their own slots on top of it.
			mContent_1= (View) itemView.findViewById(R.id.content_1);
			mImage_1 = (ImageView)itemView.findViewById(R.id.pic_id_1);
			
			mPicLayout_1 = itemView.findViewById(R.id.layout_pic_text_1);
			mPicCount_1 = (TextView)itemView.findViewById(R.id.pic_count_1);
			mPicTitle_1 = (TextView)itemView.findViewById(R.id.pic_title_1);
			
			mTextLayout_1 = itemView.findViewById(R.id.layout_text_1);
			mTextTitle_1 = (TextView) itemView.findViewById(R.id.text_title_1);
			mTextExcerpt_1 = (TextView) itemView.findViewById(R.id.text_content_1);
		}
	}
	
	/**
	 * Receives the card of whichever filled slot was tapped; it is null until the owner assigns
	 * it.
	 */
	public Action1<PostCard> postCardClickAction  = null;
}
