/*
 * Dismissal callback that clears the fragment's dialog flag, letting the next screenshot show the
 * confirm dialog again.
 */
package com.ss.android.evvidex.feed.controller

/**
 * @className: FollowFragmentScreenShotConfirmDismissAction
 */
internal class FollowFragmentScreenShotConfirmDismissAction(
    private val listener: FollowFragmentScreenShotListener
)
    : () -> Unit
{
    override fun invoke() {
        listener.fragment.isScreenConfirmDialogShow = false
    }
}
