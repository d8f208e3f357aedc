/*
 * Post-processes a successful JSON response: when the parsed data is a UserWorksListResultModel
 * with a non-null workList, each FeedCard's raw entry is parsed into a typed PostCard or
 * VideoCard, the list is then passed to saveCommentData, and the elapsed time is logged. Any other
 * result, or a null list, is returned unchanged.
 */
package com.ss.android.evvidex.mine.model

import com.google.gson.reflect.TypeToken
import com.ss.android.evvidex.common.app.AppData
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.JsonUtil
import com.ss.android.evvidex.common.util.LogcatUtils
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult
import platform.http.result.ProcessResult
import platform.http.result.SucceedResult

abstract class WorksListResponseHandler<T> : JsonResponseHandler<T>() {

    override fun handleProcessResult(processResult: ProcessResult): IResult {
        val result = super.handleProcessResult(processResult)
        if (result is SucceedResult) {
            val data = (result as SucceedResult).data
            if (data is UserWorksListResultModel) {
                // A null workList returns the result untouched, so neither parsing nor
                // saveCommentData runs.
                val currentList = data.workList ?: return result
                val start = System.currentTimeMillis()
                // 将 entry 解析为 PostCard / VideoCard
                parserWorksListData(currentList)

                // Runs after parsing, so cards of the four handled types already hold their typed
                // card and a null entry.
                saveCommentData(currentList)

                LogcatUtils.e("parseWorksListData used time " + (System.currentTimeMillis() - start))
            }
        }
        return result
    }

    private fun parserWorksListData(list: List<FeedCard>) {
        for (i in list.indices) {
            val feedCard = list[i]
            val entry = feedCard.entry
            // Cards of any other type keep their raw entry and get no typed card.
            when (feedCard.type) {
                "post",
                "film" -> {
                    var postCard = JsonUtil.fromJson<PostCard>(entry, object : TypeToken<PostCard>() {}.type)
                    // mItemList is filled from the post's images through AppData before the card
                    // is attached.
                    postCard.mItemList = AppData.inst().getPostCardListForMeasureImages(postCard.images)
                    feedCard?.postCard = postCard
                    // The raw JSON is dropped once it has been converted.
                    feedCard.entry = null
                }
                "video",
                "new_film" -> {
                    feedCard?.videoCard = JsonUtil.fromJson(entry, object : TypeToken<VideoCard>() {}.type)
                    feedCard.entry = null
                }
            }
        }
    }
}
