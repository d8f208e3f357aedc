/*
 * Read-only holder that pairs a post id with a count, an optional comment and a position type.
 */
package com.ss.android.evvidex.detail.model

class DetailCommentSuccessEvent(val postId: String, val comentCount: Int, val comment: CommentModel?, val positionType: Int)
