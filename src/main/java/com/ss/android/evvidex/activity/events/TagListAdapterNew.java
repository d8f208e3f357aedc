/*
 * Lays out a flat list of posts as rows of two, so row p shows posts 2p and 2p+1, each cell drawn
 * either as a text card or as a picture card. Binding a cell stamps its post's statTime. A click
 * on a cell goes to the Callback, with the post id stored as the cell's tag.
 */
package com.ss.android.evvidex.activity.events;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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

public class TagListAdapterNew extends BaseListAdapter<ContentEntity> implements View.OnClickListener {

    /**
     * Receives clicks on either cell of a row; the clicked view's tag is that cell's post id.
     */
    public interface Callback {
        public void onClick(View view);
    }

    private Context mContext;
    private Callback mCallback;
    private int mItemHeiht;
    private int mItemWidth;

    public TagListAdapterNew(Context pContext, Callback pCallback) {
        mContext = pContext;
        mCallback = pCallback;
        mItemWidth = UIUtils.getScreenWidth(mContext.getApplicationContext());
    }

    public void onClick(View view) {
        mCallback.onClick(view);
    }

    @Override
    public int getCount() {
        // One row per two posts, rounded up: 5 posts give 3 rows, and the last row holds one post.
        return (int) Math.ceil(mList.size() / 2.0);
    }

    /**
     * Holds the views of both cells, looked up once when a row is inflated.
     */
    class ViewHolder extends com.ss.android.evvidex.base.adapter.ViewHolder {
        View mContentView_1;
        ImageView mPicImagView_1;
        View mLayoutPicText_1;
        TextView mPicCount_1;
        TextView mPicTitile_1;
        View mLayoutText_1;
        TextView mTitle_1;
        TextView mContent_1;

        View mContentView_2;
        ImageView mPicImagView_2;
        View mLayoutPicText_2;
        TextView mPicCount_2;
        TextView mPicTitile_2;
        View mLayoutText_2;
        TextView mTitle_2;
        TextView mContent_2;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mContentView_1 = itemView.findViewById(R.id.content_1);
            mPicImagView_1 = (ImageView) itemView.findViewById(R.id.pic_id_1);
            mLayoutPicText_1 = itemView.findViewById(R.id.layout_pic_text_1);
            mPicCount_1 = (TextView) itemView.findViewById(R.id.pic_count_1);
            mPicTitile_1 = (TextView) itemView.findViewById(R.id.pic_title_1);
            mLayoutText_1 = itemView.findViewById(R.id.layout_text_1);
            mTitle_1 = (TextView) itemView.findViewById(R.id.text_title_1);
            mContent_1 = (TextView) itemView.findViewById(R.id.text_content_1);

