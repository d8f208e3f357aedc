// Stand-in for the maker's video-upload result (upload SDK, served by no registry): what the
// upload server answered for an uploaded video. Stored by the app as JSON.
package com.ss.bduploader;

public class BDVideoInfo {
    public String mVideoId;
    public String mCoverUri;
    /** The server's media-info JSON, as text. */
    public String mVideoMediaInfo;
}
