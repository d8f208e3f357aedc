/*
 * Holds one search-result tag, filled by Gson from snake_case JSON keys and serializable so it can
 * be handed between components; whether it counts as an event is computed from tagType and
 * eventType.
 */
package com.ss.android.evvidex.common.model.bean

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class SearchTagModel : Serializable {

    @SerializedName("tag_id")
    var tagId: Int? = null

    @SerializedName("tag_name")
    var tagName: String? = null

    @SerializedName("type")
    var tagType: String? = null

    @SerializedName("cover_url")
    var coverUrl: String? = ""

    @SerializedName("posts")
    var postCount = 0

    @SerializedName("participants")
    var participants = 0

    @SerializedName("is_following")
    var isFollowing = false

    @SerializedName("event_type")
    @JvmField
    var eventType = ""

    @SerializedName("apply_status")
    var applyStatus = -1

    private var isEvent = false
    fun setEvent(event: Boolean) {
        isEvent = event
    }

    // Derived from the tag type; the stored flag is not consulted
    fun isEvent(): Boolean {
        // Example: tagType "event" with eventType "" gives true, eventType "topic" gives false,
        // and a null tagType never matches.
        return if (tagType == "event" && eventType != "topic") {
            true
        } else false
    }
}
