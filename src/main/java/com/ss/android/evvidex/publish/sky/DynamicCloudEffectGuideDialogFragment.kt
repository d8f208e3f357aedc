/*
 * Shows a dialog that plays a video bundled with the app in a loop and runs an optional callback
 * when it is dismissed. Playback starts as soon as the content view is added. It starts again on
 * resume and when the fragment becomes visible, and pauses on pause or when hidden. Touching
 * outside the dialog does not close it, and it cannot be cancelled, so it closes only through an
 * explicit dismiss.
 */
package com.ss.android.evvidex.publish.sky

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.VideoView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.InnerCloseIconDialogFragment

class DynamicCloudEffectGuideDialogFragment(
    private val whenDismiss: (() -> Unit)? = null
) : InnerCloseIconDialogFragment() {
    private lateinit var mVideoView: VideoView
    private var started = false;

    override fun addContentView(inflater: LayoutInflater, viewGroup: ViewGroup?) {
        val rootView = inflater.inflate(
            R.layout.dialog_dynamic_cloud_effect_guide,
            viewGroup,
            true
        )

        mVideoView = rootView.findViewById(R.id.cloud_effect_guide_vv_video)
        // Puts the video surface on top of its window so the dialog's own layers do not cover the
        // video.
        mVideoView.setZOrderOnTop(true)

        startPlay()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.setCanceledOnTouchOutside(false)
        // With cancelling turned off, the back key does not close the dialog; whenDismiss runs
        // only through onDismiss after an explicit dismiss.
        isCancelable = false
    }

    private fun startPlay() {
        if (activity != null) {
            // Builds an android.resource URI to the raw video in this app's package; nothing
            // happens while no activity is attached.
            mVideoView.setVideoURI(Uri.parse("android.resource://${activity!!.packageName}/${R.raw.cloud_effect_guide}"))
            mVideoView.setOnPreparedListener { mp ->
                started = true
                mp.isLooping = true
            }
            mVideoView.start()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        whenDismiss?.invoke()
    }

    override var mUseMaxWidth: Boolean = true

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Responds only after playback has been prepared once and while the view exists.
        if (started && isViewValid() && isViewCreated) {
            if (isVisibleToUser) {
                startPlay()
            } else {
                mVideoView.pause()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        startPlay()
    }

    override fun onPause() {
        super.onPause()
        mVideoView.pause()
    }

}
