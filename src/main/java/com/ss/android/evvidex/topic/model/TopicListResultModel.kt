/*
 * Wraps one Gson-parsed page of tags read from the list key, exposing them through a tagList that
 * never returns null.
 */
package com.ss.android.evvidex.topic.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.TagModel
import java.io.Serializable

class TopicListResultModel : Serializable {

    var more: Boolean = false

    @SerializedName("list")
    private var rawTagList: ArrayList<TagModel>? = null

    /**
     * Returns a new empty list on each call while rawTagList is null, so items added to that list
     * are not kept.
     */
    val tagList: ArrayList<TagModel>
        get() = ((if (rawTagList != null) rawTagList else ArrayList<TagModel>()) as ArrayList<TagModel>?)!!
}
