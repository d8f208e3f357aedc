// Stand-in for the maker's videoshop clarity helpers (video SDK, served by no registry). Display
// names follow the app's own labels (VideoController.getDefinitionText).
package com.ss.android.videoshop.utils;

import android.util.Pair;

import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoRef;

public class VideoClarityUtils {
    /** The stream at the given place in the order of resolutions (0 lowest), or the nearest below. */
    public static VideoInfo getVideoInfo(VideoRef videoRef, int index) {
        if (videoRef == null || videoRef.mVideoList.isEmpty()) {
            return null;
        }
        VideoInfo best = null;
        for (VideoInfo info : videoRef.mVideoList) {
            Resolution r = info == null ? null : info.getResolution();
            int ordinal = r == null ? 0 : r.ordinal();
            if (info != null && ordinal <= index && (best == null || best.getResolution() == null
                    || ordinal > best.getResolution().ordinal())) {
                best = info;
            }
        }
        return best != null ? best : videoRef.mVideoList.get(0);
    }

    public static String DefitionToDisplay(String definition) {
        return convertDefinition(definition).first;
    }

    /** (display name, definition label). */
    public static Pair<String, String> convertDefinition(String definition) {
        Resolution r = Resolution.fromDefinition(definition);
        String display;
        if (r == Resolution.Standard) {
            display = "流畅";
        } else if (r == Resolution.High) {
            display = "高清";
        } else if (r == Resolution.SuperHigh) {
            display = "超清";
        } else {
            display = definition == null ? "" : definition;
        }
        return new Pair<>(display, definition);
    }
}