            mContentView_2 = itemView.findViewById(R.id.content_2);
            mPicImagView_2 = (ImageView) itemView.findViewById(R.id.pic_id_2);
            mLayoutPicText_2 = itemView.findViewById(R.id.layout_pic_text_2);
            mPicCount_2 = (TextView) itemView.findViewById(R.id.pic_count_2);
            mPicTitile_2 = (TextView) itemView.findViewById(R.id.pic_title_2);
            mLayoutText_2 = itemView.findViewById(R.id.layout_text_2);
            mTitle_2 = (TextView) itemView.findViewById(R.id.text_title_2);
            mContent_2 = (TextView) itemView.findViewById(R.id.text_content_2);
        }
    }

    @Override
    protected com.ss.android.evvidex.base.adapter.ViewHolder onCreateViewHolder(int viewType, ViewGroup parent) {
        View view = ViewInflater.inflate(parent, R.layout.tag_list_item_new);
        ViewHolder holder = new ViewHolder(view);
        // Stores the holder as the row view's tag.
        view.setTag(holder);
        return holder;
    }

    @Override
    protected void onBindViewHolder(int position, com.ss.android.evvidex.base.adapter.ViewHolder viewHolder) {
        // getItem here takes post indexes, not row positions, so position 2 binds posts 4 and 5.
        ViewHolder holder = (ViewHolder)viewHolder;

        // 第一个条目
        if (position * 2 < mList.size() && ((ContentEntity) getItem(position * 2)).post != null) {
            // The left cell is filled only when its index is in range and its entry has a post.
            PostEntity firstPost = ((ContentEntity) getItem(position * 2)).post;
            // Bind time becomes the start of the visible span that the fragment's scroll listener
            // logs as an impression.
            firstPost.statTime = System.currentTimeMillis();

            if (firstPost.images != null && firstPost.images.size() > 0) {
                ImageEntity item_1_image = firstPost.images.get(0);
                // Only the first image is shown. Its path comes from the image_url string resource
                // filled with the user id, "g" and the image id, and is then prefixed with a fixed
                // host.
                String item_1_imageUrl = mContext.getResources().getString(R.string.image_url, item_1_image.user_id, "g", item_1_image.img_id);
                ImageLoaderUtils.displayImage("https://photo.example" + item_1_imageUrl, holder.mPicImagView_1);
            }

            holder.mContentView_1.setVisibility(View.VISIBLE);
            // The post id tag is what the fragment's onClick reads to open the post.
            holder.mContentView_1.setTag(firstPost.post_id);
            holder.mContentView_1.setOnClickListener(this);

            // Text posts show their title and excerpt, on a different background colour when the
            // post also has images.
            if ("text".equalsIgnoreCase(firstPost.type)) { // 显示文本
                holder.mLayoutPicText_1.setVisibility(View.GONE);
                holder.mLayoutText_1.setVisibility(View.VISIBLE);
                holder.mTitle_1.setText(firstPost.title);
                holder.mContent_1.setText(firstPost.excerpt);

                if (firstPost.images != null && firstPost.images.size() > 0) {
                    holder.mLayoutText_1.setBackgroundResource(R.color.sezhi_7_30);
                } else {
                    holder.mLayoutText_1.setBackgroundResource(R.color.sezhi_5);
                }
            } else { // 显示图片
                holder.mLayoutText_1.setVisibility(View.GONE);
                holder.mLayoutPicText_1.setVisibility(View.VISIBLE);
                int lenght_1 = firstPost.image_count;
                holder.mPicTitile_1.setText(firstPost.title);
                // The count badge appears only for posts with more than one image.
                if (lenght_1 > 1) {
                    holder.mPicCount_1.setVisibility(View.VISIBLE);
                    holder.mPicCount_1.setText(String.valueOf(lenght_1));
                } else {
                    holder.mPicCount_1.setVisibility(View.GONE);
                }
            }
        } else {
            // INVISIBLE rather than GONE keeps the empty cell's space in the row layout.
            holder.mLayoutPicText_1.setVisibility(View.INVISIBLE);
            holder.mContentView_1.setVisibility(View.INVISIBLE);
        }

        // 第二个条目
        if (position * 2 + 1 < mList.size()) {
            PostEntity secondPost = ((ContentEntity) getItem(position * 2 + 1)).post;
            if (secondPost != null) {
                // Stamped at bind time like the left cell, for the same impression timing.
                secondPost.statTime = System.currentTimeMillis();
                holder.mContentView_2.setVisibility(View.VISIBLE);
                holder.mContentView_2.setTag(secondPost.post_id);
                holder.mContentView_2.setOnClickListener(this);

                if (secondPost.images != null && secondPost.images.size() > 0) {
                    ImageEntity item_2_image = secondPost.images.get(0);
                    String item_2_imageUrl = mContext.getResources().getString(R.string.image_url, item_2_image.user_id, "g", item_2_image.img_id);
                    ImageLoaderUtils.displayImage("https://photo.example" + item_2_imageUrl, holder.mPicImagView_2);
                }

                if ("text".equalsIgnoreCase(secondPost.type)) { // 显示文本
                    holder.mLayoutPicText_2.setVisibility(View.GONE);
                    holder.mLayoutText_2.setVisibility(View.VISIBLE);

                    // Same colour rule as the left cell: a text post that also has images gets the
                    // other background.
                    if (secondPost.images != null && secondPost.images.size() > 0) {
                        holder.mLayoutText_2.setBackgroundResource(R.color.sezhi_7_30);
                    } else {
                        holder.mLayoutText_2.setBackgroundResource(R.color.sezhi_5);
                    }

                    holder.mTitle_2.setText(secondPost.title);
                    holder.mContent_2.setText(secondPost.excerpt);
                } else { // 显示图片
                    holder.mLayoutText_2.setVisibility(View.GONE);
                    holder.mLayoutPicText_2.setVisibility(View.VISIBLE);
                    int lenght_2 = secondPost.image_count;
                    holder.mPicTitile_2.setText(secondPost.title);
                    // The badge shows only above one image, as in the left cell.
                    if (lenght_2 > 1) {
                        holder.mPicCount_2.setVisibility(View.VISIBLE);
                        holder.mPicCount_2.setText(String.valueOf(lenght_2));
                    } else {
                        holder.mPicCount_2.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.mContentView_2.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.mContentView_2.setVisibility(View.INVISIBLE);
        }
    }
}
