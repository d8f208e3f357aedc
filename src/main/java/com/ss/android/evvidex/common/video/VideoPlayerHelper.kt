package com.ss.android.evvidex.common.video

import android.content.Context

import com.ss.ttvideoengine.TTVideoEngine

/**
 * Sets up the video engine once for the whole app.
 */
object VideoPlayerHelper {

    private var initialized = false

    @JvmStatic
    fun init(context: Context) {
        if (initialized) {
            return
        }
        initialized = true
        // Play-info addresses are resolved by the system DNS, not the engine's HTTP DNS.
        TTVideoEngine.setHTTPDNSFirst(false)
    }
}
