package com.ss.android.evvidex.comment.controller

import com.ss.android.evvidex.detail.model.CommentModel

/**
 * Posted after a comment on a post was accepted; commentCount is the post's new comment count.
 */
class CommentAddedEvent(val postId: String?, val commentCount: Int, val comment: CommentModel)
