/*
 * Gson target for the list response. Each element holds a type and a raw entry that its parse
 * methods convert later.
 */
package com.ss.android.evvidex.paidCourse.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

/**
 * 付费课List
 */
@KeepClassAndMembers
class PaidCourseEntryListResultModel : Serializable {

    @SerializedName("item_list")
    var itemList: List<PaidCourseEntryResultModel>? = ArrayList()

}
