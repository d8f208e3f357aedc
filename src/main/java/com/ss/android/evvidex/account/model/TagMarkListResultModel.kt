/*
 * Gson target for a tag list response: the "count" value and the "tagmarks" array, which default
 * to 0 and an empty list.
 */
package com.ss.android.evvidex.account.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import kotlin.jvm.JvmField

@KeepClassAndMembers
class TagMarkListResultModel {

    @SerializedName("count")
    @JvmField
    var count: Int = 0

    @SerializedName("tagmarks")
    @JvmField
    var tagList: ArrayList<TagMarkModel> = arrayListOf()
}
