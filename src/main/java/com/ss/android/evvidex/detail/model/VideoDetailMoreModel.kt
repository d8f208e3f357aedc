/*
 * Gson model holding only the video cards read from the "videos" key, starting as an empty list.
 */
package com.ss.android.evvidex.detail.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import kotlin.jvm.JvmField

@KeepClassAndMembers
class VideoDetailMoreModel {
    @SerializedName("videos")
    @JvmField
    var videoList: ArrayList<VideoCard> = arrayListOf()
}
