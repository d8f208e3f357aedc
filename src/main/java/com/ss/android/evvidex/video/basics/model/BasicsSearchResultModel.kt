/*
 * Carries one page of search results: a count, the feed cards read from the workList key, and a
 * flag read from the more key.
 */
package com.ss.android.evvidex.video.basics.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable
import java.util.ArrayList

@KeepClassAndMembers
class BasicsSearchResultModel : Serializable {
    @SerializedName("counts")
    var count: Int = 0
    @SerializedName("workList")
    var feedList: ArrayList<FeedCard>? = ArrayList()
    @SerializedName("more")
    var more: Boolean = false
}
