/*
 * Handles the ad verification result. On success it logs a "finish" click and then runs
 * downloadAllowed. Every result, success or failure, is also written to logcat.
 */
package com.ss.android.evvidex.wallpaper.controller

import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.TCAttendenceAdLogHelper

internal class AdVerifyAction(private val pageName: String, val downloadAllowed: () -> Unit) :
    (Boolean) -> Unit {
    override fun invoke(verifySuccess: Boolean) {
        if (verifySuccess) {
            TCAttendenceAdLogHelper.clickAttendenceAd("finish", pageName)
            downloadAllowed.invoke()
        }
        LogcatUtils.i("showAdVideo page_picture verifySuccess:${verifySuccess}")
    }
}
