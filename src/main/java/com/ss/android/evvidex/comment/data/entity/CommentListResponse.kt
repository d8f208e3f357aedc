/*
 * Holds one comment page result as ids, with success, timestamp, count and more flags.
 */
package com.ss.android.evvidex.comment.data.entity

import java.io.Serializable

class CommentListResponse(
        var success: Boolean,
        val beforeTimestamp: Int,
        val commentCount: Int,
        val more: Boolean,
        val commentList: List<Long>
) : Serializable
