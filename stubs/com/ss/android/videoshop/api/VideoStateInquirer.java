// Stand-in for the maker's videoshop state inquirer (video SDK, served by no registry): what the
// layers ask the player about. Times are ms.
package com.ss.android.videoshop.api;

import android.util.SparseArray;

import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;

public interface VideoStateInquirer {
    boolean isPlaying();

    boolean isPaused();

    boolean isVideoPlayCompleted();

    boolean isFullScreen();

    boolean isHalfScreen();

    int getDuration();

    int getCurrentPosition();

    float getVolume();

    float getMaxVolume();

    Resolution getResolution();

    /** The streams of the current video, keyed by Resolution ordinal. */
    SparseArray<VideoInfo> getVideoInfos();

    PlaybackParams getPlaybackParams();
}
