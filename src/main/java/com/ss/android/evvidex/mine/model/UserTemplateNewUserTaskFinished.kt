/*
 * Gson-mapped result of a finished task: a description, a button title, an icon and a redirect
 * link, each a nullable string that starts empty.
 */
package com.ss.android.evvidex.mine.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UserTemplateNewUserTaskFinished : Serializable {
    @SerializedName(value = "description")
    var description: String? = ""

    @SerializedName(value = "button_title")
    var buttonText: String? = ""

    @SerializedName(value = "icon")
    var iconUrl: String? = ""

    @SerializedName(value = "redirect_url")
    var redirectUrl: String? = ""

}
