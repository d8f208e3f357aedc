package com.ss.android.evvidex.common.model.bean

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

/**
 * One picture of a music template: its url, and where it was cached on this device once
 * downloaded (empty until then).
 */
@KeepClassAndMembers
class MusicTemplateImageItem : Serializable {
    @SerializedName("url")
    var url: String? = ""

    @SerializedName("local_path")
    var localPath: String? = ""
}
