package com.ss.android.evvidex.comment.model

import com.ss.android.evvidex.detail.model.CommentModel

/**
 * 发表评论成功
 */
class CommentSuccessEvent(val postId: String, val comentCount: Int, val comment: CommentModel?)
