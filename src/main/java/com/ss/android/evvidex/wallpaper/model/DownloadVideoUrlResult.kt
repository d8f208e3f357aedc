/*
 * Holds the original video CDN URL that Gson reads from JSON; it stays empty when the field is
 * absent.
 */
package com.ss.android.evvidex.wallpaper.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

@KeepClassAndMembers
class DownloadVideoUrlResult {

    @SerializedName("OriginalVideoCdnUrl")
    var OriginalVideoCdnUrl: String = ""
}
