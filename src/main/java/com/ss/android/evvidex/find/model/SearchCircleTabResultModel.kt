/*
 * Holds one page of circle search results read by Gson: the circle list under the key data and a
 * paging timestamp.
 */
package com.ss.android.evvidex.find.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

import kotlin.jvm.JvmField

@KeepClassAndMembers
class SearchCircleTabResultModel : Serializable {
    @SerializedName("data")
    @JvmField
    var data = CircleListModel()

    @SerializedName("beforeTimestamp")
    @JvmField
    var beforeTimestamp = 0
}
