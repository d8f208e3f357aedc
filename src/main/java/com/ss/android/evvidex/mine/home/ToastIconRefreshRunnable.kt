/*
 * Redraws the fragment's bubbles from its current dot info; when there is no dot info, it does
 * nothing.
 */
package com.ss.android.evvidex.mine.home

internal class ToastIconRefreshRunnable(private val task: ToastIconDownloadTask) : Runnable {
    override fun run() {
        task.fragment.mCurrentDotInfo?.let {
            task.fragment.updateCommonFuncBubbles(it)
        }
    }
}
