/*
 * Holds one course record that Gson fills from JSON and that stays Serializable; the JSON key
 * "price" lands in currentPrice.
 */
package com.ss.android.evvidex.feed.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class FeedExtraCourseResultModel : Serializable {
    @SerializedName("id")
    var id: String? = ""

    @SerializedName("title")
    var title: String? = ""

    @SerializedName("price")
    var currentPrice: Int? = 0

    /**
     * Both prices are plain integers with no unit or scale applied here.
     */
    @SerializedName("original_price")
    var originalPrice: Int? = 0

    @SerializedName("icon_url")
    var iconUrl: String? = ""
}
