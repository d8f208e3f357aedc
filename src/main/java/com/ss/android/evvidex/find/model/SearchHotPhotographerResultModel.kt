/*
 * Gson-mapped page of SiteEntity authors read from author_list. The more flag defaults to false
 * when absent.
 */
package com.ss.android.evvidex.find.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.entity.SiteEntity

import java.io.Serializable

class SearchHotPhotographerResultModel : Serializable {
    @SerializedName("author_list")
    var authors = arrayListOf<SiteEntity>()
    @SerializedName("more")
    var more = false
}
