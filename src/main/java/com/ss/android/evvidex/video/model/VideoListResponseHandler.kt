/*
 * Extends the JSON response handler so that, once the parent has parsed a successful response,
 * each raw FeedCard entry becomes a typed banner or video card. While doing so it records whether
 * any banner was present. It handles both VideoRcmdListResultModel and BasicsSearchResultModel
 * data; other result types pass through unchanged. The conversion runs before handleProcessResult
 * returns, so the result it hands back already holds the typed cards. removeBannersIfExist lets
 * callers drop banner cards afterwards.
 */
package com.ss.android.evvidex.video.model

import com.google.gson.reflect.TypeToken
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.common.model.bean.BannerCard
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.JsonUtil
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.video.basics.model.BasicsSearchResultModel

import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult
import platform.http.result.ProcessResult
import platform.http.result.SucceedResult

abstract class VideoListResponseHandler<T> : JsonResponseHandler<T>() {
    /**
     * Overwritten on every successful response of either model type, so it reflects only the
     * latest page; other responses leave it as it was.
     */
    var hasBanner = false
    override fun handleProcessResult(processResult: ProcessResult): IResult {
        val result = super.handleProcessResult(processResult)
        if (result is SucceedResult) {
            val data = result.data
            if (data is VideoRcmdListResultModel) {
                // Parse timing is logged only on the recommend-model path.
                val startTime = System.currentTimeMillis()
                hasBanner = parserFeedListData(data.feedList)
                val endTime = System.currentTimeMillis()
                LogcatUtils.e(javaClass.simpleName + " parserFeedListData used time " + (endTime - startTime))
            } else if (data is BasicsSearchResultModel) {
                // A null feed list in a search result is treated as empty, which sets hasBanner to
                // false.
                hasBanner = parserFeedListData(data.feedList ?: ArrayList<FeedCard>())
            }
        }
        return result
    }

    /**
     * 解析推荐流数据
     */
    private fun parserFeedListData(response: List<FeedCard>): Boolean {
        // This local value shadows the field, which is updated only by the caller's assignment of
        // the return value.
        var hasBanner = false

        for (card in response) {
            val entry = card.entry
            when (card.type) {
                "banner" -> {
                    // After conversion the raw entry is set to null, so each converted card keeps
                    // only its typed form.
                    val bannerCard = JsonUtil.fromJson<Any>(
                            entry,
                            object : TypeToken<BannerCard?>() {}.type) as BannerCard
                    card.bannerCard = bannerCard
                    card.entry = null
                    hasBanner = true
                }
                "video" -> {
                    val videoCard: VideoCard = JsonUtil.fromJson<VideoCard>(
                            entry,
                            object : TypeToken<VideoCard?>() {}.type)

                    // 维护评论数据
                    CommentList.update(videoCard)
                    card.videoCard = videoCard
                    card.entry = null
                }
                else -> {
                }
            }
        }
        return hasBanner
    }

    fun removeBannersIfExist(list: ArrayList<FeedCard>): ArrayList<FeedCard> {
        // An empty list is returned as the same instance. Otherwise a new list keeps only the
        // cards with no bannerCard, so [video, banner, video] becomes [video, video].
        if (list.isNullOrEmpty()) {
            return list
        }
        return ArrayList(list.filter {
            it.bannerCard == null
        })
    }
}
