/*
 * An Action0 that shows toastText as a centered toast when run and does nothing if the text is
 * empty.
 */
package com.ss.android.evvidex.wallpaper.controller

import platform.android.util.ToastUtils
import platform.util.action.Action0

class WallpaperToastAction(private val toastText: String) : Action0 {
    override fun action() {
        if (toastText != "")
            ToastUtils.showCenter(toastText, 1)
    }
}
