/*
 * Integer play-state codes from -1 for unknown through 8, covering prepare, stall, play, pause,
 * seek.
 */
package com.ss.android.evvidex.common.video.view

object VideoPlayStatus {
    val UNKNOWN = -1
    val PREPARED = 0
    val STALLED = 1
    val PLAYING = 2
    val PAUSE = 3
    val RESUME = 4
    val STOP = 5
    val COMPLETION = 6
    val SEEKING = 7
    val BOTTOM_SEEKING = 8
}
