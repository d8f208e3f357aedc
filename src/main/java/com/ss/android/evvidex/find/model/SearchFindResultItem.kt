/*
 * One search result entry mapped from the JSON keys id, name and link_url. Any missing key keeps
 * that field's declared default.
 */
package com.ss.android.evvidex.find.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class SearchFindResultItem : Serializable {

    @SerializedName("id")
    var id: Long = 0
    @SerializedName("name")
    var name: String = ""
    @SerializedName("link_url")
    var linkUrl: String = ""
}
