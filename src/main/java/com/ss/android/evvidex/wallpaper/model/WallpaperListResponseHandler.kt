/*
 * Extends the JSON response handler so a parsed wallpaper feed is post-processed before it is
 * returned. When the parent yields a SucceedResult whose data is a FeedWallpaperListResult, its
 * feed list goes through parserFeedListData and the time taken is logged. The static parser walks
 * each card and decodes its raw entry JSON into a PostCard or VideoCard, chosen by the card's type
 * string. It then sets the matching flag and clears entry. Cards whose type is null or any other
 * string are left as they came.
 */
package com.ss.android.evvidex.wallpaper.model

import com.google.gson.reflect.TypeToken
import com.ss.android.evvidex.common.app.AppData
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.JsonUtil
import com.ss.android.evvidex.common.util.LogcatUtils

import kotlin.jvm.JvmStatic

import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult
import platform.http.result.ProcessResult
import platform.http.result.SucceedResult

abstract class WallpaperListResponseHandler<T> : JsonResponseHandler<T>() {
    override fun handleProcessResult(processResult: ProcessResult): IResult {
        // The parent does the actual JSON parsing; only its typed result is inspected here, and
        // that result is returned unchanged in identity whether or not the feed branch ran.
        val result = super.handleProcessResult(processResult)
        if (result is SucceedResult) {
            val feedData = result.data
            if(feedData is FeedWallpaperListResult) {
                // This is the start timestamp, not a duration; the log below subtracts it, e.g.
                // start 1000 ms and end 1035 ms logs 35.
                val consumedTime = System.currentTimeMillis()
                parserFeedListData(feedData.feedList)
                LogcatUtils.e("${this.javaClass.simpleName} parserFeedListData used time ${System.currentTimeMillis() - consumedTime}")
            }

        }
        return result
    }

    companion object {
        /**
         * Exposed as a static so Java callers can run the same card decoding on a list without a
         * handler instance.
         */
        @JvmStatic
        fun parserFeedListData(feedCardEntities: List<WallpaperCardModel>) {
            val postCardEntityListSize = feedCardEntities.size
            for (i in 0 until postCardEntityListSize) {
                val wallpaperCardModel = feedCardEntities.get(i)
                val entry = wallpaperCardModel.entry
                val type = wallpaperCardModel.type
                // Only "post" and "video" are decoded; the when has no else, so unknown types keep
                // their entry string untouched.
                if (type != null) {
                    when (type) {
                        "post" -> {
                            val postCard = JsonUtil.fromJson(entry, object : TypeToken<PostCard>() {

                            }.type) as PostCard
                            val data: AppData = AppData.inst()
                            // The post's item list is built by AppData from the post's images, so
                            // image measurement happens here during parsing rather than at bind
                            // time.
                            postCard.mItemList = data.getPostCardListForMeasureImages(postCard.getImages())
                            wallpaperCardModel.postCard = postCard
                            wallpaperCardModel.isPost = true
                            // Once decoded, the raw JSON is dropped and the card carries the
                            // parsed postCard with isPost set.
                            wallpaperCardModel.entry = null
                        }
                        "video" -> {
                            val videoCard = JsonUtil.fromJson(entry, object : TypeToken<VideoCard>() {

                            }.type) as VideoCard
                            wallpaperCardModel.videoCard = videoCard
                            wallpaperCardModel.isVideo = true
                            // Same hand-off as the post branch: videoCard and isVideo replace the
                            // raw entry.
                            wallpaperCardModel.entry = null
                        }
                    }
                }
            }
        }
    }
}
