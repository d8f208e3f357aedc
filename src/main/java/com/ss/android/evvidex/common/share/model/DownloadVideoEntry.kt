/*
 * Serializable record of where a video download was started, carrying an optional int and string
 * argument; the companion constants are the entryPosition values defined here.
 */
package com.ss.android.evvidex.common.share.model

import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class DownloadVideoEntry(
        val entryPosition: String,
        val argInt:Int = 0,
        val argString:String? = null): Serializable {
    companion object {
        const val ENTRY_POSITION_VIDEO_SHARE_DY = "video_share_dy"
        const val ENTRY_POSITION_CLOUD_SHARE_DY = "cloud_share_dy"
        const val ENTRY_POSITION_FILM = "film"
        const val ENTRY_POSITION_CLOUD_TO_GIF = "cloud_to_gif"
        const val ENTRY_POSITION_VIDEO_DOWNLOAD_NEW_FILM = "video_download_new_film"
    }
}
