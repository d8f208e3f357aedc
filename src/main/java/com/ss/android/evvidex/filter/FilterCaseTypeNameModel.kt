/*
 * One filter category name, read by Gson from the JSON key "type".
 */
package com.ss.android.evvidex.filter

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class FilterCaseTypeNameModel : Serializable {
    // 分类名称 比如 黑白
    @SerializedName("type")
    var filterType: String = ""

}
