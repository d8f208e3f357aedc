/*
 * Shows a flat list of comments, each drawn by a CommentItemViewHolder in NORMAL mode. Callers
 * register the like, user, delete and reply actions through the setters. Each new holder receives
 * the actions held at the moment it is made, so the setters should run before the list creates its
 * first rows.
 */
package com.ss.android.evvidex.detail.model

import android.view.ViewGroup
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.detail.view.CommentItemViewHolder
import platform.http.PageLifecycle
import platform.util.action.Action1
import platform.util.action.Action2

class BlogDetailPictureAdapter(private val pageLifecycle: PageLifecycle) : BaseRecyclerWithLoadMoreAdapter<CommentModel?>() {
    /**
     * Stored only to be handed to holders in onCreateActualViewHolder. Changing it later does not
     * reach holders that already exist.
     */
    private var likeClickAction: Action1<CommentItemViewHolder>? = null
    private var userClickAction: Action2<UserModel?, CommentItemViewHolder>? = null
    private var deleteClickAction: Action1<CommentItemViewHolder>? = null
    private var replyItemClickAction: Action1<CommentItemViewHolder>? = null
    fun setLikeClickAction(likeClickAction: Action1<CommentItemViewHolder>?) {
        this.likeClickAction = likeClickAction
    }

    fun setUserClickAction(userClickAction: Action2<UserModel?, CommentItemViewHolder>?) {
        this.userClickAction = userClickAction
    }

    fun setDeleteClickAction(deleteClickAction: Action1<CommentItemViewHolder>?) {
        this.deleteClickAction = deleteClickAction
    }

    fun setReplyItemClickAction(replyItemClickAction: Action1<CommentItemViewHolder>?) {
        this.replyItemClickAction = replyItemClickAction
    }

    /**
     * Every view type gets the same holder kind, so viewType is ignored.
     */
    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<CommentModel?> {
        val holder = CommentItemViewHolder.make(pageLifecycle)
        holder.mode = CommentItemViewHolder.Companion.NORMAL
        holder.userClickAction = userClickAction
        holder.likeClickAction = likeClickAction
        holder.deleteClickAction = deleteClickAction
        holder.replyItemClickAction = replyItemClickAction
        return holder
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<CommentModel?>, actualPosition: Int) {
        // actualPosition indexes items directly, with no offset, and only the item is set on the
        // holder.
        holder.item = items[actualPosition]
    }
}
