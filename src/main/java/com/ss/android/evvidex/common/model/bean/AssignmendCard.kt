/*
 * Holds a link and its display text read from the JSON keys url and text, both empty when absent.
 */
package com.ss.android.evvidex.common.model.bean

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable
import kotlin.jvm.JvmField

@KeepClassAndMembers
open class AssignmendCard : Serializable {
    @SerializedName("url")
    @JvmField
    var linkeUrl: String = ""
    @SerializedName("text")
    @JvmField
    var text: String = ""
}
