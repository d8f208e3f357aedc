/*
 * Serializable bean describing a moment card. Hyphenated JSON keys are mapped by SerializedName,
 * while `moment`, `title`, `content` and `storagePermissionOpen` are matched by their field names.
 */
package com.ss.android.evvidex.feed.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.lorriren.moment.TCMoment

import java.io.Serializable

@KeepClassAndMembers
class MomentCard : Serializable {
    var moment: TCMoment? = null
    @SerializedName("moment-album")
    var momentAlbum: Boolean = false
    var storagePermissionOpen: Boolean = false
    var title: String? = ""
    var content: String? = ""
    @SerializedName("background-open")
    var backgroundOpen: String? = ""
    @SerializedName("background-close")
    var backgroundClose: String? = ""
}
