/*
 * Registers a native crash handler through the ttnativecrash library and points it at a
 * timestamped log file under the app cache directory. Registration succeeds at most once, guarded
 * by a static flag. The native methods Register, Unregister and makecrash do the work, and a
 * failure to load the library at class load is ignored.
 */
package com.bytedance.article.common.nativecrash;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class NativeCrashInit {
    private static boolean mInited;

    static {
        try {
            System.loadLibrary("ttnativecrash");
        } catch (UnsatisfiedLinkError linker) {
        }
    }

    /**
     * 注册 NativeCrash 过程
     *
     * @param context
     * @param fileDir         日志在本地存储的文件夹
     * @param fileNamePre     日志文件名前缀
     * @param processName     进程名
     */
    public static void registerForNativeCrash(Context context, String fileDir, String fileNamePre, String processName) {
        // All four arguments must be present; mInited is set only when Register returns true, so a
        // failed attempt can be retried.
        if (!mInited && context != null && !TextUtils.isEmpty(fileDir) && !TextUtils.isEmpty(fileNamePre) && !TextUtils.isEmpty(processName)) {
            try {
                // If getCacheDirPath returns null, File treats fileDir as the whole path.
                File logDir = new File(getCacheDirPath(context), fileDir);
                if (!logDir.exists()) {
                    logDir.mkdirs();
                }
                // Prefix "nc_" with time 12345 gives "nc_12345.log", so each registration names a
                // new file.
                String fileName = fileNamePre + System.currentTimeMillis() + ".log";
                File file = new File(logDir, fileName);
                if (!TextUtils.isEmpty(file.getAbsolutePath()) && Register(file.getAbsolutePath(), processName)) {
                    mInited = true;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static void unregisterForNativeCrash() {
        Unregister();
    }

    public static void generateCrash() {
        makecrash();
    }

    /**
     * Falls back to getDir when getCacheDir is null; any exception from either call is swallowed
     * and null is returned.
     */
    private static String getCacheDirPath(Context context) throws NullPointerException{
        String cacheDir = null;
        if (context == null) {
            throw new NullPointerException("Context is NUll");
        }
        try {
            if (context.getCacheDir() != null) {
                cacheDir = context.getCacheDir().getPath();
            } else {
                File file = context.getDir("/data/data/" + context.getPackageName() + "/cache/", Context.MODE_PRIVATE);
                if (file != null) {
                    cacheDir = file.getPath();
                }
            }
        } catch (Throwable e) {
        }
        return cacheDir;
    }

    private static native boolean Register(String path, String processName);

    private static native void Unregister();

    private static native void makecrash();
}
