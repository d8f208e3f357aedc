// Stand-in for ExoPlayerFactory of ExoPlayer 2.9-2.11 (removed in 2.14, the only 2.x release served here):
// makes a SimpleExoPlayer of the served exoplayer-core 2.14.2 with the given track selector.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
    }
}
