/*
 * Shows posts grouped into rows, where each item is a list of PostCard and the row's size picks a
 * one-, two- or three-post view holder. Every holder gets the page lifecycle and the same
 * selection list passed in. Each holder also receives postClickAction when it is created, so the
 * action must be set before rows are first created. Holders made earlier keep the old value.
 */
package com.ss.android.evvidex.tuku.auth.model;

import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter;
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder;
import com.ss.android.evvidex.common.model.bean.PostCard;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import platform.http.PageLifecycle;
import platform.util.action.Action2;

public class AuthBlogListAdapter extends BaseRecyclerWithLoadMoreAdapter<List<PostCard>> {

    private static final int TYPE_POST_COUNT_1 = 0;
    private static final int TYPE_POST_COUNT_2 = 1;
    private static final int TYPE_POST_COUNT_3 = 2;
    private PageLifecycle mPageLifecycle;
    private ArrayList<String> mSelectList;
    public Action2<PostCard, CheckedTextView> postClickAction;

    public AuthBlogListAdapter(PageLifecycle pageLifecycle, ArrayList<String> selectList) {
        mSelectList = selectList;
        mPageLifecycle = pageLifecycle;
    }

    @Override
    public BaseViewHolder onCreateActualViewHolder(ViewGroup parent, int viewType) {
        // These view types are the values 0, 1 and 2 returned by getActualItemViewType. Any other
        // type returns null.
        if (viewType == TYPE_POST_COUNT_1) {
            AuthBlogSinglePostViewHolder viewHolder = AuthBlogSinglePostViewHolder.make(mPageLifecycle,mSelectList);
            viewHolder.setPostClickAction(postClickAction);
            return viewHolder;
        }
        if (viewType == TYPE_POST_COUNT_2) {
            AuthBlogDoublePostViewHolder viewHolder = AuthBlogDoublePostViewHolder.make(mPageLifecycle,mSelectList);
            viewHolder.setPostClickAction(postClickAction);
            return viewHolder;
        }
        if (viewType == TYPE_POST_COUNT_3) {
            AuthBlogThreePostViewHolder viewHolder = AuthBlogThreePostViewHolder.make(mPageLifecycle,mSelectList);
            viewHolder.setPostClickAction(postClickAction);
            return viewHolder;
        }
        return null;
    }

    @Override
    public void onBindActualViewHolder(@NotNull BaseViewHolder<List<PostCard>> holder, int position) {
        // Stores the row's post list and its position on the holder.
        if (holder != null) {
            holder.setItem(items.get(position));
            holder.position = position;
        }
    }

    @Override
    public int getActualItemViewType(int position) {
        // Null data or an out-of-range position gives -1, which onCreateActualViewHolder maps to
        // null.
        if (items == null || position >= items.size()) {
            return -1;
        }
        // Sizes other than 1 or 2 take the three-post type: a size of 0 or 4 returns 2.
        int postCount = items.get(position).size();
        if (postCount == 1) {
            return 0;
        }
        if (postCount == 2) {
            return 1;
        }
        return 2;
    }

    @Override
    public int getActualItemCount() {
        return items == null ? 0 : items.size();
    }
}
