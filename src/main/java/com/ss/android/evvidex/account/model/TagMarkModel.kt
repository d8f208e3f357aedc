/*
 * One selectable tag, with its id, name and url parsed from "tag_id", "tag_name" and "url", plus a
 * checked flag.
 */
package com.ss.android.evvidex.account.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable
import kotlin.jvm.JvmField

@KeepClassAndMembers
class TagMarkModel : Serializable {

    @JvmField
    @SerializedName("tag_id")
    var tagId: Int = 0

    @JvmField
    @SerializedName("tag_name")
    var tagName: String = ""

    @JvmField
    @SerializedName("url")
    var url: String = ""

    @JvmField
    var checked = false
}
