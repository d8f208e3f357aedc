/*
 * Returns a named app-specific directory under external files or external cache storage, creating
 * it if missing. It falls back to the internal cache directory only when that attempt throws.
 */
package com.ss.android.evvidex.common.util

import android.content.Context

import java.io.File

object TCStorageHelper {

    fun getSandboxDirectory(context: Context, name: String, noMedia: Boolean = true): File? {
        return try {
            // A null from getExternalFilesDir returns null rather than using the fallback.
            val rootDir = context.getExternalFilesDir(name) ?: return null
            if (rootDir.exists().not()) rootDir.mkdirs()
            // The empty .nomedia file keeps media scanners out of the folder; an existing one is
            // left as is.
            if (noMedia) File(rootDir, ".nomedia").createNewFile()
            rootDir
        } catch (e: Throwable) {
            e.printStackTrace()
            val rootDir = File(context.cacheDir, name)
            if (rootDir.exists().not()) rootDir.mkdirs()
            if (noMedia) File(rootDir, ".nomedia").createNewFile()
            rootDir
        }
    }

    fun getSandboxCacheDirectory(context: Context, name: String): File {
        return try {
            val rootDir = File(context.externalCacheDir, name)
            if (rootDir.exists().not()) rootDir.mkdirs()
            rootDir
        } catch (e: Throwable) {
            e.printStackTrace()
            val rootDir = File(context.cacheDir, name)
            if (rootDir.exists().not()) rootDir.mkdirs()
            rootDir
        }
    }

}
