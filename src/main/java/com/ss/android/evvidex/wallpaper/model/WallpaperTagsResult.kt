/*
 * Gson-mapped holder for a response's "tags" array; tagList starts as an empty list, so an absent
 * key yields no tags rather than null.
 */
package com.ss.android.evvidex.wallpaper.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.WallpaperTagModel
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable
import java.util.ArrayList

import kotlin.jvm.JvmField

@KeepClassAndMembers
class WallpaperTagsResult : Serializable {
    @SerializedName("tags")
    @JvmField
    var tagList = ArrayList<WallpaperTagModel>()
}
