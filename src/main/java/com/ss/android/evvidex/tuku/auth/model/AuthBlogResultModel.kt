/*
 * Holds the image count that Gson reads from the st_img_count JSON field, staying 0 when that
 * field is absent.
 */
package com.ss.android.evvidex.tuku.auth.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class AuthBlogResultModel :Serializable{
    @SerializedName("st_img_count")
    var authPicCount : Int = 0
}
