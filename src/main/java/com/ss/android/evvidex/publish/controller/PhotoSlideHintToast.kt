/*
 * When run, shows the photo slide hint toast centred on screen with a duration argument of 3500.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.R

import platform.android.util.ToastUtils

internal object PhotoSlideHintToast : Runnable {
    override fun run() {
        ToastUtils.showCenter(R.string.photo_slide_hint, 3500)
    }
}
