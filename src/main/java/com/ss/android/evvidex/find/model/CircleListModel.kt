/*
 * Holds a Gson-parsed, Serializable tag list result: a count read from "tags", the TagModel list
 * from "tag_list", and three search and request strings. Only the first three are exposed as plain
 * Java fields.
 */
package com.ss.android.evvidex.find.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

import kotlin.jvm.JvmField

@KeepClassAndMembers
class CircleListModel : Serializable{

    @SerializedName("tags")
    @JvmField var circles:Int = 0

    @SerializedName("tag_list")
    @JvmField var circleList:ArrayList<TagModel> = ArrayList()

    @SerializedName("search_id")
    @JvmField var searchId:String? = ""

    @SerializedName("request_id")
    var requestId:String? = ""

    @SerializedName("search_attached_info")
    var searchAttachedInfo:String? = ""
}
