/*
 * Rx action that shows the push prompt dialog, using the push_text_3 string resource and the
 * lifecycle's page name. It only acts while the lifecycle is active.
 */
package com.ss.android.evvidex.publish.func

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.resourceString
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.common.util.toPageRefer
import platform.http.PageLifecycle
import rx.functions.Action1

internal class Request4WallpaperPushAction(
    private val lifecycle: PageLifecycle
) : Action1<Long> {
    override fun call(t: Long?) {
        // The dialog is skipped when the lifecycle is not active, so an emission after the page is
        // no longer active shows nothing.
        if (lifecycle.isActive) {
            lifecycle.toDialogFactory()?.showPushHitDialog(lifecycle.toPageRefer()?.pageName ?: "", R.string.push_text_3.resourceString)
        }
    }
}
