// Stand-in for the maker's TTVideoEngine video-info listener (video player SDK, served by no registry).
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.model.VideoModel;

public interface VideoInfoListener {
    /** Called when the engine has the source's video model; true holds the engine before it prepares. */
    boolean onFetchedVideoInfo(VideoModel model);
}
