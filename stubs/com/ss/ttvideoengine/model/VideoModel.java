// Stand-in for the maker's TTVideoEngine video model (video player SDK, served by no registry):
// holds the VideoRef that a play-info answer was read into.
package com.ss.ttvideoengine.model;

public class VideoModel {
    private VideoRef videoRef;

    public void setVideoRef(VideoRef videoRef) {
        this.videoRef = videoRef;
    }

    public VideoRef getVideoRef() {
        return videoRef;
    }
}
