/*
 * Decodes image files and drawables into bitmaps, downsampling by a power of two and then rotating
 * and scaling to match the EXIF orientation and a requested size. Each file reader first does a
 * bounds-only decode to learn the source size, derives inSampleSize from it, and then decodes for
 * real. After that, rotateAndScale or applyTransformation reads the EXIF orientation through
 * applyExifRotation and builds a single Matrix for both rotation and scaling. loadBitmap also uses
 * the shared memory cache and the soft-reference pool, so it can decode into a recycled bitmap.
 * The crop helpers work on bitmaps already in memory and do no file access.
 */
package com.ss.android.evvidex.common.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.LruCache

import androidx.exifinterface.media.ExifInterface

import com.ss.android.evvidex.application.EvviDexMethod

import java.io.File
import java.io.FileInputStream
import java.lang.ref.SoftReference
import java.util.Collections

import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

import platform.android.util.IOUtils

object BitmapUtil {

    private var COLORDRAWABLE_DIMENSION = 1

    /**
     * A null drawable gives null. A BitmapDrawable gives its own bitmap with no drawing. Any other
     * drawable is drawn onto a new ARGB_8888 bitmap whose bounds are set to the full canvas.
     */
    @JvmStatic
    fun getBitmapFromDrawable(drawable: Drawable?): Bitmap? {
        if (drawable == null)
            return null
        if (drawable is BitmapDrawable)
            return drawable.bitmap
        try {
            var bitmap: Bitmap?
            if (drawable is ColorDrawable) {
                // A solid color looks the same at any size, so a 1x1 bitmap is enough.
                bitmap = Bitmap.createBitmap(
                    COLORDRAWABLE_DIMENSION,
                    COLORDRAWABLE_DIMENSION,
                        Bitmap.Config.ARGB_8888
                )
            } else {
                // Drawables with no intrinsic size report -1, so the max with 2 gives a 2x2 bitmap
                // instead of an invalid zero or negative size.
                bitmap = Bitmap.createBitmap(
                    Math.max(
                        drawable
                            .intrinsicWidth, 2
                    ),
                    Math.max(
                        drawable
                            .intrinsicHeight, 2
                    ), Bitmap.Config.ARGB_8888
                )
            }

            if (bitmap != null) {
                val canvas = Canvas(bitmap!!)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                return bitmap
            }
        } catch (e: OutOfMemoryError) {
            LogcatUtils.logException(e)
            return null
        } catch (e: Throwable) {
            LogcatUtils.logException(e)
            return null
        }

        return null
    }

    // Pool of reusable bitmaps for BitmapFactory.Options.inBitmap
    val mCollectedBitmaps: MutableSet<SoftReference<Bitmap>> by lazy {
        Collections.synchronizedSet(HashSet<SoftReference<Bitmap>>())
    }

