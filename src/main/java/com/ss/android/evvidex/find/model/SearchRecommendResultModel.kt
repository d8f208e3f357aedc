/*
 * Gson model for search recommendations: the events and tags keys both parse into SearchTagModel
 * lists, and the author key fills hotUserList with SiteModel entries; each list starts empty.
 */
package com.ss.android.evvidex.find.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.SiteModel
import com.ss.android.evvidex.common.model.bean.SearchTagModel
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class SearchRecommendResultModel : Serializable {
    @SerializedName("events")
    @JvmField
    var eventList = arrayListOf<SearchTagModel>()
    @SerializedName("tags")
    @JvmField
    var tagList = arrayListOf<SearchTagModel>()
    @SerializedName("author")
    @JvmField
    var hotUserList = arrayListOf<SiteModel>()
}
