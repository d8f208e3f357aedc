/*
 * Gson-mapped entry for one task. It has display strings (type, button text and link, description,
 * icon, text, redirect) and numeric fields for points, a daily limit, the count finished today,
 * influence and status. Every field is nullable and starts empty or zero.
 */
package com.ss.android.evvidex.mine.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UserTemplateNewUserTaskItem : Serializable {

    @SerializedName(value = "ad_type")
    var adType: String? = ""

    @SerializedName(value = "button_text")
    var buttonText: String? = ""

    @SerializedName(value = "button_url")
    var buttonUrl: String? = ""

    @SerializedName(value = "desc")
    var description: String? = ""

    @SerializedName(value = "icon_url")
    var iconUrl: String? = ""

    @SerializedName(value = "text")
    var text: String? = ""

    @SerializedName(value = "redirect_url")
    var redirectUrl: String? = ""

    /**
     * The numbers are Int? rather than Int, so readers must handle null even though each one
     * starts at 0.
     */
    @SerializedName(value = "point")
    var point: Int? = 0

    @SerializedName(value = "day_limit")
    var dayLimit: Int? = 0

    @SerializedName(value = "day_finish_num")
    var dayFinishedNum: Int? = 0

    @SerializedName(value = "influence")
    var influence: Int? = 0

    @SerializedName(value = "status")
    var status: Int? = 0

}
