/*
 * Event object that only carries one CommentModel reply item.
 */
package com.ss.android.evvidex.detail.model

class CommentReplyLikeSuccessEvent(val replyItem: CommentModel)
