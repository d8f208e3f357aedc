/*
 * Lists comments by id, looks each Comment up through Comment.query and hands drawing to
 * CommentHolder. The caller sets the configuration fields before binding. A full bind goes through
 * convert, and an Int payload runs a partial refresh for likes, children, the whole view or the
 * gif guide. Both bind paths do nothing while lifecycle is null, so it must be set before items
 * are shown.
 */
package com.ss.android.evvidex.comment.list

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.data.entity.Comment
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.main.model.HomeTabModel

import platform.http.PageLifecycle
import platform.util.action.Action0

class CommentsAdapter : BaseQuickAdapter<Long, CommentHolder>(R.layout.widget_comment_item_view_light) {

    var lifecycle: PageLifecycle? = null
    var post: PostCard? = null
    var video: VideoCard? = null
    var listHeadChildren = false
    var homeTabModel: HomeTabModel? = null
    var isDark = false
    var commentClickAction: Action0? = null
    var userClickAction: Action0? = null
    var likeClickAction: Action0? = null
    var longClickAction: Action0? = null

    /**
     * Payload codes passed with a partial item change; only the first payload is read.
     */
    companion object {
        const val PAYLOAD_LIKE = 0
        const val PAYLOAD_CHILDREN = 1
        const val PAYLOAD_ALL = 2
        const val PAYLOAD_GIFGUIDE = 3
    }

    /**
     * The click actions are copied onto the holder on every bind, so a recycled holder always
     * carries the adapter's current actions.
     */
    override fun convert(helper: CommentHolder?, item: Long?) {
        if (helper != null && item != null && lifecycle != null) {
            helper.commentClickAction = commentClickAction
            helper.userClickAction = userClickAction
            helper.likeClickAction = likeClickAction
            helper.longClickAction = longClickAction
            helper.updateView(lifecycle!!, item, post, video, listHeadChildren, homeTabModel, isDark)
        }

    }
    /**
     * With payloads, the Int code picks a partial refresh; without any, the base class does a full
     * bind.
     */
    override fun onBindViewHolder(holder: CommentHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.size > 0) {
            if (payloads[0] is Int) {
                // Adapter positions include headers. Example: with one header, position 3 maps to
                // data index 2.
                val index = position - headerLayoutCount
                // Header, footer and stale positions fall outside the data range and are skipped,
                // as are comments no longer found.
                if (index in 0..(data.size - 1) && lifecycle != null) {
                    val comment = Comment.query(data[index])
                    if (comment != null) {
                        when (payloads[0]) {
                            PAYLOAD_LIKE -> {
                                holder.updateCommentLike()
                                holder.updateAuthorLiked()
                                holder.updateAuthorReplyIconView()
                                val childHolders = holder.collectChildHolders()
                                val childCount = childHolders.size
                                for (centIndex in 0 until childCount) {
                                    val childHolder = childHolders[centIndex]
                                    // Only child holders with an index below the comment's
                                    // head-children count get their like state refreshed; any
                                    // extra holders are left unchanged.
                                    if (centIndex < comment.headChildren.size) {
                                        childHolder.updateCommentLike()
                                        childHolder.updateAuthorLike()
                                        childHolder.updateAuthorReplyIconView()
                                    }
                                }
                            }
                            PAYLOAD_CHILDREN -> {
                                holder.updateChildren()
                            }
                            PAYLOAD_ALL -> {
                                // A full redraw that reuses the id of the comment just looked up.
                                holder.updateView(lifecycle!!, comment.noteId, post, video, listHeadChildren, homeTabModel, isDark)
                            }
                            PAYLOAD_GIFGUIDE -> {
                                holder.updateGifGuideView()
                                val childHolders = holder.collectChildHolders()
                                // The gif guide is refreshed on every child holder, with no
                                // head-children limit.
                                for (centeh in childHolders) {
                                    centeh.updateGifGuideView()
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Without a payload the base class binds normally, which ends in convert.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

}
