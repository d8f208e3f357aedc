/*
 * Gson model for a tag search page: the data key fills tagList, and more defaults to true, so a
 * response without that key reads as having more.
 */
package com.ss.android.evvidex.find.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.SearchTagModel
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class SearchTagResultModel : Serializable {
    @SerializedName("beforeTimestamp")
    @JvmField
    var beforeTimestamp: Int = 0
    @SerializedName("data")
    @JvmField
    var tagList = arrayListOf<SearchTagModel>()
    @SerializedName("more")
    @JvmField
    var more: Boolean = true
}
