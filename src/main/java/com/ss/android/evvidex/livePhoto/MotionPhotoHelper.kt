/*
 * Decides whether an image file carries an embedded video, and can copy that video into the app
 * cache. isMotionPhoto drives detection. It resolves a Uri and reads the whole file through
 * checkIfMotionPhotoEnhanced, which looks for an MP4 header past offset 0 and then for XMP
 * markers. Only if both checks fail does it scan the file's tail with findVideo. extractVideoAsync
 * repeats that backward scan on its own and copies the bytes from the match nearest the end of the
 * file. The instance holds no mutable state; calls only read the Context.
 */
package com.ss.android.evvidex.livePhoto

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.util.LogcatUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.util.Date

/**
 * The context supplies the ContentResolver for the MediaStore query and for opening the Uri, while
 * extractVideoAsync writes under the application instance's cache directory instead.
 */
class MotionPhotoHelper(private val context: Context) {

    companion object {
        // MP4 文件起始头（box 大小 + "ftyp"）
        private val MP4_HEADERS = arrayOf(
            byteArrayOf(0x00, 0x00, 0x00, 0x18, 0x66, 0x74, 0x79, 0x70),
            byteArrayOf(0x00, 0x00, 0x00, 0x20, 0x66, 0x74, 0x79, 0x70),
            byteArrayOf(0x00, 0x00, 0x00, 0x14, 0x66, 0x74, 0x79, 0x70)
        )
        // 支持的图片格式
        private val SUPPORTED_IMAGE_EXTENSIONS = listOf(
            "jpg", "jpeg", "png", "heic", "heif", "webp"
        )

        // 支持的视频格式
        private val SUPPORTED_VIDEO_EXTENSIONS = listOf(
            "mp4", "mov", "avi", "mkv", "m4v", "3gp"
        )
    }

    /**
     * 检测动态图片 - 通过 ContentResolver 读取文件内容
     */
    private fun checkIfMotionPhotoEnhanced(uri: Uri): MotionPhotoResult {
        return try {
            // The whole stream is read into memory. An OutOfMemoryError is not an Exception, so it
            // escapes the catch below and reaches isMotionPhoto. The returns inside this inline
            // use block leave the whole method, and the stream is still closed. A null stream
            // gives "stream_error".
            context.contentResolver.openInputStream(uri)?.use { inputStream ->
                val bytes = inputStream.readBytes()

                // 检测 MP4 文件头
                val mp4Start = findMP4Start(bytes)

                // Any of the MP4 headers found at any offset after the start of the bytes counts as
                // a motion photo. The XMP markers are not checked in that case.
                if (mp4Start > 0) {
                    LogcatUtils.d("MotionPhotoHelper", "检测为原生格式动态图片")
                    return MotionPhotoResult(true, null, null, "native")
                }

                // 尝试从 XMP 读取元数据
                if (checkForXMPMetadata( bytes)) {
                    LogcatUtils.d("MotionPhotoHelper", "检测到XMP元数据动态图片")
                    return MotionPhotoResult(true, null, null, "xmp")
                }

                // Reached when no header sits past offset 0 and no marker appears in the first
                // 64KB.
                MotionPhotoResult(false, null, null, "none")
            } ?: MotionPhotoResult(false, null, null, "stream_error")

        } catch (e: Exception) {
            LogcatUtils.e("MotionPhotoHelper", "检测动态图片失败: ${e.message}")
            MotionPhotoResult(false, null, null, "error")
        }
    }

    /**
     * Only the first 65536 bytes are decoded, so a marker placed later is missed; a 10,000-byte
     * array is searched whole. Malformed UTF-8 is replaced while decoding, so the ASCII markers
     * still match. When several markers are present, the first in list order is the one logged.
     */
    private fun checkForXMPMetadata(bytes: ByteArray): Boolean {
        if (bytes.isEmpty()) return false

        return try {
            // 将图片前 64KB 转换为 UTF-8 字符串查找 XMP
            val headerSize = minOf(bytes.size, 65536)
            val headerString = String(bytes, 0, headerSize, Charsets.UTF_8)

            // 常见的动态图片 XMP 标签
            val markers = listOf(
                "MicroVideo=\"1\"",
                "MicroVideo:HasMicroVideo=\"1\"",
                "GCamera:MotionPhoto=\"1\"",
                "HasMovingPhoto=\"1\"",
                "hwPhoto:HasMovingPhoto",
                "apple-id-itunes",
                "Semantic=\"Secondary\""
            )

            val matched = markers.firstOrNull { marker ->
                headerString.contains(marker)
            }
            if (matched != null) {
                LogcatUtils.d("MotionPhotoHelper", "找到匹配标签: $matched")
                true
            } else {
                false
            }
        } catch (e: Exception) {
            LogcatUtils.e("MotionPhotoHelper", "解析 XMP 异常: ${e.message}")
            false
        }
    }

