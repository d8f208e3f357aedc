/*
 * Serializable holder for the post cards that Gson reads from "high_images"; the list starts
 * empty.
 */
package com.ss.android.evvidex.feed.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.PostCard
import java.io.Serializable

class FeedHotContributionModel: Serializable {
    @SerializedName("high_images")
    var highImages: ArrayList<PostCard> = ArrayList()
}
