/*
 * Gson model for the watercolor list response. "data" maps to dataList, which stays null when the
 * key is absent.
 */
package com.ss.android.evvidex.smash.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class WaterColorResult : Serializable {
    @SerializedName("data")
    var dataList: ArrayList<WaterColorItemModel>? = null
}
