/*
 * Serializable data event pairing an integer state with a content id.
 */
package com.ss.android.evvidex.comment.eventbus

import java.io.Serializable

data class DownloadVideoDownloadStateEvent(@JvmField var state: Int, @JvmField var contentId: String) : Serializable {
}
