/*
 * Carries the content id, the origin code, the resulting comment count and the removed comment
 * after a deletion.
 */
package com.ss.android.evvidex.comment.model

import com.ss.android.evvidex.detail.model.CommentModel

/**
 * 删除评论的事件
 */
class DeleteCommentEvent (val contentId: String, val from: Int, val commentCount: Int, val model: CommentModel) {

    companion object {
        /**
         * 图片详情顶部
         */
        const val FROM_POST_WRAPPER = 0

    }
}
