/*
 * Holds one page of the search-all feed read by Gson: a more-pages flag, a paging timestamp and
 * the card list under the JSON key data.
 */
package com.ss.android.evvidex.find.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

import kotlin.jvm.JvmField

@KeepClassAndMembers
class SearchAllResultModel : Serializable {
    /**
     * Defaults to true, so a response without this key still reports more pages.
     */
    @SerializedName("more")
    @JvmField
    var more = true

    @SerializedName("beforeTimestamp")
    @JvmField
    var beforeTimestamp = 0

    @SerializedName("data")
    @JvmField
    var feedModel = FeedCardListModel()
}
