/*
 * Two no-argument callbacks to start and to stop playback.
 */
package com.ss.android.evvidex.feed.view

interface OnFilmPostPlayOrStopListener {
    fun startPlay()
    fun stopPlay()
}
