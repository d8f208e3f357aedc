/*
 * When the bottom dialog's confirm button is clicked, deletes the listener's video card through
 * its functions, whose lifecycle must be set.
 */
package com.ss.android.evvidex.publish.func

import com.ss.android.evvidex.common.dialog.controller.ConfirmBottomDialogFragment

/**
 * 视频分享中确认删除视频的listener
 */
class VideoShareConfirmListener(private val listener: TCUserFunctions.VideoShareClickListener) :
    ConfirmBottomDialogFragment.ConfirmBottomDialogListener {
    override fun onConfirmClick() {
        listener.functions.deleteVideo(listener.functions.lifecycle!!, listener.mVideoCard)
    }
}
