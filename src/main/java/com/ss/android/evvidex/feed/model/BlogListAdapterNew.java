/*
 * RecyclerView adapter for rows of one, two or three post cards, each row size shown by its own
 * holder class, on a base class that handles load-more. getActualItemViewType picks the type from
 * the row's size. onCreateActualViewHolder builds the matching holder and hands it
 * postClickAction. onBindActualViewHolder gives the holder its row list.
 */
package com.ss.android.evvidex.feed.model;

import android.view.ViewGroup;

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter;
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.publish.view.DoubleImageViewHolder;
import com.ss.android.evvidex.publish.view.SingleImageViewHolder;
import com.ss.android.evvidex.publish.view.ThreeImageViewHolder;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import platform.util.action.Action1;

/**
 * 帖子列表
 */

public class BlogListAdapterNew extends BaseRecyclerWithLoadMoreAdapter<List<PostCard>> {

    private static final int TYPE_POST_COUNT_1 = 0;
    private static final int TYPE_POST_COUNT_2 = 1;
    private static final int TYPE_POST_COUNT_3 = 2;

    /**
     * This field is read when each holder is created, so it must be assigned before the list
     * creates holders. Holders made earlier keep the action they were given.
     */
    public Action1<PostCard> postClickAction;

    @Override
    protected BaseViewHolder onCreateActualViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder mHolder = null;
        if (viewType == TYPE_POST_COUNT_1) {
            SingleImageViewHolder holder = SingleImageViewHolder.make();
            holder.setPostClickAction(postClickAction);
            mHolder = holder;
        } else if (viewType == TYPE_POST_COUNT_2) {
            DoubleImageViewHolder holder = DoubleImageViewHolder.make();
            holder.setPostClickAction(postClickAction);
            mHolder = holder;
        } else if (viewType == TYPE_POST_COUNT_3) {
            ThreeImageViewHolder holder = ThreeImageViewHolder.make();
            holder.setPostClickAction(postClickAction);
            mHolder = holder;
        }
        return mHolder;
    }

    @Override
    protected void onBindActualViewHolder( @NotNull BaseViewHolder<List<PostCard>> holder, int actualPosition) {
        if(holder != null)
            holder.setItem(items.get(actualPosition));
    }

    @Override
    protected int getActualItemViewType(int actualPosition) {
        // The method returns -1 when items is null or the position is past its end, and
        // onCreateActualViewHolder has no holder for that type.
        int itemViewType = -1;
        if (items != null && actualPosition < items.size()) {
            List<PostCard> itemData = items.get(actualPosition);
            int size = itemData.size();
            // Every size other than 1 and 2 maps to the three-card type, including an empty row
            // and rows of 3 or more.
            if (size == 1) {
                itemViewType = TYPE_POST_COUNT_1;
            } else if (size == 2) {
                itemViewType = TYPE_POST_COUNT_2;
            } else {
                itemViewType = TYPE_POST_COUNT_3;
            }
        }
        return itemViewType;
    }

    @Override
    protected int getActualItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }
}
