/*
 * Lays out posts in a list two per row. getCount halves the item count, rounding up, and
 * onBindViewHolder fills row i from items 2i and 2i+1, hiding a slot that has no post. Each slot
 * shows either a text card or an image card, chosen by the post type, and stores the item's flat
 * index as the clicked view's tag. Clicks on those views reach this adapter's onClick, which hands
 * them to the Callback given at construction. The row height is computed once in the constructor
 * from the screen width and a margin dimension, and ViewHolder applies it to every inflated row.
 */
package com.ss.android.evvidex.activity.tag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.util.UIUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.base.adapter.BaseListAdapter;
import com.ss.android.evvidex.entity.ContentEntity;
import com.ss.android.evvidex.entity.ImageEntity;
import com.ss.android.evvidex.entity.PostEntity;
import com.ss.android.evvidex.util.ImageLoaderUtils;
import com.ss.android.ui.tools.ViewInflater;

/**
 * 标签列表adapter，每行显示两个帖子
 *
 */
public class TagListAdapter extends BaseListAdapter<ContentEntity> implements View.OnClickListener{
    private Context mContext;

    private int mItemWidth; // 每个item 的宽度

    private int mItemHeiht; // 每个item 的高度

    /**
     * 此item 的点击回调
     */
    private Callback mCallback;

    /**
     * Receives every slot click. The clicked view's tag is the Integer index of the item in the
     * adapter's list, so the receiver can look the item up with getItem.
     */
    public interface Callback {
        public void onClick(View v);
    }

    /**
     * 构造方法
     *
     * @param pContext
     * @param pCallback
     */
    public TagListAdapter(Context pContext, Callback pCallback) {
        mContext = pContext;
        mCallback = pCallback;
        mItemWidth = (int) UIUtils.getScreenWidth(mContext.getApplicationContext());
        float pic_item_margin= mContext.getResources().getDimension(R.dimen.pic_item_margin);
        // Row height is half the screen width less 32 margins, plus 6 margins. For a 1080 px
        // screen and a 4 px margin that is (1080 - 128) / 2 + 24 = 500 px, truncated to int.
        mItemHeiht = (int) ((mItemWidth - 32 * pic_item_margin) / 2 + 6 * pic_item_margin);
    }

    @Override
    public void onClick(View v) {
        // The callback reads the clicked view's tag to find which item was tapped;
        // onBindViewHolder sets that tag just before it sets the listener.
        mCallback.onClick(v);
    }

    @Override
    public int getCount() {
        // Counts rows, not items: 5 posts give ceil(2.5) = 3 rows, the last holding one post in
        // its left slot. An empty list gives 0 rows.
        return (int) Math.ceil(mList.size()/2.0);
    }

