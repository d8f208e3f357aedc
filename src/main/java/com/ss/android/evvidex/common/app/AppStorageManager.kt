/*
 * Gives each feature a named subdirectory (APK downloads, filter assets, image caches, home feed
 * data) on top of the storage roots from AppStorageHelper, using the application context from
 * EvviDexAppContext. File-type folders sit under getFileDir and cache-type folders under
 * getCacheDir, and the water-color output folder is nested inside large_image. Each getter creates
 * its folder on demand. If creation fails, it returns the parent root instead. Roots are resolved
 * again on every call; the only state is the folder names.
 */
package com.ss.android.evvidex.common.app

import java.io.File

object AppStorageManager {
    private val TAG = "AppStorageManager"
    private val FILE_DIR_FILTER_LOOKUP_TABLE_DISK: String
    private val FILE_DIR_SKY_ANIMATION_DISK: String
    private val FILE_DIR_WATER_COLOR_DISK: String
    private val FILE_DIR_SMASH_DISK : String
    private val CACHE_DIR_APK = "app_apk"
    private val CACHE_DIR_LARGE_IMAGE = "large_image"
    private val CACHE_DIR_WATER_COLOR_OUT_IMAGES: String

    /**
     * Runs once when the object is first accessed, so the names are set before any getter can use
     * them.
     */
    init {
        FILE_DIR_FILTER_LOOKUP_TABLE_DISK = "filter_lookup_table_disk"
        FILE_DIR_SKY_ANIMATION_DISK = "filter_sky_animation"
        FILE_DIR_WATER_COLOR_DISK = "filter_water_color_animation"
        FILE_DIR_SMASH_DISK = "smash_and_bingo_disk"
        CACHE_DIR_WATER_COLOR_OUT_IMAGES = "filter_water_color_out_images"
    }

    /**
     * exists() short-circuits mkdirs() for an existing folder; if mkdirs() fails (for example, a
     * plain file already has that name) the root is returned, e.g. <files root>/app_apk becomes
     * <files root>.
     */
    fun getApkDownloadDir(): File {
        val dir = getFileDir()
        val apkDcir = File(dir, CACHE_DIR_APK)
        return if (apkDcir.exists() || apkDcir.mkdirs()) apkDcir else dir
    }

    fun getWaterColorAnimationFileDir(): File {
        val dir = getFileDir()
        val waterColorAnimationDir = File(dir, FILE_DIR_WATER_COLOR_DISK)
        return if (waterColorAnimationDir.exists() || waterColorAnimationDir.mkdirs()) waterColorAnimationDir else dir
    }

    /**
     * Two levels deep: <cache root>/large_image/filter_water_color_out_images; if the inner folder
     * cannot be made this returns large_image, or the cache root when large_image itself could not
     * be created.
     */
    fun getWaterColorOutImagesFileDir(): File {
        val dir = getLargeImageCacheDir()
        val waterColorOutImagesDir = File(dir, CACHE_DIR_WATER_COLOR_OUT_IMAGES)
        return if (waterColorOutImagesDir.exists() || waterColorOutImagesDir.mkdirs()) waterColorOutImagesDir else dir
    }

    fun getSkyAnimationFileDir(): File {
        val dir = getFileDir()
        val skyAnimationDir = File(dir, FILE_DIR_SKY_ANIMATION_DISK)
        return if (skyAnimationDir.exists() || skyAnimationDir.mkdirs()) skyAnimationDir else dir
    }

    fun getSmashFileDir(): File {
        val dir = getFileDir()
        val smashDir = File(dir, FILE_DIR_SMASH_DISK)
        return if (smashDir.exists() || smashDir.mkdirs()) smashDir else dir
    }

    fun getFilterLookupTableFileDir(): File {
        val dir = getFileDir()
        val lookupTableDir = File(dir, FILE_DIR_FILTER_LOOKUP_TABLE_DISK)
        return if (lookupTableDir.exists() || lookupTableDir.mkdirs()) lookupTableDir else dir
    }



    fun getLargeImageCacheDir(): File {
        val dir = getCacheDir()
        val largeImageDir = File(dir, CACHE_DIR_LARGE_IMAGE)
        return if (largeImageDir.exists() || largeImageDir.mkdirs()) largeImageDir else dir
    }

    fun getFeedHomeDataCacheDir(): File? {
        val dir = getCacheDir()
        // Uses the mutable cache_dir_home_cache name, so the folder follows that property's
        // current value at call time.
        val largeImageDir = File(dir, cache_dir_home_cache)
        return if (largeImageDir.exists() || largeImageDir.mkdirs()) largeImageDir else dir
    }

    private var cache_dir_home_cache = "home"

    /**
     * External cache is preferred; the internal cache is used only when AppStorageHelper returns
     * null.
     */
    private fun getCacheDir(): File {
        val fileAppExternalCacheDir = AppStorageHelper.getAppExternalCacheDir(EvviDexAppContext.getContext())
        return fileAppExternalCacheDir ?: AppStorageHelper.getAppInternalCacheDir(EvviDexAppContext.getContext())
    }

    /**
     * Same preference for the files root; the internal files directory is the fallback when the
     * external lookup returns null.
     */
    private fun getFileDir(): File {
        val fileAppExternalFileDir = AppStorageHelper.getAppExternalFileDir(EvviDexAppContext.getContext())
        return fileAppExternalFileDir ?: AppStorageHelper.getAppInternalFileDir(EvviDexAppContext.getContext())

    }



}
