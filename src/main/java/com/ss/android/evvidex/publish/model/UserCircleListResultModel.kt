/*
 * Serializable, Gson-mapped page of circle tags. @JvmField exposes circleList and moreDate as
 * plain Java fields, and moreDate stays true when the JSON has no more key.
 */
package com.ss.android.evvidex.publish.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

import kotlin.jvm.JvmField

@KeepClassAndMembers
class UserCircleListResultModel : Serializable {
    @JvmField
    @SerializedName("list")
    var circleList :ArrayList<TagModel>? = null

    @SerializedName("more")
    @JvmField
    var moreDate = true

    @SerializedName("before_timestamp")
    var beforeTimestamp =0
}
