/*
 * Holds one page of tag results parsed by Gson: a total count, whether more pages exist (from
 * has_more), and the tags from list.
 */
package com.ss.android.evvidex.topic.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.TagModel
import java.io.Serializable

class TopicCollectionListResultModel : Serializable {
    var total: Int = 0
    @SerializedName("has_more")
    var more: Boolean = false
    @SerializedName("list")
    var tagList: ArrayList<TagModel>? = null
}
