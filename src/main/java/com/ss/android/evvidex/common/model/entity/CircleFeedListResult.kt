/*
 * Holds one page of a circle feed, parsed by Gson on top of the base feed result: a next value, a
 * url, tag id and name, cover image URL, post count and a followed flag.
 */
package com.ss.android.evvidex.common.model.entity

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class CircleFeedListResult : FeedListResult(), Serializable {
    @SerializedName("next")
    var next: String? = null

    var url: String? = null

    @SerializedName("tag_id")
    var tagId: String? = null

    @SerializedName("tag_name")
    var tagName: String? = null

    @SerializedName("cover_url")
    var coverUrl: String? = null

    /**
     * Read from the JSON key posts and kept as a string.
     */
    @SerializedName("posts")
    var postCount: String? = null

    // 圈子是否已关注
    var subscribed: Boolean = false
}
