/*
 * Holds a main and a backup download URL, read from JSON by Gson and passable as Serializable.
 */
package com.ss.android.evvidex.publish.func

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class NewFilmDownloadUrlResult : Serializable {

    @SerializedName(value = "main_url")
    var mainUrl: String? =""

    @SerializedName(value = "backup_url")
    var backupUrl: String? =""


}
