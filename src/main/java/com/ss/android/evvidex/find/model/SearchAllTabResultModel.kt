/*
 * Holds a search-all tab response read by Gson: the list of typed sections plus the search and
 * request ids.
 */
package com.ss.android.evvidex.find.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

import kotlin.jvm.JvmField

@KeepClassAndMembers
class SearchAllTabResultModel : Serializable {

    /**
     * Each section carries its own type, and generateSearchAllItems expands each section into
     * rows.
     */
    @SerializedName("data")
    @JvmField
    var data = ArrayList<SearchAllListModel>()

    @SerializedName("search_id")
    var searchId: String? = ""

    @SerializedName("request_id")
    var requestId: String? = ""
}
