package com.ss.android.evvidex.common.video;

import com.ss.android.evvidex.common.http.Urls;

/**
 * Gives the video engine the address of the server's play-info API for a video id.
 */
public class TTVideoAPIParser {

    public String getURL(String videoId) {
        return String.format(Urls.TC_USER_VIDEO_PLAYINFOS, videoId);
    }
}