    /**
     * The cache is sized in kilobytes at one eighth of the maximum heap, and sizeOf also counts in
     * kilobytes so the two units match. The lazy SYNCHRONIZED init builds a single instance even
     * when threads race to first use.
     */
    private val mMemoryCache by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 1024 / 8).toInt()) {
            override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount / 1024
        }
    }

    /**
     * Opens the file, samples it down until a halved side reaches reqLength, then passes the
     * result to rotateAndScale with reqLength as both limits. A null path or an unopenable file
     * gives null.
     */
    @JvmStatic
    @JvmOverloads fun readBitmapFromFileMinLength(filePath: String?, reqLength: Int, inBitmap: Bitmap? = null): Bitmap? {
        val `is` = filePath?.let {
            try {
                FileInputStream(it)
            } catch (e: Throwable) {
                LogcatUtils.logException(e)
                return null
            }
        } ?: return null
        try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            // With inJustDecodeBounds only outWidth and outHeight are filled in, and no pixels are
            // allocated.
            BitmapFactory.decodeFileDescriptor(`is`.fd, null, options)

            var originWidth = options.outWidth
            var originHeight = options.outHeight
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // A caller's bitmap is offered for reuse only on KITKAT and newer, and only if it
                // has not been recycled.
                if (inBitmap != null && !inBitmap.isRecycled) {
                    options.inBitmap = inBitmap
                }
            }

            var scale = 1
            var reqLength = reqLength.toFloat()
            var originWidthF = originWidth.toFloat()
            var originHeightF = originHeight.toFloat()
            // Width and height are halved in turns, and the loop stops as soon as either one
            // reaches reqLength. For example, 4000x3000 with reqLength 500 gives widths 2000,
            // 1000, 500 and heights 1500, 750, so the loop stops at width 500 with scale 4 and
            // decodes 1000x750.
            while (true) {
                originWidthF /= 2
                if (originWidthF <= reqLength) {
                    break
                }
                originHeightF /= 2
                if (originHeightF <= reqLength) {
                    break
                }
                scale *= 2
            }

            options.inJustDecodeBounds = false
            options.inSampleSize = scale

            // With a reusable bitmap its config is requested, so the decode targets the same pixel
            // format as the memory it reuses.
            options.inPreferredConfig = if (options.inBitmap == null || options.inBitmap!!.isRecycled) Bitmap.Config.ARGB_8888 else options.inBitmap!!.config
            val bitmap = decodeWithInBitmap(`is`, options) ?: return null

            return rotateAndScale(filePath, bitmap, reqLength.toInt(), reqLength.toInt(), inBitmap)
        } catch (e: Throwable) {
            LogcatUtils.logException(e)
            return null
        } finally {
            // The stream is closed in every path, including after a failed decode.
            IOUtils.close(`is`)
        }
    }

    /**
     * Decodes the whole file at full size on the cached thread pool. The callback runs on that
     * pool thread, not on the caller's thread, and gets null on failure.
     */
    @JvmStatic
    fun readBitmapFromPathAsync(sourcePath: String, callback: (Bitmap?) -> Unit) {
        EvviDexMethod.getCachedThreadPool().execute {
            try {
                callback(BitmapFactory.decodeFile(sourcePath))
            } catch (e: Throwable) {
                e.printStackTrace()
                callback(null)
            }
        }
    }

    /**
     * Samples the file down until neither halved side exceeds its request, then rotates and scales
     * with rotateAndScale. useMoreScale doubles the sample size once more. maxLength is not read
     * in this body.
     */
    @JvmStatic
    @JvmOverloads
    fun readBitmapFromFileDescriptor(filePath: String?, reqWidth: Int, reqHeight: Int, useMoreScale: Boolean = false, inBitmap: Bitmap? = null, maxLength: Int = 0): Bitmap? {

        val `is` = filePath?.let {
            try {
                FileInputStream(it)
            } catch (e: Throwable) {
                LogcatUtils.logException(e)
                return null
            }
        } ?: return null
        try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFileDescriptor(`is`.fd, null, options)

            val originWidth = options.outWidth
            val originHeight = options.outHeight
            LogcatUtils.e("BBingo source width $originWidth height $originHeight")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (inBitmap != null && !inBitmap.isRecycled) {
                    options.inBitmap = inBitmap
                }
            }

            var scale = 1
            var reqWidthF = reqWidth.toFloat()
            var reqHeightF = reqHeight.toFloat()
            var originWidthF = originWidth.toFloat()
            var originHeightF = originHeight.toFloat()

            // A halving is taken while either side would still be above its limit after it. For
            // example, 4000x3000 with a request of 1080x1920: 2000 > 1080 gives scale 2, then 1000
            // and 750 fit, so the loop stops. The sample size is 2, or 4 with useMoreScale.
            while (true) {

                if (originWidthF / 2 > reqWidthF
                        || originHeightF / 2 > reqHeightF) {
                    scale *= 2
                    originWidthF /= 2
                    originHeightF /= 2
                } else {
                    break
                }
            }

            options.inJustDecodeBounds = false
            options.inSampleSize = if (useMoreScale) {
                scale * 2
            } else {
                scale
            }

            options.inPreferredConfig = if (options.inBitmap == null || options.inBitmap!!.isRecycled) Bitmap.Config.ARGB_8888 else options.inBitmap!!.config

            var bitmap = decodeWithInBitmap(`is`, options) ?: return null

            return rotateAndScale(filePath, bitmap, reqWidth, reqHeight, inBitmap)
        } catch (e: Throwable) {
            LogcatUtils.logException(e)
            return null
        } finally {
            IOUtils.close(`is`)
        }
    }

    /**
     * Full-resolution decode with sample size 1 and no reuse or rotation, so a large image is
     * decoded at its full pixel count.
     */
    @JvmStatic
    fun readBitmapFromFileDescriptor(filePath: String?): Bitmap? {
        val `is` = filePath?.let {
            try {
                FileInputStream(it)
            } catch (e: Throwable) {
                LogcatUtils.logException(e)
                return null
            }
        } ?: return null
        try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = false
            options.inSampleSize = 1

            return BitmapFactory.decodeFileDescriptor(`is`.fd, null, options)
        } catch (e: Throwable) {
            LogcatUtils.logException(e)
            return null
        } finally {
            IOUtils.close(`is`)
        }
    }

    /**
     * Only rotated images are changed. When applyExifRotation reports no rotation, the input comes
     * back as is even if it is wider than reqWidth. reqHeight is not read.
     */
    @JvmStatic
    fun rectifyBitmapOrientationFromPath(filePath: String, reqWidth: Int, reqHeight: Int, scaledBitmap: Bitmap): Bitmap {
        try {
            //exif info
            val exifInterface = ExifInterface(filePath)
            val rotate = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED)
            val m = Matrix()

            var alreadyProcessed = applyExifRotation(rotate, m)
            if (alreadyProcessed) {
                return scaledBitmap
            }

            // The scale keeps the aspect ratio and fits the width alone. For example, width 2000
            // with reqWidth 1000 gives ratio 0.5.
            if (!scaledBitmap.isRecycled && scaledBitmap.width > reqWidth) {
                val ratio = (reqWidth.toFloat()) / scaledBitmap.width
                m.postScale(ratio, ratio)
                LogcatUtils.e("scale bitmap ratio:${ratio}")
            }

            val result = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.width, scaledBitmap.height, m, true)

            if (result != null && !result.isRecycled) {
                return result
            }
        } catch (e: Throwable) {
            LogcatUtils.logException(e)
        }

        // Any failure or recycled result falls back to the untouched input bitmap.
        return scaledBitmap
    }

    /**
     * Center-crops to the target aspect ratio without resizing. If the ratios already match, the
     * same instance is returned. For example, 1000x1000 with target 200x100 gives widthScale 0.2
     * and heightScale 0.1, so cropHeight is 500 and the 1000x500 band starting at y 250 is kept.
     */
    @JvmStatic
    fun cropBitmapToSameRatio(bitmap: Bitmap, targetWidth: Int, targetHeight: Int): Bitmap {
        val width = bitmap.width
        val height = bitmap.height

        val widthScale = (targetWidth.toFloat()) / (width.toFloat())
        val heightScale = (targetHeight.toFloat()) / (height.toFloat())

        var targetBitmap = bitmap
        if (widthScale < heightScale) {
            val cropWidth = targetWidth.toFloat() / heightScale
            targetBitmap = Bitmap.createBitmap(bitmap, ((width.toFloat() - cropWidth) / 2).toInt(), 0, cropWidth.toInt(), height, null, false)
        } else if (widthScale > heightScale) {
            val cropHeight = targetHeight.toFloat() / widthScale
            targetBitmap = Bitmap.createBitmap(bitmap, 0, ((height.toFloat() - cropHeight) / 2).toInt(), width, cropHeight.toInt(), null, false)
        }

        return targetBitmap
    }

    /**
     * Scales uniformly by the larger of the two ratios, so the result covers the target in both
     * directions and one side may overshoot. For example, 1000x500 with target 200x200 uses 0.4
     * and gives 400x200. Failures give null.
     */
    @JvmStatic
    fun cropBitmapToFitWidthOrHeight(bitmap: Bitmap, targetWidth: Int, targetHeight: Int): Bitmap? {
        try {
            val width = bitmap.width
            val height = bitmap.height

            val widthScale = targetWidth.toFloat() / width
            val heightScale = targetHeight.toFloat() / height

            val matrix = Matrix()

            val targetBitmap: Bitmap?
            if (widthScale < heightScale) {
                matrix.postScale(heightScale, heightScale)
                targetBitmap =  Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false)
            } else if (widthScale > heightScale) {
                matrix.postScale(widthScale, widthScale)
                targetBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false)
            } else {
                matrix.postScale(widthScale, heightScale)
                targetBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false)
            }

            return targetBitmap
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Returns null for a blank path or a missing file. It serves the cached bitmap if it is large
     * enough, and otherwise decodes with a sample size and a pooled bitmap, then applies EXIF
     * rotation and scaling.
     */
    fun loadBitmap(filepath: String?, targetWidth: Int, targetHeight: Int): Bitmap? {

        if (filepath == null || filepath.isBlank()) {
            return null
        }

        val file = File(filepath)
        if (!file.exists()) {
            return null
        }

        var bitmap = mMemoryCache[filepath]

        // A cached entry counts as large enough when either side reaches its target, not when both
        // do.
        if (bitmap != null && !bitmap.isRecycled && (bitmap.width >= targetWidth || bitmap.height >= targetHeight)) {
            return bitmap
        }

        // The bounds pass has already read from the first stream, so a new stream is opened for
        // the real decode.
        val options = FileInputStream(file).use { decodeOptions(it, targetWidth, targetHeight) }
        if (options != null) {
            addInBitmapToOptions(options)

            return try {

                val decodedBitmap = FileInputStream(file).use { BitmapFactory.decodeStream(it, null, options) }

                decodedBitmap?.let {
                    applyTransformation(filepath, it, targetWidth, targetHeight)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
        }

        return null
    }

    /**
     * Uses the same halving rule as readBitmapFromFileDescriptor: scale doubles while either
     * halved side is still above its target. The returned options have inJustDecodeBounds cleared
     * and are ready for the real decode. A failure gives null.
     */
    private fun decodeOptions(inputStream: FileInputStream, targetWidth: Int, targetHeight: Int): BitmapFactory.Options? {
        try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeStream(inputStream, null, options)

            var scale = 1
            var originWidthF = options.outWidth.toFloat()
            var originHeightF = options.outHeight.toFloat()
            while (true) {

                if (originWidthF / 2 > targetWidth
                        || originHeightF / 2 > targetHeight) {
                    scale *= 2
                    originWidthF /= 2
                    originHeightF /= 2
                } else {
                    break
                }
            }

            options.inJustDecodeBounds = false
            options.inSampleSize = scale

            return options
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return null
    }

    private fun addInBitmapToOptions(options: BitmapFactory.Options) {

        // A decoder can only reuse memory into a mutable bitmap, and this also makes the new
        // decode a candidate for later reuse.
        options.inMutable = true
        val usingBitmaps = mCollectedBitmaps
        if (usingBitmaps.isNotEmpty()) {
            // Iterating a synchronizedSet needs a manual lock on the set itself. The isNotEmpty
            // check before it is done without that lock.
            synchronized(usingBitmaps) {
                val iterator = usingBitmaps.iterator()
                while (iterator.hasNext()) {
                    val candidate = iterator.next().get()

                    // Drop entries that can no longer be reused
                    if (candidate == null || !candidate.isMutable || candidate.isRecycled) {
                        iterator.remove()
                        continue
                    }
                    // A fitting candidate is taken out of the set, so the same memory is not
                    // handed to a second decode.
                    if (BitmapUtil.canUseForInBitmap(candidate, options)) {
                        iterator.remove()
                        LogcatUtils.e("PPool add in bitmap options use inBitmap ${System.identityHashCode(candidate)}")
                        options.inBitmap = candidate
                    }
                }
            }
        }
    }

    /**
     * Works like rotateAndScale, but it never recycles the source, and it treats Integer.MAX_VALUE
     * as no limit on that side.
     */
    private fun applyTransformation(filepath: String, bitmap: Bitmap, targetWidth: Int, targetHeight: Int): Bitmap {
        try {
            //exif info
            val exifInterface = ExifInterface(filepath)
            val rotate = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED)
            val m = Matrix()

            var alreadyProcessed = applyExifRotation(rotate, m)

            var sourceScaled = false
            if (!bitmap.isRecycled
                    && bitmap.width > 0
                    && bitmap.height > 0
                    && (bitmap.width > targetWidth || bitmap.height > targetHeight)) {

                // An unlimited side gets ratio -1, so the max picks the other side's ratio. For
                // example, target width MAX_VALUE and height 500 on an 800x1000 bitmap gives
                // max(-1, 0.5) = 0.5.
                val widthRatio = if (targetWidth == Integer.MAX_VALUE) -1.0f else targetWidth.toFloat() / bitmap.width
                val heightRatio = if (targetHeight == Integer.MAX_VALUE) -1.0f else targetHeight.toFloat() / bitmap.height
                val ratio = Math.max(widthRatio, heightRatio)

                // Scaling only ever shrinks. A ratio of 1 or more leaves the matrix without a
                // scale.
                if (ratio < 1) {
                    m.postScale(ratio, ratio)
                    sourceScaled = true
                }
            }

            // With no rotation and no scaling the input is returned as is, which saves a copy.
            if (alreadyProcessed && !sourceScaled) {
                return bitmap
            }

            LogcatUtils.e("PPool applyTransformation source ${System.identityHashCode(bitmap)}")
            val result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
            LogcatUtils.e("PPool applyTransformation after ${System.identityHashCode(result)} and isMutable ${result.isMutable}")

            return if (result.isRecycled) {
                bitmap
            } else {
                result
            }
        } catch (e: Throwable) {
            LogcatUtils.logException(e)
        }
        return bitmap
    }

    /**
     * Estimates the sampled size with integer division and the candidate's bytes per pixel, and
     * accepts the candidate if its allocation is at least that big. For example, 4000x3000 at
     * sample 4 in ARGB_8888 needs 1000 * 750 * 4 = 3,000,000 bytes.
     */
    private fun canUseForInBitmap(candidate: Bitmap, targetOptions: BitmapFactory.Options): Boolean {

        val width = targetOptions.outWidth / targetOptions.inSampleSize
        val height = targetOptions.outHeight / targetOptions.inSampleSize

        val byteCount = width * height * getBytesPerPixel(candidate.config)
        return byteCount <= candidate.allocationByteCount
    }

    /**
     * ARGB_8888 is 4 bytes per pixel, RGB_565 and ARGB_4444 are 2, and ALPHA_8 and every other
     * config count as 1.
     */
    private fun getBytesPerPixel(config: Bitmap.Config): Int {
        if (config == Bitmap.Config.ARGB_8888) {
            return 4
        } else if (config == Bitmap.Config.RGB_565) {
            return 2
        } else if (config == Bitmap.Config.ARGB_4444) {
            return 2
        } else if (config == Bitmap.Config.ALPHA_8) {
            return 1
        } else {
            return 1
        }
    }

    // Retries without inBitmap when the pooled bitmap is rejected by the decoder
    private fun decodeWithInBitmap(stream: FileInputStream, options: BitmapFactory.Options): Bitmap? {
        // With no inBitmap there is nothing to retry, so a failure propagates to the caller's
        // catch.
        return if (options.inBitmap == null) {
            decodeFileDescriptor(stream, options)
        } else try {
            decodeFileDescriptor(stream, options)
        } catch (e: IllegalArgumentException) {
            // BitmapFactory throws IllegalArgumentException when it cannot reuse the given bitmap.
            // Clearing it lets the retry allocate fresh memory.
            options.inBitmap = null
            decodeFileDescriptor(stream, options)
        }
    }

    private fun decodeFileDescriptor(stream: FileInputStream, options: BitmapFactory.Options): Bitmap? = BitmapFactory.decodeFileDescriptor(stream.fd, null, options)

    /**
     * Builds one matrix for EXIF rotation and downscaling. The scale uses the larger ratio, so
     * both sides stay at or above their request. For example, 2000x1500 with a request of
     * 1000x1000 uses max(0.5, 0.667) and gives about 1333x1000.
     */
    private fun rotateAndScale(filePath: String, bitmap: Bitmap, reqWidth: Int, reqHeight: Int, inBitmap: Bitmap?): Bitmap? {
        try {
            //exif info
            val exifInterface = ExifInterface(filePath)
            val rotate = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED)
            val m = Matrix()

            var alreadyProcessed = applyExifRotation(rotate, m)

            var sourceScaled = false
            if (!bitmap.isRecycled && bitmap.width > 0 && bitmap.height > 0 && (bitmap.width > reqWidth || bitmap.height > reqHeight)) {

                val widthRatio = reqWidth.toFloat() / bitmap.width
                val heightRatio = reqHeight.toFloat() / bitmap.height
                val ratio = Math.max(widthRatio, heightRatio)

                if (ratio < 1) {
                    m.postScale(ratio, ratio)
                    sourceScaled = true
                    LogcatUtils.e("scale bitmap ratio:${ratio}")
                }
            }

            if (alreadyProcessed && !sourceScaled) {
                return bitmap
            }

            val result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true) ?: return bitmap
            if (!result.isRecycled) {
                // When no inBitmap was supplied, the decoded source is replaced by the new result
                // and recycled. When an inBitmap was supplied, the source is left alone.
                if (inBitmap == null) {
                    LogcatUtils.e("inbitmap not null")
                    if (result != bitmap) {
                        ImageUtils.recycleBitmap(bitmap)
                    }
                }
                return result
            }
        } catch (e: Throwable) {
            LogcatUtils.logException(e)
        }

        return bitmap
    }

    // Returns true when the orientation needs no rotation
    private fun applyExifRotation(rotate: Int, m: Matrix): Boolean {
        // Only the three pure rotations add to the matrix. Flips, transposes, normal and undefined
        // all count as needing no rotation, so a mirrored image is left mirrored.
        when (rotate) {
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                m.postRotate(90f)
                LogcatUtils.i("rotate 90")
                return false
            }
            ExifInterface.ORIENTATION_ROTATE_180 -> {
                m.postRotate(180f)
                LogcatUtils.i("rotate 180")
                return false
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> {
                m.postRotate(270f)
                LogcatUtils.i("rotate 270")
                return false
            }
        }
        LogcatUtils.i("no rotate")
        return true
    }
}
