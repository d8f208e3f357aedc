/*
 * Serializable Gson model for a video detail response: one video card under "data" plus further
 * cards under "videoList".
 */
package com.ss.android.evvidex.detail.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable
import kotlin.jvm.JvmField

@KeepClassAndMembers
class VideoDetailResultModel : Serializable{
    /**
     * A fresh VideoCard is the default, kept when the "data" key is absent.
     */
    @SerializedName("data")
    @JvmField
    var videoModel: VideoCard = VideoCard()

    @SerializedName("videoList")
    @JvmField
    var videoList: ArrayList<VideoCard> = arrayListOf()
}
