/*
 * Holds the interest and content-type tag lists plus a count limit, parsed from "interest_tags",
 * "content_type" and "count_limit".
 */
package com.ss.android.evvidex.account.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class NewUserLandingTagModel : Serializable{

    /**
     * Stays 10 when "count_limit" is missing.
     */
    @SerializedName("count_limit")
    var interestTagLimit = 10

    @SerializedName("interest_tags")
    var interestTags = arrayListOf<ItemLandingTagModel>()

    @SerializedName("content_type")
    var contentTypeTags = arrayListOf<ItemLandingTagModel>()
}
