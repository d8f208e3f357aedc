/*
 * Holds one page of course search results that Gson maps from the JSON keys beforeTimestamp, posts
 * and more.
 */
package com.ss.android.evvidex.find.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

import kotlin.jvm.JvmField

@KeepClassAndMembers
class SearchCourseResultModel : Serializable {
    @SerializedName("beforeTimestamp")
    @JvmField
    var beforeTimestamp: Int = 0
    @SerializedName("posts")
    @JvmField
    var postList = arrayListOf<PostCard>()
    /**
     * Defaults to true, so a response without this key reads as having more pages.
     */
    @SerializedName("more")
    @JvmField
    var more = true
}
