/*
 * Sends player logging through one static entry point. Once a logger implementation is installed
 * with setLoggerImpl, each level call and writeVideoLog forward to it. Without one, level calls
 * fall back to the common utility Logger under the fixed TAG with the caller's tag prefixed, and
 * writeVideoLog drops the message. Events become debug lines under the monitor service name.
 */
package com.ss.android.videoshop.log;

import android.text.TextUtils;

import com.bytedance.common.utility.Logger;

public class VideoLogger {

    /**
     * Shared by all callers and null until setLoggerImpl runs; passing null restores the fallback
     * path.
     */
    private static IVideoLoggerImpl videoLoggerImpl;

    public static final String TAG = "VideoShop";
    public static final String MONITOR_SERVICE_NAME = "video_shop_log";
    public static final String MONITOR_PREF = "vs_";

    public static void setLoggerImpl(IVideoLoggerImpl impl) {
        videoLoggerImpl = impl;
    }

    public static void writeVideoLog(String log) {
        // Defaults to important = true.
        writeVideoLog(log, true);
    }

    public static void writeVideoLog(String log, boolean important) {
        if (videoLoggerImpl != null) {
            videoLoggerImpl.writeVideoLog(log, important);
        }
    }

    public static void onEvent(String event) {
        // For example, onEvent("play") logs "play:" at debug level with tag video_shop_log.
        onEvent(event, "");
    }

    public static void onEvent(String event, String params) {
        // Null or empty event names are ignored; a null params value is concatenated as "null".
        if (!TextUtils.isEmpty(event)) {
            d(MONITOR_SERVICE_NAME, event + ":" + params);
        }
    }

    public static void v(String tag, String message) {
        if (videoLoggerImpl != null) {
            videoLoggerImpl.alogV(tag, message);
        } else {
            // With tag "Player" and message "started", this logs "Player:started" under tag
            // VideoShop.
            Logger.v(TAG, tag + ":" + message);
        }
    }

    public static void d(String tag, String message) {
        if (videoLoggerImpl != null) {
            videoLoggerImpl.alogD(tag, message);
        } else {
            Logger.d(TAG, tag + ":" + message);
        }
    }

    public static void i(String tag, String message) {
        if (videoLoggerImpl != null) {
            videoLoggerImpl.alogI(tag, message);
        } else {
            Logger.i(TAG, tag + ":" + message);
        }
    }

    public static void w(String tag, String message) {
        if (videoLoggerImpl != null) {
            videoLoggerImpl.alogW(tag, message);
        } else {
            Logger.w(TAG, tag + ":" + message);
        }
    }

    public static void e(String tag, String message) {
        if (videoLoggerImpl != null) {
            videoLoggerImpl.alogE(tag, message);
        } else {
            Logger.e(TAG, tag + ":" + message);
        }
    }

    /**
     * Implementations receive the caller's tag unchanged, without the TAG prefix.
     */
    public interface IVideoLoggerImpl {
        void alogV(String tag, String message);
        void alogD(String tag, String message);
        void alogI(String tag, String message);
        void alogW(String tag, String message);
        void alogE(String tag, String message);
        void writeVideoLog(String log, boolean important);
    }
}
