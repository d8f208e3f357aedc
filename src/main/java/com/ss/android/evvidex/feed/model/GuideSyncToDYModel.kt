/*
 * Serializable bean where only headerImgUrl is remapped to header_img_url, and every field
 * defaults to an empty string.
 */
package com.ss.android.evvidex.feed.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class GuideSyncToDYModel : Serializable {
    var title = ""

    @SerializedName("header_img_url")
    var headerImgUrl = ""
    var content = ""
    var icon = ""
    var postId = ""
    var type = ""

}
