/*
 * Fills a grid of square music-album tiles from MultiplePostStaggeredItem entries and puts rank
 * badges on the first three positions. The adapter computes one tile edge from the screen width
 * divided by the span count and gives it to every holder that MusicAlbumGridViewHolder.make
 * creates. onBindActualViewHolder stores the adapter position on the holder before setItem,
 * because updateWithItem reads that position to pick the badge. In init the holder captures the
 * badge background and text that the layout defines, so position 0 can restore them on a recycled
 * view that last showed another rank.
 */
package com.ss.android.evvidex.photomovie.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.annotation.LayoutResource;
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter;
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.bean.VideoCard;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.feed.model.MultiplePostStaggeredItem;

import org.jetbrains.annotations.NotNull;

import platform.android.util.UiUtils;
import platform.http.PageLifecycle;

public class MusicAlbumGridListAdapter extends BaseRecyclerWithLoadMoreAdapter<MultiplePostStaggeredItem> {
    private Context mContext;
    private int mItemSize;
    private PageLifecycle mPageLifecycle;

    public MusicAlbumGridListAdapter(PageLifecycle lifecycle, Context appContext, int mSpanCount) {
        super();
        this.mContext = appContext;
        // Integer division drops the remainder: a 1080-pixel-wide screen with 3 spans gives
        // 360-pixel tiles, and a span count of zero throws ArithmeticException.
        mItemSize = UiUtils.getScreenWidth(this.mContext.getApplicationContext()) / mSpanCount;
        this.mPageLifecycle = lifecycle;
    }

    @Override
    public int getActualItemCount() {
        // Counts only the data items, read directly from the base class list.
        return super.items.size();
    }

    @Override
    public BaseViewHolder<MultiplePostStaggeredItem> onCreateActualViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same holder and layout.
        return MusicAlbumGridViewHolder.make(mPageLifecycle, mContext, mItemSize);
    }

    @Override
    public void onBindActualViewHolder(@NotNull BaseViewHolder<MultiplePostStaggeredItem> holder, int position) {
        // This must come before setItem, because updateWithItem reads position to choose the
        // badge.
        holder.position = position;
        holder.setItem(super.items.get(position));
    }

    @LayoutResource(R.layout.item_grid_music_album)
    public static class MusicAlbumGridViewHolder extends BaseViewHolder<MultiplePostStaggeredItem> {
        private PageLifecycle mPageLifecycle;

        /**
         * Builds the item view from this class and passes the shared tile size to the holder.
         */
        public static MusicAlbumGridViewHolder make(PageLifecycle lifecycle, Context context, int itemSize) {
            return new MusicAlbumGridViewHolder(lifecycle, makeView(MusicAlbumGridViewHolder.class), context, itemSize);
        }

        private Context context;
        ImageView imageView;
        TextView tvMusicRank;
        private Drawable rankOneBackground;
        private CharSequence rankOneText;
        private int itemSize;

        MusicAlbumGridViewHolder(PageLifecycle lifecycle, @NotNull View itemView, Context context, int itemSize) {
            super(itemView);
            mPageLifecycle = lifecycle;
            this.context = context;
            this.itemSize = itemSize;
        }

        @Override
        public void init() {
            imageView = itemView.findViewById(R.id.photo_imagview);
            tvMusicRank = itemView.findViewById(R.id.tv_beat_video_rank);
            // Saves the badge look defined by the layout before any bind changes it. Position 0
            // restores these values, so they have to be read here in init and not after a bind.
            rankOneBackground = tvMusicRank.getBackground();
            rankOneText = tvMusicRank.getText();
        }

        @Override
        protected void updateWithItem(@NotNull MultiplePostStaggeredItem staggeredItem) {
            // Position 0 restores the layout's own badge, positions 1 and 2 get rank colours and
            // fixed labels, and every later position hides the badge. Each branch sets visibility
            // because a recycled view may still show the badge from an earlier bind.
            int position = this.position;
            if (position == 1) {
                tvMusicRank.setVisibility(View.VISIBLE);
                tvMusicRank.setBackground(context.getResources().getDrawable(R.color.rank2));
                tvMusicRank.setText("NO.2");
            } else if (position == 2) {
                tvMusicRank.setVisibility(View.VISIBLE);
                tvMusicRank.setBackground(context.getResources().getDrawable(R.color.rank3));
                tvMusicRank.setText("NO.3");
            } else if (position == 0) {
                tvMusicRank.setVisibility(View.VISIBLE);
                tvMusicRank.setBackground(rankOneBackground);
                tvMusicRank.setText(rankOneText);
            } else {
                tvMusicRank.setVisibility(View.GONE);
            }
            // Image source order: the post card first, then the video cover detail URL, then the
            // plain video cover string, and otherwise a placeholder drawable, so a recycled view
            // never keeps an old image.
            if (staggeredItem.getPostCard() != null) {
                PostCard postCard = staggeredItem.getPostCard();
                // Post images are requested at the square tile edge for both width and height,
                // while the video paths pass no size.
                postCard.displayImage(this.mPageLifecycle, context, "g", imageView, itemSize, itemSize);
            } else if (staggeredItem.getVideoCard() != null) {
                VideoCard videoCard = staggeredItem.getVideoCard();
                if (videoCard.getCoverDetail() != null && videoCard.getCoverDetail().getUrl() != null && videoCard.getCoverDetail().getUrl().length() > 0) {
                    ImageLoaderUtils.displayImage(mPageLifecycle, videoCard.getCoverDetail().getUrl(), imageView);
                } else {
                    if (!TextUtils.isEmpty(videoCard.cover)) {
                        ImageLoaderUtils.displayImage(mPageLifecycle, videoCard.cover, imageView);
                    } else {
                        imageView.setImageResource(R.drawable.retry_btn_default);
                    }
                }
            } else {
                imageView.setImageResource(R.drawable.retry_btn_default);
            }
        }
    }
}
