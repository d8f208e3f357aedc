// Stand-in for the maker's videoshop video context (video SDK, served by no registry): one per
// activity; keeps the screen on while a video plays and holds the full-screen state.
package com.ss.android.videoshop.context;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.ss.android.videoshop.utils.VideoCommonUtils;

import java.util.Map;
import java.util.WeakHashMap;

public class VideoContext {
    private static final Map<Context, VideoContext> CONTEXTS = new WeakHashMap<>();
    private final Context context;
    private boolean fullScreen;

    private VideoContext(Context context) {
        this.context = context;
    }

    public static synchronized VideoContext getVideoContext(Context context) {
        Activity activity = VideoCommonUtils.safeCastActivity(context);
        Context key = activity != null ? activity : context;
        VideoContext videoContext = CONTEXTS.get(key);
        if (videoContext == null) {
            videoContext = new VideoContext(key);
            CONTEXTS.put(key, videoContext);
        }
        return videoContext;
    }

    public Context getContext() {
        return context;
    }

    public void keepScreenOn(boolean on) {
        Activity activity = VideoCommonUtils.safeCastActivity(context);
        if (activity != null && activity.getWindow() != null) {
            if (on) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
}
