/*
 * Gson-mapped, Serializable topic item; workCount and needCreate read the snake_case JSON keys
 * works_count and need_create.
 */
package com.ss.android.evvidex.publish.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RecommendTopicItemModel : Serializable {
    var id = 0
    var name = ""
    var icon = ""
    var views = 0

    @SerializedName("works_count")
    var workCount = 0

    @SerializedName("need_create")
    var needCreate = false
}
