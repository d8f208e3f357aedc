/*
 * A Serializable popup toast payload parsed with Gson, with snake_case JSON keys mapped through
 * SerializedName. Every field starts as an empty string but may become null after parsing.
 */
package com.ss.android.evvidex.common.base

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class WebSocketPopupToastMessage : Serializable {
    var title: String? = ""
    var coins: String? = ""
    var content: String? = ""
    @SerializedName("icon_url")
    var iconUrl: String? = ""
    @SerializedName("button_text")
    var buttonText: String? = ""
    @SerializedName("button")
    var button: String? = ""
    @SerializedName("link_url")
    var linkUrl: String? = ""
}
