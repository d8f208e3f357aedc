/*
 * Callback that receives each CommentNotifyMessage the dispatcher delivers.
 */
package com.ss.android.evvidex.comment.data.notify

interface CommentMessageListener {
    fun onCommentUpdated(message:CommentNotifyMessage)
}
