// Stand-in for the maker's videoshop main-thread handler (video SDK, served by no registry).
package com.ss.android.videoshop.layer.utils;

import android.os.Handler;
import android.os.Looper;

public class GlobalHandler {
    private static Handler mainHandler;

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
