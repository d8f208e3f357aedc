/*
 * Gson model holding a single wallpaper URL read from the "url" key, empty by default.
 */
package com.ss.android.evvidex.detail.model

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

class WallpapeUrlResultModel {
    @SerializedName("url")
    @JvmField
    var wallpapeUrl = ""
}
