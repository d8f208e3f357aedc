/*
 * Gson-mapped wrapper around a PostListModel under the JSON key data. It starts as an empty
 * instance when the key is absent.
 */
package com.ss.android.evvidex.find.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

import kotlin.jvm.JvmField

@KeepClassAndMembers
class SearchCourseTabResultModel : Serializable{

    @SerializedName("data")
    @JvmField
    var data = PostListModel()
}
