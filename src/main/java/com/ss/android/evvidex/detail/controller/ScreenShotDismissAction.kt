/*
 * Resets the host fragment's isScreenConfirmDialogShow flag to false when invoked.
 */
package com.ss.android.evvidex.detail.controller

internal class ScreenShotDismissAction(val fragment: NewBlogDetailPicFragment) : () -> Unit {
    override fun invoke() {
        fragment.isScreenConfirmDialogShow = false
    }

}
