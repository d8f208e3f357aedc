// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: where its files go, all
// under files/npth/ of the app ("dumps/<start uuid>/" for the dumps of one process start).
package com.bytedance.crash.util;

import android.content.Context;

import com.bytedance.crash.NpthBus;

import java.io.File;

public class LogPath {
    public static File getRootDirectory(Context context) {
        return new File(context.getFilesDir(), "npth");
    }

    public static File getNativeCrashPath(Context context) {
        return new File(getRootDirectory(context), "nativeCrash");
    }

    public static File getJavaCrashLogPath(Context context) {
        return new File(getRootDirectory(context), "javaCrash");
    }

    public static File getExternalFilePath(Context context) {
        return new File(getRootDirectory(context), "dumps");
    }

    public static File getExternalFilePath(Context context, String uuid) {
        return new File(getExternalFilePath(context), uuid);
    }

    private static File startDir(String uuid) {
        return getExternalFilePath(NpthBus.getApplicationContext(), uuid);
    }

    public static File getTraceFile() {
        return new File(startDir(NpthBus.getNativeUUID()), "trace.txt");
    }

    public static File getNativeCrashThreadsLeakFile(String uuid) {
        return new File(startDir(uuid), "pthread_list.txt");
    }

    public static File getNativeCrashThreadsRoutineFile(String uuid) {
        return new File(startDir(uuid), "pthread_routines.txt");
    }

    public static File getNativeCrashThreadsLeakResultFile(String uuid) {
        return new File(startDir(uuid), "leak_threads.txt");
    }

    public static File getNativeCrashFdsFile(String uuid) {
        return new File(startDir(uuid), "fds.txt");
    }
}
