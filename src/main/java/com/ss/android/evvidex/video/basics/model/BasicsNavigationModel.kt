/*
 * Holds one navigation entry, its name and type filled from same-named JSON keys, each defaulting
 * to empty.
 */
package com.ss.android.evvidex.video.basics.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class BasicsNavigationModel : Serializable {
    @SerializedName("name")
    var name: String? = ""
    @SerializedName("type")
    var type: String? = ""
}
