/*
 * Holds the check-in entry that UserTemplateResult.parseItems builds with Gson. The redirect_url
 * and button_title JSON keys map to camel-case fields, and any missing key keeps its empty string.
 */
package com.ss.android.evvidex.mine.home.template

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

/**
 * 现实成就、签到签到 bean
 */
@KeepClassAndMembers
class UserTemplateCheckIn : Serializable {
    var description: String? = ""
    var icon: String? = ""
    @SerializedName("redirect_url")
    var redirectUrl: String? = ""
    @SerializedName("button_title")
    var buttonTitle: String? = ""
}