    /**
     * 主检测方法：使用多重策略识别动态图片
     */
    fun isMotionPhoto(path:String): Boolean {
        LogcatUtils.d("MotionPhotoHelper-${Date().time}","=== 开始处理动态图片 ===$path" )
        val file = File(path)

        if (!file.exists() || !file.canRead()) {
            LogcatUtils.e("MotionPhotoHelper","❌ 文件不可访问: $path")
            return false
        }


        try {
            LogcatUtils.e("MotionPhotoHelper1")
            // 策略1: 读取文件内容检测 MP4 头与 XMP 标签
            val uri = getMediaStoreUri(path)?: Uri.fromFile(file)
            LogcatUtils.e("MotionPhotoHelper2")
            val enhancedResult = checkIfMotionPhotoEnhanced(uri)
            LogcatUtils.e("MotionPhotoHelper3")
            if (enhancedResult.isMotionPhoto) {
                LogcatUtils.d("MotionPhotoHelper","✅ 检测为动态图片，类型: ${enhancedResult.sourceType}")
                return true
            }
            LogcatUtils.e("MotionPhotoHelper4")

            // 策略2: 在文件末尾查找 ftyp 标记
            if(findVideo(path)){
                LogcatUtils.d("MotionPhotoHelper","✅ 检测为动态图片，类型: findVideo")
                return true
            }

            LogcatUtils.d("MotionPhotoHelper","❌ 这不是动态图片（所有检测方法均失败）")
            return false

        } catch (e: OutOfMemoryError) {
            LogcatUtils.e("MotionPhotoHelper","❌ 内存不足，文件太大: ${e.message}")
            return false
        } catch (e: Exception) {
            LogcatUtils.e("MotionPhotoHelper", "❌ 检测过程异常: ${e.message}")
            return false
        }
    }

