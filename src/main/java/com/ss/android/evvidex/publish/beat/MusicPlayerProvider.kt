/*
 * Creates a new SimpleExoPlayer on each call, built from the application context and a fresh
 * DefaultTrackSelector. Each caller owns the player it receives and must release it.
 */
package com.ss.android.evvidex.publish.beat

import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.ss.android.evvidex.application.EvviDexApplication

object MusicPlayerProvider: () -> SimpleExoPlayer {
    override fun invoke(): SimpleExoPlayer {
        return ExoPlayerFactory.newSimpleInstance(EvviDexApplication.instance().applicationContext, DefaultTrackSelector())
    }
}
