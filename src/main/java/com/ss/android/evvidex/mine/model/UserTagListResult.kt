/*
 * Gson-mapped page of tags with a has_more flag, a total count and a topics list; any key that is
 * absent keeps the default shown.
 */
package com.ss.android.evvidex.mine.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.TagModel

import java.io.Serializable
import java.util.ArrayList

import kotlin.jvm.JvmField

class UserTagListResult : Serializable {
    @SerializedName(value = "has_more")
    @JvmField
    var more = false

    @SerializedName(value = "total")
    @JvmField
    var total = 0

    @SerializedName(value = "topics")
    @JvmField
    var topics = ArrayList<TagModel>()
}
