/*
 * When invoked, reports a "download_app" click through TCAttendenceAdLogHelper, tagged with the
 * stored page name.
 */
package com.ss.android.evvidex.wallpaper.controller

import com.ss.android.evvidex.common.util.TCAttendenceAdLogHelper

internal class AdDownloadAppAction(private val pageName: String) :
    () -> Unit {
    override fun invoke() {
        TCAttendenceAdLogHelper.clickAttendenceAd("download_app", pageName)
    }
}
