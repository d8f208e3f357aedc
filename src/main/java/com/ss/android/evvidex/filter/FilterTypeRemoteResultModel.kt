/*
 * Gson-mapped top-level response of the filter list request; the list stays null when the JSON has
 * no filter_list field.
 */
package com.ss.android.evvidex.filter

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class FilterTypeRemoteResultModel: Serializable {
    @SerializedName("filter_list")
    var filterTypeRemoteList: ArrayList<FilterTypeRemoteModel>? = null
}
