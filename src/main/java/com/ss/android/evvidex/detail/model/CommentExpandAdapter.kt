/*
 * Lists one comment's replies, optionally topped by the parent comment itself, in a CommentTheme
 * chosen at construction (LIGHT by default). The parent sits outside items and is added to the row
 * count by getActualItemCount. onBindActualViewHolder uses the same one-row offset, so the two
 * must stay in step. Like, user and delete actions are copied onto each holder when it is created,
 * so set them before rows are made; there is no reply action here.
 */
package com.ss.android.evvidex.detail.model

import android.view.ViewGroup
import com.ss.android.evvidex.comment.controller.PostCommentListViewWrapper.CommentTheme
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.detail.view.CommentItemViewHolder
import platform.http.PageLifecycle
import platform.util.action.Action1
import platform.util.action.Action2

/**
 * 首项为父评论（设置后才显示），其余为它的子评论
 */
class CommentExpandAdapter(private val pageLifecycle: PageLifecycle, private val theme: CommentTheme = CommentTheme.LIGHT) : BaseRecyclerWithLoadMoreAdapter<CommentModel?>() {
    private var parentComment: CommentModel? = null
    private var likeClickAction: Action1<CommentItemViewHolder>? = null
    private var userClickAction: Action2<UserModel?, CommentItemViewHolder>? = null
    private var deleteClickAction: Action1<CommentItemViewHolder>? = null
    /**
     * With a parent and 4 replies this reports 5 rows; with no parent, 4; with neither, 0.
     */
    override fun getActualItemCount(): Int {
        return items.size + if (parentComment != null) 1 else 0
    }

    /**
     * Nothing is refreshed here, and the row count and offsets change only for rows bound
     * afterwards.
     */
    fun setParentComment(parentComment: CommentModel?) {
        this.parentComment = parentComment
    }

    fun setLikeClickAction(likeClickAction: Action1<CommentItemViewHolder>?) {
        this.likeClickAction = likeClickAction
    }

    fun setUserClickAction(userClickAction: Action2<UserModel?, CommentItemViewHolder>?) {
        this.userClickAction = userClickAction
    }

    fun setDeleteClickAction(deleteClickAction: Action1<CommentItemViewHolder>?) {
        this.deleteClickAction = deleteClickAction
    }

    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<CommentModel?> {
        // The theme passed in is applied to every holder.
        val holder = CommentItemViewHolder.make(pageLifecycle, theme = theme)
        holder.userClickAction = userClickAction
        holder.likeClickAction = likeClickAction
        holder.deleteClickAction = deleteClickAction
        return holder
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<CommentModel?>, actualPosition: Int) {
        // Holders of any other type are left unbound.
        if (holder is CommentItemViewHolder) {
            // While a parent is set, row 0 is the parent and replies are shifted by one, so row 3 shows items[2].
            val offset = if (parentComment != null) 1 else 0
            if (offset == 1 && actualPosition == 0) {
                holder.mode = CommentItemViewHolder.Companion.PARENT_COMMENT
                holder.item = parentComment
            } else {
                holder.mode = CommentItemViewHolder.Companion.SUB_COMMENT
                // Each reply holder also gets the parent, which is null when none is set.
                holder.parentComment = parentComment
                holder.item = items[actualPosition - offset]
            }
            // position counts the parent row when one is set, so it is then one more than the reply's index in items.
            holder.position = actualPosition
        }
    }
}
