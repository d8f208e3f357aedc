/*
 * Lays out post cards for display and passes feed cards on to CommentList.update. parseModel first
 * fills each post's mItemList from its images, then sets the result's mItemsList from the whole
 * post list. saveCommentData is a file-level helper that search parsing also calls.
 */
package com.ss.android.evvidex.mine.model

import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.common.app.AppData
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.entity.UserBlogListResult
import platform.http.responsehandler.JsonResponseHandler

/**
 * Handler for a user's post lists; parseModel lays the posts out in measured rows (mItemsList).
 */
abstract class UserBlogListResponseHandler<T> : JsonResponseHandler<T>() {
    fun parseModel(result: UserBlogListResult?) {
        // A null result or a null post_list ends parsing with nothing changed.
        val postList = result?.post_list ?: return
        for (postCard in postList) {
            postCard.mItemList = AppData.inst().getPostCardListForMeasureImages(postCard.images)
        }
        result.mItemsList = AppData.inst().getPostCardListForMeasurePost(postList)
    }
}

internal fun saveCommentData(data: List<FeedCard>?) {
    // Null or empty input returns without calling CommentList.
    if (data.isNullOrEmpty()) {
        return
    }
    data.forEach { model ->
        CommentList.update(model)
    }
}
