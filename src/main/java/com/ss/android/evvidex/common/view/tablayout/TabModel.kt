/*
 * A Serializable tab description read by Gson from the JSON keys name, type, red_dot and bubble;
 * absent keys leave the empty-string or false defaults.
 */
package com.ss.android.evvidex.common.view.tablayout

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

import kotlin.jvm.JvmField

@KeepClassAndMembers
open class TabModel : Serializable {
    /**
     * Used as the tab's text label by TabLayoutViewTest.
     */
    @SerializedName("name")
    @JvmField
    var name: String = ""


    @SerializedName("type")
    @JvmField
    var type: String = ""

    @SerializedName("red_dot")
    @JvmField
    var isRedDot: Boolean = false

    @SerializedName("bubble")
    @JvmField
    var bubble: String = ""


}
