/*
 * Reads three totals from Debug.MemoryInfo through an implementation picked once, at class load,
 * by API level. From API 19 the platform getters are called; below that, each method returns -1
 * instead of a figure.
 */
package com.ss.android.crash.log;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Debug;

public class DebugMemInfoCompat {
    static BaseImpl IMPL;

    static {
        // Chosen once in the static initializer; every later call goes through IMPL without
        // checking the version again.
        if (Build.VERSION.SDK_INT >= 19) {
            IMPL = new KitkatImpl();
        } else {
            IMPL = new BaseImpl();
        }
    }

    public static int getTotalPrivateClean(Debug.MemoryInfo info) {
        return IMPL.getTotalPrivateClean(info);
    }

    public static int getTotalSharedClean(Debug.MemoryInfo info) {
        return IMPL.getTotalSharedClean(info);
    }

    public static int getTotalSwappablePss(Debug.MemoryInfo info) {
        return IMPL.getTotalSwappablePss(info);
    }

    @TargetApi(19)
    private static class KitkatImpl extends DebugMemInfoCompat.BaseImpl {
        public int getTotalPrivateClean(Debug.MemoryInfo info) {
            return info.getTotalPrivateClean();
        }

        public int getTotalSharedClean(Debug.MemoryInfo info) {
            return info.getTotalSharedClean();
        }

        public int getTotalSwappablePss(Debug.MemoryInfo info) {
            return info.getTotalSwappablePss();
        }
    }

    /**
     * Fallback for devices below API 19, where these MemoryInfo getters are not called; -1 marks
     * the value as unavailable.
     */
    private static class BaseImpl {
        public int getTotalPrivateClean(Debug.MemoryInfo info) {
            return -1;
        }

        public int getTotalSharedClean(Debug.MemoryInfo info) {
            return -1;
        }

        public int getTotalSwappablePss(Debug.MemoryInfo info) {
            return -1;
        }
    }
}
