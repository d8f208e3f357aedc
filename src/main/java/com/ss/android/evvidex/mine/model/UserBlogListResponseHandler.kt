package com.ss.android.evvidex.mine.model

import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.common.model.bean.FeedCard

internal fun saveCommentData(data: List<FeedCard>?) {
    // Null or empty input returns before any CommentList update.
    if (data.isNullOrEmpty()) {
        return
    }
    data.forEach { model ->
        CommentList.update(model)
    }
}
