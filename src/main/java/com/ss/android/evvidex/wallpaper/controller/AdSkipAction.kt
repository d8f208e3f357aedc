/*
 * When invoked, reports a "skip" click through TCAttendenceAdLogHelper, tagged with the stored
 * page name.
 */
package com.ss.android.evvidex.wallpaper.controller

import com.ss.android.evvidex.common.util.TCAttendenceAdLogHelper

internal class AdSkipAction(private val pageName: String) :
    () -> Unit {
    override fun invoke() {
        TCAttendenceAdLogHelper.clickAttendenceAd("skip", pageName)
    }
}
