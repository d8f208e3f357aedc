package com.ss.android.evvidex.comment.controller

import com.ss.android.evvidex.comment.model.CreateCommentEventModel

/**
 * The comment being written: action 1 submits model once confirmed.
 */
class CommentEvent(val confirmed: Boolean, val action: Int, val model: CreateCommentEventModel)
