package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.comment.model.CreateCommentEventModel

/**
 * A comment written in the comment input: submitted once confirmed; positionType tells which
 * screen opened the input.
 */
class CommentSyncEvent(val confirmed: Boolean, val positionType: Int, val model: CreateCommentEventModel) {
    val submit: Boolean
        get() = confirmed
    val commentModel: CreateCommentEventModel
        get() = model
}
