/*
 * Gson-mapped tag with a nullable id and name; both stay null when the JSON omits them, unlike the
 * empty-string defaults elsewhere.
 */
package com.ss.android.evvidex.common.model.bean

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class WallpaperTagModel : Serializable {
    @SerializedName("tag_id")
    var tagId: Int? = null

    @SerializedName("tag_name")
    var tagName: String? = null
}
