/*
 * Renders a share card to an image file, with subclasses supplying the card size and the drawing.
 * render asks calculateSize for a size, allocates an ARGB_8888 bitmap and canvas of that size,
 * calls draw, saves the bitmap at full quality and returns the file's absolute path.
 * drawContentBitmap is the helper that draw calls to paint a downloaded photo into a rectangle, so
 * it depends on render having created the canvas first. Callers assign photoMap before render, and
 * cancel raises a flag that subclasses can poll while drawing.
 */
package com.ss.android.evvidex.common.share.sharecard

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.RectF
import android.media.ThumbnailUtils

import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.util.ImageUtils
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.publish.model.photo.PhotoMaker
import com.ss.android.evvidex.publish.model.photo.PhotoMaker.PhotoObject

import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

abstract class BasePhotoRenderer<T>(
        protected val context: Context,
        protected val photoObjects: List<PhotoObject>,
        protected val model: T,
        protected val fileName: String) {

    /**
     * Map from each photo object to its downloaded file, assigned by the share card helper just
     * before render.
     */
    var photoMap: Map<PhotoObject, File>? = null

    protected open val defaultCancel = false
    /**
     * Starts at defaultCancel, and cancel() only changes it while it still holds that value.
     */
    protected val atomicCancel = AtomicBoolean(defaultCancel)

    protected var bitmap: Bitmap? = null
    protected var canvas: Canvas? = null
    private var inBitmap: Bitmap? = null

    protected var width: Float = 0f
    protected var height: Float = 0f

    abstract fun enqueueObjects(photoObjects: ArrayList<PhotoObject>)

    /**
     * 创建Bitmap对象并保存到文件, 绘制操作在子类实现
     */
    fun render(): String {
        // If calculateSize returns null, or a null width, nothing is drawn and render returns an
        // empty string.
        val sizePair = calculateSize()
        sizePair?.first?.let { size ->
            width = size
            height = sizePair.second
            // Float sizes are truncated, so a 750.9 by 1334.5 size gives a 750 by 1334 bitmap.
            bitmap = Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_8888)
            canvas = Canvas(bitmap!!)
            canvas!!.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
            draw()
            val path = EvviDexMethod.getSystemCameraFileDirPermitImageFileDir()
            val imageFile = File(path, fileName)
            // Writes at quality 100 into the camera file directory, and a failed save throws so
            // the caller can log it.
            if (!ImageUtils.saveBitmapToFile(bitmap, imageFile.name, imageFile.parent, 100)) {
                throw IOException("failed in save file")
            }
            return imageFile.absolutePath
        }
        return ""
    }

    fun drawContentBitmap(x: Float,
                          y: Float,
                          imageWidth: Float,
                          imageHeight: Float,
                          contentFile: File,
                          paint: Paint,
                          onDrawFinished: ((Float, Float, Float, Float) -> Unit)? = null) {
        val options = BitmapFactory.Options()
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        // Offers the reusable inBitmap as a decode target to avoid a fresh allocation.
        options.inBitmap = inBitmap
        var sampleBitmap = BitmapFactory.decodeFile(contentFile.absolutePath, options)
        // A decode into the reused bitmap can fail, for example when the sizes don't fit, so the
        // file is decoded again without reuse.
        if (options.inBitmap != null && sampleBitmap == null) {
            options.inBitmap = null
            sampleBitmap = BitmapFactory.decodeFile(contentFile.absolutePath, options)
        }
        // Center-crops and scales the decoded image to exactly imageWidth by imageHeight,
        // truncated to ints.
        val thumbBitmap = ThumbnailUtils.extractThumbnail(sampleBitmap, imageWidth.toInt(), imageHeight.toInt())

        if (thumbBitmap != null) PhotoMaker.drawBitmap(canvas!!, thumbBitmap, RectF(x, y, x + imageWidth, y + imageHeight), paint)
        //释放
        if (inBitmap != sampleBitmap) {
            ImageUtils.recycleBitmap(sampleBitmap)
        }
        ImageUtils.recycleBitmap(thumbBitmap)
        // The callback receives the same rectangle, so callers can draw overlays on top of the
        // photo.
        onDrawFinished?.invoke(x, y, imageWidth, imageHeight)
    }

    abstract fun draw()

    abstract fun calculateSize(): Pair<Float, Float>?


    fun cancel() {
        LogcatUtils.e("cancel $fileName")
        // compareAndSet makes repeated cancels harmless, since only the first one changes the
        // flag.
        atomicCancel.compareAndSet(defaultCancel, true)
    }
}
