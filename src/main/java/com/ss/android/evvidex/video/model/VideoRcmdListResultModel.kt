/*
 * Holds one Gson-mapped page of recommended feed cards, with a more-pages flag and a timestamp
 * value.
 */
package com.ss.android.evvidex.video.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

import kotlin.jvm.JvmField

@KeepClassAndMembers
open class VideoRcmdListResultModel : Serializable {
    @SerializedName("feedList")
    @JvmField
    var feedList = arrayListOf<FeedCard>()

    @SerializedName("more")
    @JvmField
    var more = true

    @SerializedName("before_timestamp")
    @JvmField
    var beforeTimestamp = 0
}
