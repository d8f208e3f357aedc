/*
 * Shows the become-top-user dialog and gives it the screen centre of mGoodWorkTv as the point the
 * dialog dismisses towards, stored in the activity's shared location array.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.main.model.TCDialogModel
import com.ss.android.evvidex.publish.view.PhotoPublishRichTitleView
import platform.http.PageLifecycle

/**
 * 展示成为TCTop用户弹窗
 */
internal class BecomeTopUserDialogAction(
    private val thisApply: PhotoPublishRichTitleView,
    private val activity: NewBasePublishActivity
) : Runnable {
    override fun run() {
        // getLocationOnScreen writes the top-left corner into the array; adding half the size
        // moves it to the centre, e.g. (100, 500) with size 200x60 becomes (200, 530).
        thisApply.mGoodWorkTv.getLocationOnScreen(activity.mBecomeTCTopUserViewLocation)
        activity.mBecomeTCTopUserViewLocation[0] += thisApply.mGoodWorkTv.width / 2
        activity.mBecomeTCTopUserViewLocation[1] += thisApply.mGoodWorkTv.height / 2

        // The cast throws ClassCastException unless the activity implements PageLifecycle.
        TCDialogs.showPublishBecomeTCTopUserDialog(activity as PageLifecycle, TCDialogModel().also {
            it.dismissPosition = activity.mBecomeTCTopUserViewLocation
        })
    }
}
