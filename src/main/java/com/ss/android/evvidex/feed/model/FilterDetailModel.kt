/*
 * Gson-mapped Serializable bean for one filter, with every field defaulting to zero or an empty
 * string when its key is missing.
 */
package com.ss.android.evvidex.feed.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FilterDetailModel : Serializable {
    @SerializedName("filter_id")
    var filterId = 0
    @SerializedName("user_count")
    var userCount = 0
    /**
     * This field is filled from the filter_type_name key.
     */
    @SerializedName("filter_type_name")
    var filterTypeId = ""
    var name = ""
    var description = ""
    @SerializedName("preview_url")
    var previewUrl = ""
}
