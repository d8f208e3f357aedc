/*
 * One page of tag posts read by Gson: the cards, a more flag, a timestamp cursor and a next value.
 * Defaults are an empty list, true, 0 and "".
 */
package com.ss.android.evvidex.feed.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.FeedCard
import java.io.Serializable

class TagPostListResultModel : Serializable {
    @JvmField
    @SerializedName("feedList")
    var feedList: ArrayList<FeedCard> = arrayListOf<FeedCard>()

    @JvmField
    @SerializedName("more")
    var more: Boolean = true

    @JvmField
    @SerializedName("beforeTimestamp")
    var beforeTimestamp = 0

    var next: String? = ""
}
