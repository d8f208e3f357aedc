/*
 * Reports a comment count to a callback whenever a comment notification concerns the post or video
 * this listener was built for. With a positive comment id it reports that comment's child count;
 * otherwise it reports the list's total comment count. Only list, child-list, append and remove
 * notifications trigger a report.
 */
package com.ss.android.evvidex.comment.list

import com.ss.android.evvidex.comment.data.entity.Comment
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.comment.data.entity.CommentListEntry
import com.ss.android.evvidex.comment.data.notify.CommentMessageListener
import com.ss.android.evvidex.comment.data.notify.CommentNotifyMessage
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard

class CommentCountListener(
    private val mPost: PostCard?,
    var video: VideoCard?,
    private val mCommentId: Long = 0,
    private val mCountListener: (Int)-> Unit
) : CommentMessageListener {

    /**
     * Notification types that trigger a recount; messages of any other type are ignored.
     */
    private val mIncludedNotifyType = arrayListOf<CommentNotifyMessage.NotifyType>(CommentNotifyMessage.NotifyType.LIST, CommentNotifyMessage.NotifyType.CHILD_LIST, CommentNotifyMessage.NotifyType.APPEND, CommentNotifyMessage.NotifyType.REMOVE)

    override fun onCommentUpdated(message: CommentNotifyMessage) {
        // The entry is rebuilt on every message because video is mutable and may have been
        // replaced since construction.
        val entry = CommentListEntry.from(mPost, video)
        if (entry != null && message.entries.contains(entry)) {
            // A positive id selects reply-count mode; the default 0 means the whole list is
            // counted.
            if(mCommentId > 0) {
                if (mIncludedNotifyType.contains(message.notifyType)) {
                    // If the comment is not found locally the callback is not invoked.
                    val comment = Comment.query(mCommentId)
                    comment?.run {
                        mCountListener.invoke(comment.childCount)

                    }
                }
            } else {
                if (mIncludedNotifyType.contains(message.notifyType)) {
                    val list = CommentList.query(entry)
                    list?.run {
                        mCountListener.invoke(list.totalCommentCount)
                    }
                }
            }
        }
    }
}