    @Override
    protected ViewHolder onCreateViewHolder(int viewType, ViewGroup parent) {
        View view = ViewInflater.inflate(parent, R.layout.tag_list_item);
        // The holder's constructor sets the row's fixed height, so every inflated row is sized
        // before it is bound.
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    /**
     * i is the row index, not an item index. The left slot reads item 2i and the right slot reads
     * item 2i+1, so row 2 shows items 4 and 5.
     */
    @Override
    protected void onBindViewHolder(int i, com.ss.android.evvidex.base.adapter.ViewHolder viewHolder) {

        final ViewHolder holder = (ViewHolder) viewHolder;
        // 设置两个子view 的内容，左侧
        if (i*2 < mList.size()) {
            final PostEntity post_1 = ((ContentEntity)getItem(i*2)).post;
            // A null post hides the slot, so that a recycled row shows no earlier post.
            holder.mContentView_1.setVisibility(post_1 != null ? View.VISIBLE : View.INVISIBLE);
            if (post_1 != null) {
            // Each bind stamps the post with the current time in milliseconds, so the value
            // reflects the last time this slot was drawn, not when it first appeared.
            post_1.statTime = System.currentTimeMillis();
            // Only the first image is loaded, even for posts that have more. The URL is the
            // image_url resource formatted with the image's user_id, the literal "g" and img_id,
            // appended to a fixed host.
            if (post_1.images != null && post_1.images.size() > 0) {
                final ImageEntity item_1_image = post_1.images.get(0);
                String item_1_imageUrl = mContext.getResources().getString(R.string.image_url, item_1_image.user_id, "g" ,item_1_image.img_id);
                ImageLoaderUtils.displayImage("https://photo.example" + item_1_imageUrl, holder.mPicImagView_1);
            }
            // Any type other than "text", compared without case, gets the image card; this
            // includes a null type.
            if ("text".equalsIgnoreCase(post_1.type)) { // 文本贴
                holder.mViewPicTextLayout_1.setVisibility(View.GONE);
                holder.mViewText_1.setVisibility(View.VISIBLE);
                holder.mTitle_1.setText(post_1.title);
                holder.mContent_1.setText(post_1.excerpt);
                if (post_1.images != null && post_1.images.size() > 0) {
                    holder.mViewText_1.setBackgroundResource(R.color.sezhi_7_30);
                } else {
                    holder.mViewText_1.setBackgroundResource(R.color.sezhi_5);
                }
                // For a text post the text card, not the whole item, takes the click. It carries
                // index 2i so the callback can find the item.
                holder.mViewText_1.setTag(i*2);
                holder.mViewText_1.setOnClickListener(this);
            } else { // 图文贴
                holder.mViewText_1.setVisibility(View.GONE);
                holder.mViewPicTextLayout_1.setVisibility(View.VISIBLE);
                holder.mItemView_1.setTag(i*2);
                holder.mItemView_1.setOnClickListener(this);
                // The badge uses the post's image_count field, not the size of images. A count of
                // 0 or 1 hides it, and a count of 4 shows "4".
                int lenght_1 = post_1.image_count;
                holder.mPicTitile_1.setText(post_1.title);
                if (lenght_1 > 1) {
                    holder.mPicCount_1.setVisibility(View.VISIBLE);
                    holder.mPicCount_1.setText(String.valueOf(lenght_1));
                } else {
                    holder.mPicCount_1.setVisibility(View.GONE);
                }
            }
            }
        } else {
            holder.mItemView_1.setVisibility(View.INVISIBLE);
        }

        // 设置两个子view 的内容，右侧
        if (i*2 + 1 < mList.size()) {
            // Follows the same steps as the left slot, using item 2i+1. Here the text card's
            // background and tag are set before its title and excerpt, and that order has no
            // effect on the result.
            final PostEntity post_2 = ((ContentEntity)getItem(i*2+1)).post;
            // Set on every bind because a recycled row may have hidden this slot on an earlier
            // bind. A null post hides the slot, so that a recycled row shows no earlier post.
            holder.mContentView_2.setVisibility(post_2 != null ? View.VISIBLE : View.INVISIBLE);
            if (post_2 != null) {
                post_2.statTime = System.currentTimeMillis();
                if (post_2.images != null && post_2.images.size() > 0) {
                    final ImageEntity item_2_image = post_2.images.get(0);
                    String item_2_imageUrl = mContext.getResources().getString(R.string.image_url, item_2_image.user_id, "g" ,item_2_image.img_id);
                    ImageLoaderUtils.displayImage("https://photo.example" + item_2_imageUrl, holder.mPicImagView_2);
                }
                if ("text".equalsIgnoreCase(post_2.type)) {
                    holder.mViewPicTextLayout_2.setVisibility(View.GONE);
                    holder.mViewText_2.setVisibility(View.VISIBLE);
                    if (post_2.images != null && post_2.images.size() > 0) {
                        holder.mViewText_2.setBackgroundResource(R.color.sezhi_7_30);
                    } else {
                        holder.mViewText_2.setBackgroundResource(R.color.sezhi_5);
                    }
                    holder.mViewText_2.setTag(i*2+1);
                    holder.mViewText_2.setOnClickListener(this);
                    holder.mTitle_2.setText(post_2.title);
                    holder.mContent_2.setText(post_2.excerpt);
                } else {
                    holder.mViewText_2.setVisibility(View.GONE);
                    holder.mViewPicTextLayout_2.setVisibility(View.VISIBLE);
                    holder.mItemView_2.setTag(i*2+1);
                    holder.mItemView_2.setOnClickListener(this);
                    int lenght_2 = post_2.image_count;
                    holder.mPicTitile_2.setText(post_2.title);
                    if (lenght_2 > 1) {
                        holder.mPicCount_2.setVisibility(View.VISIBLE);
                        holder.mPicCount_2.setText(String.valueOf(lenght_2));
                    } else {
                        holder.mPicCount_2.setVisibility(View.GONE);

                    }
                }
            }
        } else {
            // Reached in the last row of an odd-length list. With 5 items, row 2 has item 4 on the
            // left and no index 5, so the right slot is hidden but keeps its space.
            holder.mContentView_2.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * A non-static inner class: it reads the adapter's mItemHeiht while initializing, so it needs
     * an adapter instance whose constructor has already set that height.
     */
    class ViewHolder extends com.ss.android.evvidex.base.adapter.ViewHolder {

        View mContentView_1;

        View mItemView_1;

        View mViewPicTextLayout_1;

        View mViewText_1;

        ImageView mPicImagView_1;

        TextView mTitle_1;

        TextView mContent_1;

        TextView mPicCount_1;

        TextView mPicTitile_1;

        View mContentView_2;

        View mItemView_2;

        View mViewPicTextLayout_2;

        View mViewText_2;

        ImageView mPicImagView_2;

        TextView mTitle_2;

        TextView mContent_2;

        TextView mPicCount_2;

        TextView mPicTitile_2;

        public ViewHolder(final View itemView) {
            super(itemView);
            initView(itemView);
        }

        /**
         * Looks up the two slots' views once per inflated row. Fields ending in _1 belong to the
         * left slot and fields ending in _2 to the right, matching the ids in the tag_list_item
         * layout.
         */
        private void initView(View itemView) {
            // Every row gets the fixed height from the constructor, and its width fills the list.
            itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeiht));

            mContentView_1 = itemView.findViewById(R.id.content_1);

            mContentView_2 = itemView.findViewById(R.id.content_2);

            mItemView_1 = itemView.findViewById(R.id.item_1);;

            mViewPicTextLayout_1 = itemView.findViewById(R.id.view_pic_text_1);

            mViewText_1 = itemView.findViewById(R.id.text_view_1);
            mPicImagView_1 = (ImageView) itemView.findViewById(R.id.pic_id_1);
            mTitle_1 = (TextView) itemView.findViewById(R.id.text_title_1);
            mContent_1 = (TextView) itemView.findViewById(R.id.text_content_1);
            mPicCount_1 = (TextView) itemView.findViewById(R.id.pic_count_1);
            mPicTitile_1 = (TextView) itemView.findViewById(R.id.pic_title_1);

            mItemView_2 = itemView.findViewById(R.id.item_2);
            mViewPicTextLayout_2 = itemView.findViewById(R.id.view_pic_text_2);

            mViewText_2 = itemView.findViewById(R.id.text_view_2);
            mPicImagView_2 = (ImageView) itemView.findViewById(R.id.pic_id_2);
            mTitle_2 = (TextView) itemView.findViewById(R.id.text_title_2);
            mContent_2 = (TextView) itemView.findViewById(R.id.text_content_2);
            mPicCount_2 = (TextView) itemView.findViewById(R.id.pic_count_2);
            mPicTitile_2 = (TextView) itemView.findViewById(R.id.pic_title_2);

        }
    }

}
