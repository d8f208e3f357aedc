/*
 * Closes the fragment's progress dialog, reached through SwitchPostListCallback's cameraFragment,
 * when the action runs.
 */
package com.ss.android.evvidex.publish.camera

import platform.util.action.Action0

/**
 * @param callback com.ss.android.evvidex.publish.camera.SwitchPostListCallback
 */
internal class SwitchPostListDismissAction(private val callback: SwitchPostListCallback): Action0 {
    override fun action() {
        callback.cameraFragment.mDialogFactory.dissProgressDialog()
    }
}
