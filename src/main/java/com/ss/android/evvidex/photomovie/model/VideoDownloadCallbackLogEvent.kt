/*
 * Read-only record of one download callback: the entry, whether it succeeded and a reason string.
 */
package com.ss.android.evvidex.photomovie.model

import com.ss.android.evvidex.common.share.model.DownloadVideoEntry

class VideoDownloadCallbackLogEvent (
        val shareEntryPosition: DownloadVideoEntry,
        val success: Boolean,
        val reason: String) {
}
