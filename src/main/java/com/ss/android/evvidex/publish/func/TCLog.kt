package com.ss.android.evvidex.publish.func

import android.util.Log

/**
 * Debug trace of the user functions (follow, like), on logcat.
 */
object TCLog {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
