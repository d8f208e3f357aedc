/*
 * Gson model for a post search response: beforeTimestamp is 0 when absent, and data starts as a
 * new PostListModel.
 */
package com.ss.android.evvidex.find.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class SearchPostResultModel : Serializable {
    @SerializedName("beforeTimestamp")
    @JvmField
    var beforeTimestamp: Int = 0
    @SerializedName("data")
    @JvmField
    var data = PostListModel()
}
