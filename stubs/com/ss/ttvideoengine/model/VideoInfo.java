// Stand-in for the maker's TTVideoEngine stream info (video player SDK, served by no registry):
// one playable stream of a video, as read from a play-info object.
package com.ss.ttvideoengine.model;

import com.ss.ttvideoengine.Resolution;

import org.json.JSONObject;

public class VideoInfo {
    public String mDefinition;
    public int mVWidth;
    public int mVHeight;
    public long mSize;
    public String mMainUrl;
    public String mBackupUrl;

    static VideoInfo from(JSONObject o) {
        VideoInfo info = new VideoInfo();
        info.mDefinition = o.optString("definition", null);
        info.mVWidth = o.optInt("width");
        info.mVHeight = o.optInt("height");
        info.mSize = o.optLong("size");
        info.mMainUrl = o.optString("main_url", null);
        info.mBackupUrl = o.optString("backup_url", null);
        return info;
    }

    public Resolution getResolution() {
        return Resolution.fromDefinition(mDefinition);
    }
}
