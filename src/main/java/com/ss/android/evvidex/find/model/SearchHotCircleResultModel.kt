/*
 * Gson-mapped page of TagModel circles read from topic_list. The more flag defaults to false when
 * absent.
 */
package com.ss.android.evvidex.find.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.TagModel

import java.io.Serializable

class SearchHotCircleResultModel : Serializable {
    @SerializedName("topic_list")
    var circles = arrayListOf<TagModel>()
    @SerializedName("more")
    var more = false
}
