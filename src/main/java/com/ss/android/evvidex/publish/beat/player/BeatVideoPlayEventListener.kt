/*
 * Turns ExoPlayer's many player callbacks into one boolean callback: true when playback reaches
 * the ready state, false when the player reports an error. Every other event is ignored.
 */
package com.ss.android.evvidex.publish.beat.player

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray

class BeatVideoPlayEventListener(
        private val onPlayStartOrError: (Boolean) -> Unit) : Player.EventListener {
    override fun onLoadingChanged(isLoading: Boolean) {
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
    }

    override fun onSeekProcessed() {
    }

    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        // Any ExoPlaybackException reports false; the error itself is not passed on.
        onPlayStartOrError(false)
    }

    override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // This runs on every change into STATE_READY, such as after a later buffering, so the
        // callback can fire more than once. It does not check playWhenReady.
        if (playbackState == Player.STATE_READY) {
            onPlayStartOrError(true)
        }
    }

    override fun onPositionDiscontinuity(reason: Int) {
    }

    override fun onRepeatModeChanged(repeatMode: Int) {

    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
    }
}
