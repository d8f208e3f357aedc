/*
 * A Gson-mapped response holding welcome-screen resources. The app and app_timing keys give
 * TCWelcomeResource lists, welcome_ads gives integers, and each list stays null when its key is
 * missing.
 */
package com.ss.android.evvidex.main.welcome

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class TCWelcomeResourceResult : Serializable {

    var app: List<TCWelcomeResource>? = null
    @SerializedName("welcome_ads")
    var welcomeAds: List<Int>? = null

    @SerializedName("app_timing")
    var appTiming: List<TCWelcomeResource>? = null

    /**
     * The key mixes letter case, so it must match the JSON exactly.
     */
    @SerializedName("app_timing_Shown")
    var appTimingShown: Boolean = false
}
