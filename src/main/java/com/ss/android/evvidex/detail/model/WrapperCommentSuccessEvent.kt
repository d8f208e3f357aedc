/*
 * Event carrying a post id, a comment count, an optional comment and a wrapper type string.
 */
package com.ss.android.evvidex.detail.model

class WrapperCommentSuccessEvent(val postId: String, val comentCount: Int, val comment: CommentModel?, val wrapperType: String) {

}
