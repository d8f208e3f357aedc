/*
 * Seek completion callback for the video engine that ignores the result, whether the seek
 * succeeded or not.
 */
package com.ss.android.evvidex.detail.view

import com.ss.ttvideoengine.SeekCompletionListener

internal class PicDetailViewSeekCompletionListener : SeekCompletionListener {
    override fun onCompletion(success: Boolean) {}
}
