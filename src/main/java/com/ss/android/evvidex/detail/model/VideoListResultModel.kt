/*
 * Open, serializable Gson model for a paged video list, holding the cards, a has-more flag and a
 * timestamp cursor.
 */
package com.ss.android.evvidex.detail.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable
import kotlin.jvm.JvmField

@KeepClassAndMembers
open class VideoListResultModel : Serializable {
    /**
     * Gson fills this from either the "videoList" or the "list" key.
     */
    @SerializedName(value = "videoList", alternate = ["list"])
    @JvmField
    var videoList: ArrayList<VideoCard> = ArrayList()

    /**
     * 分页标识：true表示还有更多数据、false表示是末页
     */
    @SerializedName("more")
    @JvmField
    var more: Boolean = false

    /**
     * Stored as a 32-bit Int, so the server value must fit that range; 0 when absent.
     */
    @SerializedName("before_timestamp")
    @JvmField
    var beforeTimestamp: Int = 0
}
