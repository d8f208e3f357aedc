/*
 * Gson-mapped, serializable result that holds the TagModel entries read from the "topics" key and
 * a paging flag read from "has_more".
 */
package com.ss.android.evvidex.detail.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.TagModel

import java.io.Serializable

import kotlin.jvm.JvmField

class DetailTagListResult : Serializable {
    @SerializedName("topics")
    @JvmField
    var topics: ArrayList<TagModel> = ArrayList()

    @SerializedName("has_more")
    var more: Boolean = false
}
