/*
 * Adapts a list of CommentModel items for a recycler with load-more support. Each
 * CommentItemViewHolder is built from the page lifecycle, post id and theme given to the
 * constructor, plus the four click actions held in public fields. Binding passes the item and its
 * position into the holder.
 */
package com.ss.android.evvidex.comment.model;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.ss.android.evvidex.comment.controller.PostCommentListViewWrapper;
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter;
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder;
import com.ss.android.evvidex.common.model.UserModel;
import com.ss.android.evvidex.detail.model.CommentModel;
import com.ss.android.evvidex.detail.view.CommentItemViewHolder;

import org.jetbrains.annotations.NotNull;

import platform.http.PageLifecycle;
import platform.util.action.Action1;
import platform.util.action.Action2;

public class CommentListAdapter extends BaseRecyclerWithLoadMoreAdapter<CommentModel> {
    private String postId;
    private PageLifecycle pageLifecycle;
    /**
     * The click actions are copied into each holder when it is created, so they must be assigned
     * before the first holders are made; holders created earlier keep the old values.
     */
    public Action2<UserModel, CommentItemViewHolder> userClickAction = null;
    public Action1<CommentItemViewHolder> likeClickAction = null;
    public Action1<CommentItemViewHolder> deleteClickAction = null;
    public Action1<CommentItemViewHolder> replyItemClickAction = null;
    private PostCommentListViewWrapper.CommentTheme commentTheme;

    public CommentListAdapter(PageLifecycle pageLifecycle, String postId, PostCommentListViewWrapper.CommentTheme commentTheme) {

        this.pageLifecycle = pageLifecycle;
        // A null or empty post id is stored as an empty string, so holders never receive null.
        this.postId = TextUtils.isEmpty(postId) ? "" : postId;
        this.commentTheme=commentTheme;

    }

    @Override
    public BaseViewHolder<CommentModel> onCreateActualViewHolder(ViewGroup parent, int viewType) {
        CommentItemViewHolder holder = CommentItemViewHolder.make(pageLifecycle, postId,commentTheme);
        holder.setMode(0);
        holder.setUserClickAction(userClickAction);
        holder.setLikeClickAction(likeClickAction);
        holder.setDeleteClickAction(deleteClickAction);
        holder.setReplyItemClickAction(replyItemClickAction);
        return holder;
    }

    @Override
    public void onBindActualViewHolder(@NotNull BaseViewHolder<CommentModel> holder, int position) {
        holder.setItem(items.get(position));
        // Set on every bind because recycled holders move between rows; the stored position is
        // only valid for the holder's latest bind.
        holder.position = position;
    }


}
