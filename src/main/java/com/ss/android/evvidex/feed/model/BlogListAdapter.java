/*
 * Shows a feed of post cards grouped into rows of one, two or three, with each inner list of the
 * outer list forming one row. The row size picks one of three layouts, and getItemView inflates or
 * reuses that layout with its holder. setPostViewData then sizes each card slot and shows either
 * the text panel or the picture panel, depending on the post type. It also fills the titles,
 * excerpts, counts and cover image. Each bound slot stores its row position and slot index as tags
 * and sends clicks through this adapter's onClick to the Callback given at construction.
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

import com.bytedance.common.utility.UIUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.adapter.BaseTypesListAdapter;
import com.ss.android.evvidex.common.entity.ImageEntity;
import com.ss.android.evvidex.common.model.bean.Post;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.ui.tools.ViewInflater;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 帖子列表
 */

public class BlogListAdapter extends BaseTypesListAdapter<List<PostCard>> implements View.OnClickListener {

    /**
     * View type ids must stay in the range 0 to 2, because getViewTypeCount reports 3 and a list
     * view expects every type to be below that count.
     */
    private static final int TYPE_POST_COUNT_1 = 0;
    private static final int TYPE_POST_COUNT_2 = 1;
    private static final int TYPE_POST_COUNT_3 = 2;

    private float mLineHeight;
    private float mTextLayoutOtherHeight;
    private Context mContext;
    private Callback mCallback;
    /**
     * A post whose type equals this value gets the text panel. Any other type, including null, is
     * treated as a photo post, because TextUtils.equals returns false for null.
     */
    private final String POST_TYPE_TEXT = "text";
    private int mScreenHeight;

