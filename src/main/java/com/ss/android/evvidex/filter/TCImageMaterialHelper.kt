package com.ss.android.evvidex.filter

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.util.BitmapUtil
import com.ss.android.evvidex.common.util.TCStorageHelper

import java.io.File
import java.io.FileInputStream
import java.util.concurrent.ConcurrentHashMap

import kotlin.LazyThreadSafetyMode
import kotlin.io.walkTopDown

class TCImageMaterialHelper {
    companion object {
        /**
         * 滤镜图片
         */
        const val MATERIAL_TYPE_FILTER = "filter"

        /**
         * A shared lazily created instance; TCFilterImageMaterialHelper builds its own separate
         * instance instead.
         */
        val instance: TCImageMaterialHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            TCImageMaterialHelper()
        }
    }

    /**
     * key为资源url，value为downloadId，看PRDownloader.download返回值定义
     */
    private val mDownloadingTaskMap: ConcurrentHashMap<String, Int> by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // A URL is put here right after its download starts and is removed by the listener on
        // completion or error. While it is present, downloadUrls does not start a second task for
        // it.
        ConcurrentHashMap<String, Int>()
    }

    private val mMemoryCache: BitmapMemoryCache by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // This is a byte budget because sizeOf returns allocationByteCount: 50 * 1024 * 1024 =
        // 52,428,800 bytes.
        BitmapMemoryCache(50 * 1024 * 1024)
    }

    fun downloadUrls(materialType: String, materialUrls: List<String>) {
        val directory = getResourceSaveDirectory(materialType)
        // The listing is taken before any download starts, so the cleanup below only sees files
        // that existed on entry.
        val existedFiles = directory.walkTopDown().toMutableList()
        val filterResourceFileNames = mutableListOf<String>()
        for (url in materialUrls) {
            val saveFileName = getResourceSaveFilename(url)
            if (saveFileName.isNotBlank()) {
                filterResourceFileNames.add(saveFileName)
                val file = File(directory, saveFileName)
                // An existing file is not checked here; an invalid one is only replaced when
                // getMaterialUrlLocalFileSync verifies it.
                if (!file.exists()) {
                    if (!mDownloadingTaskMap.containsKey(url)) { // 这个资源链接没有对应的下载任务
                        // start returns at once with an id, and the file is written in the
                        // background under the URL's hashed name.
                        val downloadId =
                            PRDownloader.download(url, directory.absolutePath, saveFileName)
                                .build()
                                .start(object : OnDownloadListener {
                                    override fun onDownloadComplete() {
                                        // 下载完成，从Map中移除缓存资源链接
                                        mDownloadingTaskMap.remove(url)
                                    }

                                    override fun onError(error: com.downloader.Error?) {
                                        mDownloadingTaskMap.remove(url)
                                    }
                                })
                        mDownloadingTaskMap[url] = downloadId
                    }
                }
            }
        }

        // 清理无效图片
        for (file in existedFiles) {
            // Names are compared, not URLs. Any listed file whose name is not the hash of a URL in
            // this call's list is deleted, so passing an empty list removes every stored file of
            // this type.
            if (!filterResourceFileNames.contains(file.name)) {
                file.delete()
            }
        }
    }

    /**
     * 根据url，先从内存读取，再检测本地磁盘文件是否存在，都不满足则同步下载到本地，再解析
     */
    fun loadToBitmap(
        materialType: String,
        materialUrl: String,
        maxWidth: Int,
        maxHeight: Int,
        critical: Boolean = false
    ): Bitmap? {
        val startTime = System.currentTimeMillis()
        // A cached bitmap is returned only when the call is not critical and at least one side
        // reaches the requested bound. E.g. for 600x600, a cached 800x400 bitmap is returned
        // because 800 >= 600, while 500x500 falls through to disk. Critical calls always decode
        // again.
        val memoryBitmap = mMemoryCache.get(materialUrl)
        // 若已命中，直接返回
        if (memoryBitmap != null && !memoryBitmap.isRecycled) {
            // 比较严格的判断条件，如果高或宽都小于容器，重新生成一次
            if ((memoryBitmap.width >= maxWidth || memoryBitmap.height >= maxHeight)
                && !critical
            ) {
                return memoryBitmap
            }
        }

        // 从磁盘读取
        val file = getMaterialUrlLocalFileSync(materialType, materialUrl)
        // getMaterialUrlLocalFileSync may download synchronously before this check, so a miss can
        // block.
        if (file != null && file.exists()) {
            val bitmap = BitmapUtil.loadBitmap(
                file.absolutePath,
                maxWidth,
                maxHeight
            )
            if (bitmap != null && !bitmap.isRecycled) {
                val mbOfBitmapAllocation = bitmap.byteCount / 1024f / 1024f
                if (mbOfBitmapAllocation < 50 && memoryBitmap != null && !memoryBitmap.isRecycled) {
                    if (bitmap.width < memoryBitmap.width || bitmap.height < memoryBitmap.height) {
                    }
                }

                return bitmap
            }
        }
        // Returns null when no valid file can be obtained, or when decoding gives null or a
        // recycled bitmap.
        return null
    }

    /**
     * 传入urls的类型，直接下载到本地的file并返回file，只会检查本地file，不会去查memory
     */
    fun getMaterialUrlLocalFileSync(materialType: String, materialUrl: String): File? {
        val directory = getResourceSaveDirectory(materialType)
        val saveFileName = getResourceSaveFilename(materialUrl)
        val file = File(directory, saveFileName)
        // A stored file counts only if its header decodes to a positive width and height.
        // Otherwise it is deleted and fetched again below.
        if (file.exists()) {
            // 校验文件有效性
            if (verifyFileIsImage(file)) {
                return file
            }
        }

        try {
            if (file.exists()) {
                file.delete()
            }
            // 取消下载任务
            val downloadId = mDownloadingTaskMap.get(materialUrl)
            if (downloadId != null) {
                PRDownloader.cancel(downloadId)
            }
            val response = PRDownloader.download(materialUrl, directory.absolutePath, saveFileName)
                .build()
                .executeSync()

            // An unsuccessful response, or anything thrown in the block, ends in null.
            if (response.isSuccessful) {
                return file
            }
        } catch (e: Throwable) {
        }
        return null
    }

    /**
     * Only the bounds are decoded, so no pixel memory is allocated. A non-image or unreadable
     * header leaves outWidth and outHeight at -1 and the check fails.
     */
    private fun verifyFileIsImage(f: File): Boolean {
        if(!f.exists()) {
            return false
        }

        val opts: BitmapFactory.Options = BitmapFactory.Options()
        opts.inJustDecodeBounds = true
        try {
            FileInputStream(f).use { BitmapFactory.decodeStream(it, null, opts) }
            return opts.outWidth > 0 && opts.outHeight > 0
        } catch (t: Throwable) {
        }
        return false
    }

    fun clearMemoryCache() {
        // evictAll sends every entry through entryRemoved, so each cached bitmap is recycled, and
        // one still held by a caller becomes unusable.
        mMemoryCache.evictAll()
    }

    /**
     * Each material type gets its own subdirectory under the image_material sandbox folder, which
     * keeps the cleanup in downloadUrls to that type's files.
     */
    private fun getResourceSaveDirectory(materialType: String): File {
        val directory = File(
            TCStorageHelper.getSandboxDirectory(
                EvviDexApplication.instance(), "image_material",
                true
            ), materialType
        )
        return directory
    }

    /**
     * 使用传入的url转换一个存贮的文件名
     */
    private fun getResourceSaveFilename(url: String): String {
        // The same URL always hashes to the same name, which is how downloads, cleanup and lookups
        // agree on one file.
        return EvviDexMethod.md5(url)
    }
}
