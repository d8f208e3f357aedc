/*
 * An event that carries a created-comment model and its position type, with a submit flag that
 * defaults to false.
 */
package com.ss.android.evvidex.comment.eventbus

import com.ss.android.evvidex.comment.model.CreateCommentEventModel

data class PostCommentInputCompleteEvent(
    @JvmField val positionType: Int,
    @JvmField val commentModel: CreateCommentEventModel,
    @JvmField val isSubmit: Boolean = false
)
