/*
 * Carries one page of history works read from JSON and converts its video entries into VideoCard
 * objects.
 */
package com.ss.android.evvidex.publish.model

import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.JsonUtil
import java.io.Serializable

class HistoryWorkListModel : Serializable {
    @SerializedName("before_timestamp")
    var beforeTimestamp: Int = 0
    var more: Boolean = false
    @SerializedName("work_list")
    var workList: ArrayList<FeedCard> = ArrayList()
    var result: String = ""

    /**
     * Keeps list order and skips cards that are not videos, have a null entry, or whose entry
     * JsonUtil parses to null; an empty work list gives an empty result.
     */
    fun parseToVideoList(): List<VideoCard> {
        val videos = mutableListOf<VideoCard>()
        val list = workList
        if (list.isEmpty()) return videos
        list.filter {
            it.isVideo
        }.forEach { feedCard ->
            val entry = feedCard.entry
            if (entry != null) {
                val targetType = object : TypeToken<VideoCard>() {}.type
                val video = JsonUtil.fromJson<VideoCard>(entry, targetType)
                if (video != null) videos.add(video)
            }
        }
        return videos
    }
}
