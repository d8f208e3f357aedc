package com.ss.android.evvidex.mine.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.PostModel
import java.io.Serializable

/**
 * One entry of the user's reward record: amount (in hundredths), what it was for, and when.
 */
class MyRewardModel : Serializable {
    @SerializedName("fee")
    var fee: Int = 0

    @SerializedName("type")
    var type: String? = null

    @SerializedName("image")
    var image: String? = null

    @SerializedName("post")
    var post: PostModel? = null

    @SerializedName("is_video")
    var isVideo: Boolean = false

    @SerializedName("rewarded_at")
    var rewardedAt: String = ""

    @SerializedName("description")
    var description: String? = null

    fun isRedPacketType(): Boolean = type == TYPE_RED_PACKET

    companion object {
        const val TYPE_RED_PACKET = "red_packet"
    }
}
