package com.ss.android.evvidex.photomovie.domain

import com.ss.android.evvidex.common.util.LogcatUtils

/**
 * Debug log lines of the photo movie templates.
 */
object DebugLog {

    @JvmStatic
    fun log(message: String) {
        LogcatUtils.d("DebugLog", message)
    }
}
