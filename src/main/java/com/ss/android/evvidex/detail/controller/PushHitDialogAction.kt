/*
 * Action that shows the push dialog with push_text_3 after it receives a Long.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.R

import rx.functions.Action1

class PushHitDialogAction(private val handler: Request4WallpaperHandler) : Action1<Long> {

    override fun call(aLong: Long) {
        // The dialog is skipped when the activity is no longer active, which avoids showing it on
        // a page that is gone.
        if (handler.activity.isActive) {
            handler.activity.mDialogFactory.showPushHitDialog(
                handler.activity.pageName,
                handler.activity.getString(R.string.push_text_3)
            )
        }
    }
}
