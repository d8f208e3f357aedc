/*
 * Reports whether the ad video loaded, along with its error text, through TCAttendenceAdLogHelper
 * for the stored page, then writes the load flag to logcat.
 */
package com.ss.android.evvidex.wallpaper.controller

import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.TCAttendenceAdLogHelper

internal class AdVideoLoadAction(private val pageName: String) :
    (Boolean, String) -> Unit {
    override fun invoke(loadSuccess: Boolean, error: String) {
        TCAttendenceAdLogHelper.showAdwhenDownloadWallpaper(pageName, loadSuccess, error)
        LogcatUtils.i("showAdVideo page_picture loadSuccess:${loadSuccess}")
    }
}
