/*
 * Gson-mapped page of FeedCard works with a count, the work_list, a more flag and a
 * before_timestamp value.
 */
package com.ss.android.evvidex.mine.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable
import java.util.ArrayList

import kotlin.jvm.JvmField

@KeepClassAndMembers
class UserWorksListResultModel : Serializable {
    @SerializedName(value = "count")
    @JvmField
    var counts = 0

    @SerializedName(value = "work_list")
    @JvmField
    var workList: List<FeedCard>? = ArrayList()

    /**
     * This defaults to true, so a response that lacks the more key is read as having further
     * pages.
     */
    @SerializedName(value = "more")
    @JvmField
    var more = true

    @SerializedName(value = "before_timestamp")
    var beforeTimestamp: Int = 0
}
