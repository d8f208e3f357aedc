/*
 * Shows submit progress as a ring and a percentage text in an overlay dialog. The user cannot
 * dismiss it. addContentView must run before setProgress, because the two views are lateinit.
 */
package com.ss.android.evvidex.publish.submit

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.OverlayDialogFragment
import widget.RingProgressView

class SubmitLoadingDialog : OverlayDialogFragment() {
    private lateinit var mProgressText: TextView
    private lateinit var mProgressView: RingProgressView

    override fun addContentView(inflater: LayoutInflater, container: ViewGroup?) {
        val bodyView = inflater.inflate(R.layout.dialog_video_submit_loading, container, true)

        mProgressText = bodyView.findViewById(R.id.progressText)
        mProgressView = bodyView.findViewById(R.id.beat_video_submit_pb_progress)

        // Back press and outside touches cannot close the dialog. A dim amount of 0 leaves the
        // screen behind it undimmed.
        isCancelable = false
        dialog.window.setDimAmount(0F)
    }

    /**
     * The value is passed to both views unchanged. For example, 42 gives a ring at 42 and the text
     * "42%".
     */
    fun setProgress(progress: Int) {
        mProgressView.setProgress(progress)
        mProgressText.text = "$progress%"
    }
}
