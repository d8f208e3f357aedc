/*
 * Gson-mapped page of follow-feed cards. Missing keys leave the defaults: zero counts, an empty
 * list, more set to true and type set to "following".
 */
package com.ss.android.evvidex.feed.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class FollowListResultNew : Serializable {
    @SerializedName("before_timestamp")
    var beforeTimestamp = 0

    @SerializedName("new_activities")
    var new_activities = 0

    @SerializedName("activity_list")
    var followList = ArrayList<FeedCard>()

    /**
     * A response without this key therefore reads as having more pages.
     */
    @SerializedName("more")
    var more = true

    @SerializedName("type")
    var dataType = "following"
}