    /**
     * 获取文件对应的 MediaStore Uri，查询不到或出错时返回 null
     */
     fun getMediaStoreUri(filePath: String): Uri? {
        return try {
            val projection = arrayOf(MediaStore.Images.Media._ID)

            // 尝试两种路径格式
            val path1 = filePath.replace("/sdcard/", "/storage/emulated/0/")
            val path2 = filePath.replace("/storage/emulated/0/", "/sdcard/")

            context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                "${MediaStore.Images.Media.DATA} = ? OR ${MediaStore.Images.Media.DATA} = ?",
                arrayOf(path1, path2),
                null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                    Uri.withAppendedPath(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        id.toString()
                    ).also {
                        LogcatUtils.d("MotionPhotoHelper", "获取到MediaStore Uri: $it")
                    }
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Scans forward and returns the first offset where any of the MP4_HEADERS begins, or -1. For a
     * 100-byte array the offsets 1 to 91 are tried.
     */
    private fun findMP4Start(bytes: ByteArray): Int {
        // Arrays shorter than 8 bytes give an empty range, so the result is -1. Offset 0 is the
        // file's own header (a HEIC/HEIF photo starts with an ftyp box), not an embedded video.
        val searchDepth = bytes.size - 8

        for (i in 1 until searchDepth) {
            for (header in MP4_HEADERS) {
                var found = true
                for (j in header.indices) {
                    if (i + j >= bytes.size || bytes[i + j] != header[j]) {
                        found = false
                        break
                    }
                }
                if (found) return i
            }
        }

        return -1
    }


    // 1. 定义数据类承载结果
    data class MotionPhotoResult(
        val isMotionPhoto: Boolean,
        val videoFile: File?,
        val imageFile: File?,
        val sourceType: String = "unknown"
    )

    /**
     * Scans backward from the end in 8192-byte steps for ASCII "ftyp", staying within the last
     * 26214400 bytes. For a 30,000,000-byte file the first read starts at 29,991,808, and the loop
     * stops once the position would fall below 3,785,600. A file shorter than 8192 bytes starts at
     * a negative position, so the loop never runs and the result is false. Exceptions are printed
     * and give false.
     */
    private fun findVideo(inputPath: String): Boolean {
        try {
            val inputFile = File(inputPath)
            val fileSize = inputFile.length()

            // 查找 ftyp 标记
            val targetMagic = "ftyp".toByteArray(Charsets.ISO_8859_1)

            RandomAccessFile(inputFile, "r").use { raf ->
                val chunkSize = 8192L
                // 从文件末尾向前分块扫描，最多扫描末尾 25MB
                var currentPos = fileSize - chunkSize
                val safeStopPos = maxOf(0L, fileSize - 26214400)

                while (currentPos >= safeStopPos) {
                    val seekPos = maxOf(safeStopPos, currentPos)
                    raf.seek(seekPos)

                    // Each buffer holds 4 bytes beyond the chunk, so consecutive reads overlap by
                    // 4 bytes and a "ftyp" straddling two chunks is still seen.
                    val buffer = ByteArray(chunkSize.toInt() + targetMagic.size)
                    val bytesRead = raf.read(buffer)

                    // Each buffer is searched from its end downward, and chunks are taken from the
                    // file end backward, so the match nearest the end of the file is found first.
                    for (i in (bytesRead - targetMagic.size) downTo 0) {
                        var match = true
                        for (j in targetMagic.indices) {
                            if (buffer[i + j] != targetMagic[j]) {
                                match = false
                                break
                            }
                        }

                        // "ftyp" at offset 4 is the file's own header, as in a still HEIC photo.
                        if (match && seekPos + i > 4) {
                            return true
                        }
                    }
                    currentPos -= chunkSize
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Uses the same backward scan as findVideo but accepts a match at any position, including the
     * file's own header. The video is taken to start 4 bytes before "ftyp", where the box size
     * sits. Everything from there to the end of the file is copied to split_motion/vid_<name>.mp4
     * in the application cache, replacing any earlier file of that name. Returns that file, or
     * null when nothing matches or an exception occurs.
     */
    fun extractVideoAsync(inputPath: String): File? {
        try {
            val inputFile = File(inputPath)
            val fileNameWithoutExt = inputFile.nameWithoutExtension
            val fileSize = inputFile.length()

            // 查找 ftyp 标记
            val targetMagic = "ftyp".toByteArray(Charsets.ISO_8859_1)

            // 优化起点：定位到 ftyp 之前的 4 字节
            val magicOffset = 4L

            // 准备输出目录
            val outputDir = File(EvviDexApplication.instance().cacheDir, "split_motion")
            if (!outputDir.exists()) outputDir.mkdirs()
            val finalOutput = File(outputDir, "vid_${fileNameWithoutExt}.mp4")

            RandomAccessFile(inputFile, "r").use { raf ->
                val chunkSize = 8192L
                // 从文件末尾向前分块扫描，最多扫描末尾 25MB
                var currentPos = fileSize - chunkSize
                val safeStopPos = maxOf(0L, fileSize - 26214400)

                while (currentPos >= safeStopPos) {
                    val seekPos = maxOf(safeStopPos, currentPos)
                    raf.seek(seekPos)

                    val buffer = ByteArray(chunkSize.toInt() + targetMagic.size)
                    val bytesRead = raf.read(buffer)

                    for (i in (bytesRead - targetMagic.size) downTo 0) {
                        var match = true
                        for (j in targetMagic.indices) {
                            if (buffer[i + j] != targetMagic[j]) {
                                match = false
                                break
                            }
                        }

                        if (match) {
                            val ftypAbsolutePos = seekPos + i
                            // For "ftyp" at absolute offset 1,000,004, copying starts at
                            // 1,000,000, so the output begins with the complete ftyp box.
                            val videoStartAbsolutePos = ftypAbsolutePos - magicOffset
                            // 执行提取（通过流复制，不把整个文件读入内存）
                            FileInputStream(inputFile).use { fis ->
                                fis.skip(videoStartAbsolutePos)
                                FileOutputStream(finalOutput).use { fos ->
                                    fis.copyTo(fos)
                                }
                            }
                            // Returning from inside the use lambdas closes both streams and the
                            // RandomAccessFile before the method exits.
                            return finalOutput
                        }
                    }
                    currentPos -= chunkSize
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
