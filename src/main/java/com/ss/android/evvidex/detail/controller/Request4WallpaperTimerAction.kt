/*
 * Timer callback that shows the push hint dialog with the push_text_3 string, taking the page name
 * and dialog factory from the fragment of the given WallpaperRequestHandler.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.R
import rx.functions.Action1

/**
 * @className: Request4WallpaperTimerAction
 * @packageName: com.ss.android.evvidex.detail.controller
 */
class Request4WallpaperTimerAction(private val handler: WallpaperRequestHandler) : Action1<Long> {
    override fun call(aLong: Long?) {
        // The fragment may no longer be active when the timer fires; in that case this check skips
        // the dialog.
        if (handler.fragment.isActive()) {
            handler.fragment.mDialogFactory
                .showPushHitDialog(
                    handler.fragment.pageName,
                    handler.fragment.getString(R.string.push_text_3)
                )
        }
    }

}
