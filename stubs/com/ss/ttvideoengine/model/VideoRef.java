// Stand-in for the maker's TTVideoEngine video reference (video player SDK, served by no registry).
// extractFields reads a play-info JSON tree: the first "video_id", the first "duration" (or
// "video_duration", seconds) and every object that carries a "main_url" as one stream.
package com.ss.ttvideoengine.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoRef {
    public String mVideoId;
    /** Seconds; 0 when the answer names none. */
    public double mVideoDuration;
    public List<VideoInfo> mVideoList = new ArrayList<>();

    public void extractFields(JSONObject json) {
        walk(json);
    }

    private void walk(Object node) {
        if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) {
                walk(array.opt(i));
            }
        } else if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            if (o.has("main_url")) {
                mVideoList.add(VideoInfo.from(o));
            }
            if (mVideoId == null && o.opt("video_id") instanceof String) {
                mVideoId = o.optString("video_id");
            }
            if (mVideoDuration <= 0) {
                mVideoDuration = o.optDouble("duration", o.optDouble("video_duration", 0));
                if (Double.isNaN(mVideoDuration)) {
                    mVideoDuration = 0;
                }
            }
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                walk(o.opt(keys.next()));
            }
        }
    }
}
