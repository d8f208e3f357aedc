/*
 * Resolves the app's storage directories on external and internal storage, falling back to
 * platform defaults and then to fixed /data/data/<package> paths. External lookups first require
 * storage to be mounted and WRITE_EXTERNAL_STORAGE to be granted. The private helpers also create
 * a named subdirectory under getExternalFilesDir, with a .nomedia marker, as a side effect. The
 * object holds no state: each call reads Context and Environment again, so results follow mount or
 * permission changes between calls.
 */
package com.ss.android.evvidex.common.app

import android.annotation.SuppressLint
import android.content.Context
import android.os.Environment
import com.ss.android.evvidex.common.applog.LogUtil
import java.io.File
import java.io.IOException

object AppStorageHelper {
    private const val TAG = "AppStorageHelper"
    private const val EXTERNAL_DATA_DIR = "data"
    /**
     * Subdirectory names passed to getExternalFilesDir; a .nomedia file inside a folder tells
     * media scanners not to index it.
     */
    private const val EXTERNAL_FILE_DIR = "files"
    private const val EXTERNAL_CACHE_DIR = "cache"
    private const val EXTERNAL_NOMEDIA_FILE = ".nomedia"
    private const val EXTERNAL_ANDROID_DIR = "Android"

    @SuppressLint("SdCardPath")
    fun getAppExternalCacheDir(context: Context): File? {
        var fileAppExternalCacheDir: File? = null
        // The external path is tried only when storage is mounted and write permission is held;
        // otherwise the platform externalCacheDir is returned, which can be null when external
        // storage is unavailable, and AppStorageManager then falls back to the internal cache.
        if (isExternalStorageWritable(context)) {
            fileAppExternalCacheDir = getAppExternalCacheDirForPath(context)
            if (fileAppExternalCacheDir != null && !fileAppExternalCacheDir.exists() && !fileAppExternalCacheDir.mkdirs()) {
                return fileAppExternalCacheDir
            }
        }
        return context.externalCacheDir
    }

    /**
     * Creates the external "cache" subdirectory and its .nomedia marker when the directory is
     * missing; failures are logged, not thrown, so callers never see an exception from this step.
     */
    private fun getAppExternalCacheDirForPath(context: Context): File? {
        val appCacheDir = context.getExternalFilesDir(EXTERNAL_CACHE_DIR)
        if (appCacheDir == null || !appCacheDir.exists()) {
            if (appCacheDir == null || !appCacheDir.mkdirs()) {
                LogUtil.e(TAG, "Unable to create external cache directory")
            }
            // Only IOException is caught here; the marker is attempted once, when the directory
            // was found missing.
            try {
                File(appCacheDir, EXTERNAL_NOMEDIA_FILE).createNewFile()
            } catch (e: IOException) {
                LogUtil.e(TAG, "Can't create '.nomedia' file in application external cache directory")
            }
        }
        return null
    }

    @SuppressLint("SdCardPath")
    fun getAppExternalFileDir(context: Context): File? {
        var fileAppExternalfileDir: File? = null
        if (isExternalStorageWritable(context)) {
            fileAppExternalfileDir = getAppExternalFileDirForPath(context)
            if (fileAppExternalfileDir != null && !fileAppExternalfileDir.exists() && !fileAppExternalfileDir.mkdirs()) {
                return fileAppExternalfileDir
            }
        }
        fileAppExternalfileDir = context.getExternalFilesDir(null)
        if (fileAppExternalfileDir == null) {
            // For a package named a.b this gives "/data/data/a.b/files/", the conventional
            // internal files location.
            val cacheDirPath = "/data/data/" + context.packageName + "/files/"
            LogUtil.e(String.format("Can't define system cache directory! '%s' will be used.", cacheDirPath))
            fileAppExternalfileDir = File(cacheDirPath)
        }
        return fileAppExternalfileDir
    }

    private fun getAppExternalFileDirForPath(context: Context): File? {
        val appFileDir = context.getExternalFilesDir(EXTERNAL_FILE_DIR)
        if (appFileDir == null || !appFileDir.exists()) {
            if (appFileDir == null || !appFileDir.mkdirs()) {
                LogUtil.e(TAG, "Unable to create external cache directory")
            }
            try {
                File(appFileDir, EXTERNAL_NOMEDIA_FILE).createNewFile()
            } catch (e: IOException) {
                LogUtil.e(TAG, "Can't create '.nomedia' file in application external cache directory")
            }

        }
        return null
    }

    /**
     * Errors thrown by getExternalStorageState are caught and logged, and the state is then
     * treated as not mounted, so this returns false instead of crashing.
     */
    private fun isExternalStorageWritable(context: Context): Boolean {
        val state = try {
            Environment.getExternalStorageState()
        } catch (e: NullPointerException) {
            LogUtil.e(TAG, "getExternalStorageState throw NullPointerException")
            ""
        } catch (e: IncompatibleClassChangeError) {
            LogUtil.e(TAG, "getExternalStorageState throw IncompatibleClassChangeError")
            ""
        }
        // "mounted" is the Environment.MEDIA_MOUNTED value; both the mount state and the
        // permission must hold.
        return "mounted" == state && hasExternalStoragePermission(context)
    }

    fun isExternalStorageReadable(): Boolean {
        val state = try {
            Environment.getExternalStorageState()
        } catch (e: NullPointerException) {
            LogUtil.e(TAG, "getExternalStorageState throw NullPointerException")
            ""
        } catch (e : IncompatibleClassChangeError) {
            LogUtil.e(TAG, "getExternalStorageState throw IncompatibleClassChangeError")
            ""
        }
        // Unlike the writable check, a read-only mount ("mounted_ro") also counts, and no
        // permission is checked.
        return "mounted" == state || "mounted_ro" == state
    }

    private fun hasExternalStoragePermission(context: Context): Boolean {
        // 0 is PackageManager.PERMISSION_GRANTED; the check covers the IPC caller or, outside a
        // call, this app itself.
        return context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0
    }

    @SuppressLint("SdCardPath")
    fun getAppInternalCacheDir(context: Context): File {
        var fileAppInternalCacheDir = context.cacheDir
        if (fileAppInternalCacheDir == null) {
            val cacheDirPath = "/data/data/" + context.packageName + "/cache/"
            LogUtil.e(String.format("Can't define system cache directory! '%s' will be used.", cacheDirPath), cacheDirPath)

            fileAppInternalCacheDir = File(cacheDirPath)
        }
        return fileAppInternalCacheDir
    }

    @SuppressLint("SdCardPath")
    fun getAppInternalFileDir(context: Context): File {
        var fileAppInternalFileDir = context.filesDir
        if (fileAppInternalFileDir == null) {
            val cacheDirPath = "/data/data/" + context.packageName + "/files/"
            LogUtil.e(String.format("Can't define system cache directory! '%s' will be used.", cacheDirPath), cacheDirPath)

            fileAppInternalFileDir = File(cacheDirPath)
        }
        return fileAppInternalFileDir
    }

}
