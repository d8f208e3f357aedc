/*
 * Holds the channel_setting object from the settings JSON: Gson reads default_open_url and
 * default_skip_login into it, and a missing key keeps the empty URL or true.
 */
package com.ss.android.evvidex.application

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

import kotlin.jvm.JvmField

@KeepClassAndMembers
class AppChannelSettingModel : Serializable{
    @SerializedName("default_open_url")
    @JvmField
    var defaultOpenUrl: String = ""

    @SerializedName("default_skip_login")
    @JvmField
    var defaultSkipLogin: Boolean = true
}
