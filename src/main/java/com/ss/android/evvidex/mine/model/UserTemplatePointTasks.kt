/*
 * Gson-mapped task header (description, button title, icon, redirect) plus a content list of
 * UserTemplatePointTaskItem.
 */
package com.ss.android.evvidex.mine.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class UserTemplatePointTasks : Serializable {

    /**
     * The description, buttonTitle and redirectUrl fields are non-null String, while iconUrl is
     * nullable.
     */
    @SerializedName(value = "description")
    var description = ""

    @SerializedName(value = "button_title")
    var buttonTitle = ""

    @SerializedName(value = "icon")
    var iconUrl: String? = ""

    @SerializedName(value = "redirect_url")
    var redirectUrl = ""

    @SerializedName(value = "content")
    var taskLists: List<UserTemplatePointTaskItem>? = ArrayList()
}