    /**
     * 图文混排
     */
    public BlogListAdapter(Context pContext, List<List<PostCard>> pItemList, Callback pCallback) {
        mContext = pContext;
        // A null list is replaced by an empty one, so getCount and getItemViewType start from a
        // non-null list.
        if (pItemList != null) {
            setList(pItemList);
        } else {
            setList(new ArrayList<>());
        }
        mCallback = pCallback;
        mScreenHeight = UIUtils.getScreenHeight(mContext.getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        // Every card click is forwarded here; the clicked slot view carries the tag_item_index and
        // tag_index values set in setPostViewData.
        mCallback.onClick(v);
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * 按每行帖子数量决定类型，位置无效或行为空时交由父类处理
     *
     * @param position 位置
     */
    @Override
    public int getItemViewType(int position) {
        if (mList != null && position < mList.size()) {
            List<PostCard> itemData = mList.get(position);
            int size = itemData.size();
            // A row of 4 cards returns type 2, and only its first three cards are bound.
            if (size == 1) {
                return TYPE_POST_COUNT_1;
            } else if (size == 2) {
                return TYPE_POST_COUNT_2;
            } else if (size >= 3) {
                return TYPE_POST_COUNT_3;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;

        // The holder is stored as the row view's tag. A list view hands back only a convertView of
        // the same view type, so each cast below matches the holder created at inflation.
        int itemViewType = getItemViewType(position);
        //convertView为空则新建ConvertView，否则直接利用ConvertView
        if (convertView == null) {
            switch (itemViewType) {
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
            }
        } else {
            switch (itemViewType) {
                case TYPE_POST_COUNT_1:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_POST_COUNT_2:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
                case TYPE_POST_COUNT_3:
                    holder3 = (ViewHolder3) convertView.getTag();
                    break;
            }
        }

        List<PostCard> contents = mList.get(position);

        switch (itemViewType) {
            case TYPE_POST_COUNT_1:
                // A case binds only when the row has at least as many cards as its layout has
                // slots.
                if (holder1 != null && contents != null && contents.size() >= 1) {
                    PostCard contentInfo_1 = contents.get(0);
                    // Each call passes one slot's container, both of its panels and their child
                    // views, all taken from the same field suffix: slot 0 uses the _1 fields, slot
                    // 1 the _2 fields, and slot 2 the _3 fields.
                    setPostViewData(position, 0, contentInfo_1, holder1.mContent_1, holder1.mPicLayout_1, holder1.mTextLayout_1, holder1.mImage_1, holder1.mPicTitle_1, holder1.mPicCount_1, holder1.mTextTitle_1, holder1.mTextExcerpt_1);
                }
                break;
            case TYPE_POST_COUNT_2:
                if (holder2 != null && contents != null && contents.size() >= 2) {
                    PostCard contentInfo_1 = contents.get(0);
                    PostCard contentInfo_2 = contents.get(1);
                    setPostViewData(position, 0, contentInfo_1, holder2.mContent_1, holder2.mPicLayout_1, holder2.mTextLayout_1, holder2.mImage_1, holder2.mPicTitle_1, holder2.mPicCount_1, holder2.mTextTitle_1, holder2.mTextExcerpt_1);
                    setPostViewData(position, 1, contentInfo_2, holder2.mContent_2, holder2.mPicLayout_2, holder2.mTextLayout_2, holder2.mImage_2, holder2.mPicTitle_2, holder2.mPicCount_2, holder2.mTextTitle_2, holder2.mTextExcerpt_2);
                }
                break;
            case TYPE_POST_COUNT_3:
                if (holder3 != null && contents != null && contents.size() >= 3) {
                    PostCard contentInfo_1 = contents.get(0);
                    PostCard contentInfo_2 = contents.get(1);
                    PostCard contentInfo_3 = contents.get(2);
                    setPostViewData(position, 0, contentInfo_1, holder3.mContent_1, holder3.mPicLayout_1, holder3.mTextLayout_1, holder3.mImage_1, holder3.mPicTitle_1, holder3.mPicCount_1, holder3.mTextTitle_1, holder3.mTextExcerpt_1);
                    setPostViewData(position, 1, contentInfo_2, holder3.mContent_2, holder3.mPicLayout_2, holder3.mTextLayout_2, holder3.mImage_2, holder3.mPicTitle_2, holder3.mPicCount_2, holder3.mTextTitle_2, holder3.mTextExcerpt_2);
                    setPostViewData(position, 2, contentInfo_3, holder3.mContent_3, holder3.mPicLayout_3, holder3.mTextLayout_3, holder3.mImage_3, holder3.mPicTitle_3, holder3.mPicCount_3, holder3.mTextTitle_3, holder3.mTextExcerpt_3);
                }
                break;
        }
        return convertView;
    }

    /**
     * getLineTop at the line count is the bottom of the last line, and the compound top and bottom
     * padding are added to it. For example, three 20 px lines with 4 + 4 padding give 60 + 8 = 68.
     * getLayout is null until the view has been laid out, so this works only after layout.
     */
    private int getTextViewHeight(TextView pTextView) {
        Layout layout = pTextView.getLayout();
        int desired = layout.getLineTop(pTextView.getLineCount());
        int padding = pTextView.getCompoundPaddingTop() + pTextView.getCompoundPaddingBottom();
        return desired + padding;
    }

    private void setPostViewData(int position, int index, PostCard pContentInfo, View pContentView, View pPicLayout, View pTextLayout, ImageView pImageView, TextView pPicTitle, TextView pPicCount, TextView pTextTitle, TextView pTextContent) {
        // A PostCard is assigned to a Post reference without a cast, so post and pContentInfo are
        // the same object and are null together.
        Post post = pContentInfo;
        // The slot size is showWidth and showHeight rounded up, so 120.2 becomes 121. A null card
        // gets 0 x 0.
        int width = pContentInfo != null ? (int) Math.ceil(pContentInfo.showWidth) : 0;
        int height = pContentInfo != null ? (int) Math.ceil(pContentInfo.showHeight) : 0;
        // New LinearLayout params are set on every bind, so a recycled slot is resized to the
        // current card.
        pContentView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        if (post != null) {
            if (TextUtils.equals(POST_TYPE_TEXT, post.getType())) {//文字
                pPicLayout.setVisibility(View.GONE);
                pTextLayout.setVisibility(View.VISIBLE);
                // A text post with a title image gets the sezhi_7_70 background, and that image is
                // loaded at the slot size. Without one, the panel gets the sezhi_5 color.
                if (pContentInfo.title_image != null) {
                    pTextLayout.setBackgroundResource(R.color.sezhi_7_70);
                    ImageLoaderUtils.displayImage(pContentInfo.title_image.getUrl(), pImageView, width, height);
                } else {
                    pTextLayout.setBackgroundResource(R.color.sezhi_5);
                }
                pTextTitle.setText(post.getTitle());
                pTextContent.setText(post.getExcerpt());
                // The excerpt is capped at five lines.
                pTextContent.setMaxLines(5);
            } else {//照片
                if (post.getImages() != null && post.getImages().size() > 0) {
                    // Only the post's first image is used as the cover. Its URL is the image_url
                    // resource filled with the user id, the size code "l" and the image id, then
                    // prefixed with the photo host.
                    ImageEntity imageEntity = post.getImages().get(0);
                    String url = mContext.getResources().getString(R.string.image_url, imageEntity.getUser_id(), "l", imageEntity.getImg_id());
                    ImageLoaderUtils.displayImage("https://photo.example" + url, pImageView, width, height);
                }
                pTextLayout.setVisibility(View.GONE);
                pPicLayout.setVisibility(View.VISIBLE);
                // The threshold is five times the font_14 dimension; if that resolves to 14 px,
                // slots narrower than 70 px hide the title and count. INVISIBLE keeps their space
                // in the layout, unlike GONE.
                float minWidth = pContentView.getResources().getDimension(R.dimen.font_14) * 5;
                if (width < minWidth) {
                    pPicTitle.setVisibility(View.INVISIBLE);
                    pPicCount.setVisibility(View.INVISIBLE);
                } else {
                    pPicTitle.setVisibility(View.VISIBLE);
                    String title1 = "";
                    // A zero count is left out, but the joining space is always kept: 12 favorites
                    // and 0 comments give "12喜欢 ". Locale.ENGLISH keeps the digits ASCII whatever
                    // the device locale.
                    if (post.getFavorites() != 0) {
                        title1 = String.format(Locale.ENGLISH, "%d喜欢", post.getFavorites());
                    }
                    String title2 = "";
                    if (post.getComments() != 0) {
                        title2 = String.format(Locale.ENGLISH, "%d评论", post.getComments());
                    }
                    pPicTitle.setText(title1 + " " + title2);
                    // The count badge appears only for multi-image posts, so 4 images show "4".
                    // One image or none hides the badge with GONE.
                    int size = post.getImages() != null ? post.getImages().size() : 0;
                    if (size > 1) {
                        pPicCount.setVisibility(View.VISIBLE);
                        pPicCount.setText(String.valueOf(size));
                    } else {
                        pPicCount.setVisibility(View.GONE);
                    }
                }
            }
            // Tags and the click listener are set only for a non-null card; the callback reads the
            // row position and slot index from them.
            pContentView.setTag(R.id.tag_item_index, position);
            pContentView.setTag(R.id.tag_index, index);
            pContentView.setOnClickListener(this);
        } else {
            // For a null card, only the bare photo host is passed to the loader, at the 0 x 0 size
            // computed above.
            ImageLoaderUtils.displayImage("https://photo.example", pImageView, width, height);
        }
    }

    /**
     * Caches the slot-1 view lookups once per inflated row. Every larger holder inherits these
     * lookups, so all three layouts must contain the slot-1 ids.
     */
    class ViewHolder1 {
        public View mContent_1;
        public View mPicLayout_1;
        public ImageView mImage_1;
        public TextView mPicTitle_1;
        public TextView mPicCount_1;//帖子组图数量
        public View mTextLayout_1;
        public TextView mTextTitle_1;
        public TextView mTextExcerpt_1;

        public ViewHolder1(View itemView) {
            mContent_1 = itemView.findViewById(R.id.content_1);
            mImage_1 = (ImageView) itemView.findViewById(R.id.pic_id_1);
            mPicLayout_1 = itemView.findViewById(R.id.layout_pic_text_1);
            mPicCount_1 = (TextView) itemView.findViewById(R.id.pic_count_1);
            mPicTitle_1 = (TextView) itemView.findViewById(R.id.pic_title_1);
            mTextLayout_1 = itemView.findViewById(R.id.layout_text_1);
            mTextTitle_1 = (TextView) itemView.findViewById(R.id.text_title_1);
            mTextExcerpt_1 = (TextView) itemView.findViewById(R.id.text_content_1);
        }
    }

    /**
     * Adds the slot-2 lookups, so both the two-card and three-card layouts must contain the slot-2
     * ids.
     */
    class ViewHolder2 extends ViewHolder1 {
        public View mContent_2;
        public View mPicLayout_2;
        public ImageView mImage_2;
        public TextView mPicTitle_2;
        public TextView mPicCount_2;//帖子组图数量
        public View mTextLayout_2;
        public TextView mTextTitle_2;
        public TextView mTextExcerpt_2;

        public ViewHolder2(View itemView) {
            super(itemView);
            mContent_2 = itemView.findViewById(R.id.content_2);
            mImage_2 = (ImageView) itemView.findViewById(R.id.pic_id_2);
            mPicLayout_2 = itemView.findViewById(R.id.layout_pic_text_2);
            mPicCount_2 = (TextView) itemView.findViewById(R.id.pic_count_2);
            mPicTitle_2 = (TextView) itemView.findViewById(R.id.pic_title_2);
            mTextLayout_2 = itemView.findViewById(R.id.layout_text_2);
            mTextTitle_2 = (TextView) itemView.findViewById(R.id.text_title_2);
            mTextExcerpt_2 = (TextView) itemView.findViewById(R.id.text_content_2);
        }
    }

    /**
     * Adds the slot-3 lookups; only the three-card layout needs these ids.
     */
    class ViewHolder3 extends ViewHolder2 {
        public View mContent_3;
        public View mPicLayout_3;
        public ImageView mImage_3;
        public TextView mPicCount_3;//帖子组图数量
        public TextView mPicTitle_3;
        public View mTextLayout_3;
        public TextView mTextTitle_3;
        public TextView mTextExcerpt_3;

        public ViewHolder3(View itemView) {
            super(itemView);
            mContent_3 = itemView.findViewById(R.id.content_3);
            mImage_3 = (ImageView) itemView.findViewById(R.id.pic_id_3);
            mPicLayout_3 = itemView.findViewById(R.id.layout_pic_text_3);
            mPicCount_3 = (TextView) itemView.findViewById(R.id.pic_count_3);
            mPicTitle_3 = (TextView) itemView.findViewById(R.id.pic_title_3);
            mTextLayout_3 = itemView.findViewById(R.id.layout_text_3);
            mTextTitle_3 = (TextView) itemView.findViewById(R.id.text_title_3);
            mTextExcerpt_3 = (TextView) itemView.findViewById(R.id.text_content_3);
        }
    }

    /**
     * Receives every card click from the adapter, with the row and slot stored as tags on the
     * clicked view.
     */
    public interface Callback {
        public void onClick(View v);
    }
}
