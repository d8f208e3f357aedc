/*
 * Keeps one lazily created instance holding a Context and uses it to start native crash
 * monitoring. It reads the minidump flag from the shared config and loads the native library. Only
 * when loading succeeds does it start the monitor on the native crash directory.
 */
package com.bytedance.crash.nativecrash;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bytedance.crash.NpthState;
import com.bytedance.crash.util.LogPath;

import java.io.File;

public class NativeCrash {

    @SuppressLint("StaticFieldLeak")
    private static NativeCrash sIns;

    private Context mContext;

    private NativeCrash(Context context) {
        mContext = context;
    }

    public static NativeCrash getInstance(Context context) {
        // Only the first caller's context is kept, and later calls ignore their argument.
        if (sIns == null) {
            sIns = new NativeCrash(context);
        }
        return sIns;
    }

    public boolean startMonitorNativeCrash() {
        boolean doDump = NpthState.getConfigManager().isNativeCrashMiniDump();
        boolean libraryLoaded = NativeCrashMonitor.loadLibrary();

        if (libraryLoaded) {
            File crashDir = LogPath.getNativeCrashPath(mContext);
            NativeCrashMonitor.start(crashDir.getAbsolutePath(), doDump);
        }

        // A false result means the monitor was never started.
        return libraryLoaded;
    }
}
