/*
 * Gson-mapped upload credentials: keys, session token, access header value and upload space, all
 * nullable, plus an expiry in milliseconds. auth and the last four fields carry no SerializedName,
 * so under Gson's default naming they map by their Kotlin names.
 */
package com.ss.android.evvidex.main.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class VideoUploadAuthModel : Serializable {

    @SerializedName("access_key")
    var accessKey: String? = null

    @SerializedName("secret_key")
    var secretKey: String? = null

    @SerializedName("session_token")
    var sessionToken: String? = null

    @SerializedName("x-tt-access")
    var ttAccess: String? = null

    @SerializedName("upload_space")
    var uploadSpace: String? = null

    var auth: String? = null

    @SerializedName("expire")
    var expireTimeMillis: Long = 7200000L // 单位毫秒 2 * 3600 * 1000

    // Read by the publish log; unset, the publish counts as a success with no extra duration.
    var localVideoUrl: String? = null
    var videoDurationSec: Int = 0
    var success: Boolean? = null
    var extraDuration: Int? = null
}
