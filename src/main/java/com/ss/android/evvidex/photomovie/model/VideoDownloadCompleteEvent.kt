/*
 * Read-only record pairing a download entry with the resulting file path and a success flag.
 */
package com.ss.android.evvidex.photomovie.model

import com.ss.android.evvidex.common.share.model.DownloadVideoEntry

class VideoDownloadCompleteEvent (
        val entryPosition: DownloadVideoEntry,
        val filepath: String,
        val success: Boolean) {

}
