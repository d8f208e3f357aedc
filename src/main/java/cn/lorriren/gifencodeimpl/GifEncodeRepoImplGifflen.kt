/*
 * Turns photo and video-frame assets into GIF frames through the Gifflen encoder. Each add call
 * decodes a bitmap, rotates it by the asset's orientation, crops it by the option's crop type and
 * flattens it into opaque ARGB pixels for the encoder. The encoder is created on the first frame
 * that reaches addFrame, sized from that frame, and kept on the handle's handleObject until finish
 * closes it.
 */
package cn.lorriren.gifencodeimpl

import android.graphics.Bitmap

import cn.lorriren.domain.core.entity.AssetEntry
import cn.lorriren.gifmoment.domain.entity.GifEncodeHandle
import cn.lorriren.gifmoment.domain.entity.GifOption
import cn.lorriren.gifmoment.domain.entity.ImageCropType
import cn.lorriren.gifmoment.domain.repository.GifEncodeRepo
import cn.lorriren.utils.BitmapUtils
import cn.lorriren.utils.LogUtils

import com.pelmelor.gifflen.Gifflen

class GifEncodeRepoImplGifflen : GifEncodeRepo {
    private val tag = "GifEncodeRepoImpl"

    override fun start(handle: GifEncodeHandle) {
    }

    /**
     * Returns early when the handle already holds an encoder, so the first frame's width and
     * height fix the size used for all later frames. The last argument is the option's interval
     * divided by 10 with integer division: an interval of 100 gives 10, and anything under 10
     * gives 0.
     */
    private fun createEncoderIfNeed(handle: GifEncodeHandle, width: Int, height: Int) {
        if (handle.handleObject != null) {
            return
        }
        val encoder = Gifflen()
        var ret = encoder.init(handle.path, width, height, 256, 10, handle.gifOption.interval / 10)
        LogUtils.d(tag, "createEncoder.gifflen.init.result" + ret)
        handle.handleObject = encoder
    }

    override fun addPhotoFrame(gifEncodeHandle: GifEncodeHandle, assetEntry: AssetEntry) {
        LogUtils.d(tag, "addPhotoFrame:" + assetEntry.id)
        val frame = getPhotoDataFrame(assetEntry, gifEncodeHandle.gifOption)
        LogUtils.d(tag, "decoded:" + frame.pix.size)
        addFrame(frame, gifEncodeHandle)
    }

    override fun addVideoFrame(gifEncodeHandle: GifEncodeHandle, assetEntry: AssetEntry, timeMs: Int) {
        LogUtils.d(tag, "addVideoFrame:" + assetEntry.id + " ms:" + timeMs)
        // When no frame can be extracted this is null, and nothing is added for that time.
        val frame = getVideoDataFrame(assetEntry, timeMs, gifEncodeHandle.gifOption)
        if (frame != null) {
            LogUtils.d(tag, "decoded:" + frame.pix.size)
        }
        (frame)?.let { addFrame(it, gifEncodeHandle) }
    }

    /**
     * If no frame was ever added, the handle holds no encoder and nothing is closed.
     */
    override fun finish(handle: GifEncodeHandle) {
        val gifEncoder = handle.handleObject as Gifflen?
        gifEncoder?.close()
        LogUtils.d(tag, "finished.gifEncoder:" + gifEncoder)
    }

    private fun addFrame(frame: PixInfo, gifEncodeHandle: GifEncodeHandle) {
        createEncoderIfNeed(handle = gifEncodeHandle, frame.width, frame.height)
        val result = (gifEncodeHandle.handleObject as Gifflen?)?.addFrame(frame.pix)
        LogUtils.d(tag, "addFrame.result" + result)
    }

    private fun getPhotoDataFrame(assetEntry: AssetEntry, gifOption: GifOption): PixInfo {
        val decodedBitmap = BitmapUtils.getBitmap(assetEntry.resourcePath, gifOption.maxSize);

        val rotatedBitmap: Bitmap = decodedBitmap.run {
            BitmapUtils.rotate(this, assetEntry.asset.orientation)
        }

        return getPixInfo(rotatedBitmap, gifOption)

    }

    private fun getVideoDataFrame(
        assetEntry: AssetEntry,
        ms: Int,
        gifOption: GifOption
    ): PixInfo? {

        // The millisecond time is multiplied by 1000 before extraction, so 1500 ms is passed as
        // 1500000.
        val video_frame =
            BitmapUtils.extractVideoFrameByRetriever(
                assetEntry.resourcePath,
                ms * 1000,
                gifOption.maxSize
            )
        val bitmap: Bitmap? = if (video_frame != null) video_frame.first else null
        val timeMs = video_frame?.second


        val rotatedBitmap: Bitmap? = bitmap?.run {
            BitmapUtils.rotate(this, assetEntry.asset.orientation)
        }

        return if (rotatedBitmap != null) getPixInfo(rotatedBitmap, gifOption) else null
    }


    /**
     * After the crop step, w and h are the right and bottom edges of the crop rather than its
     * size, so the output is w - offsetW wide and h - offsetH high.
     */
    private fun getPixInfo(rotatedBitmap: Bitmap, gifOption: GifOption): PixInfo {
        var offsetW = 0
        var offsetH = 0
        var w = rotatedBitmap.width
        var h = rotatedBitmap.height
        when (gifOption.cropType) {
            // The rect values are fractions of the bitmap size, and left must stay below right and
            // top below bottom for the crop to have a positive size.
            ImageCropType.CUSTOM -> {
                // horizontal edges of the custom rect are scaled by the bitmap width, vertical by its height
                val f = w.toFloat()
                val fh = h.toFloat()
                offsetW = (f * gifOption.rect.left).toInt()
                w = (f * gifOption.rect.right).toInt()
                offsetH = (fh * gifOption.rect.top).toInt()
                h = (fh * gifOption.rect.bottom).toInt()
            }
            ImageCropType.SQUARE -> {
                // Centres a square whose side is the shorter edge: a 400x300 bitmap gives offsetW
                // 50 and a right edge of 350, so the crop is 300x300.
                if (w >= h) {
                    offsetW = (w - h) / 2
                    w = (w + h) / 2
                } else {
                    offsetH = (h - w) / 2
                    h = (h + w) / 2
                }
            }
            else -> {

            }
        }
        val pix = IntArray((w - offsetW) * (h - offsetH))
        // The stride equals the crop width, so rows are packed back to back and pixel (i, j) sits
        // at index width * j + i.
        rotatedBitmap.getPixels(
            pix,
            0,
            w - offsetW, offsetW, offsetH, w - offsetW, h - offsetH
        )
        for (j in 0 until (h - offsetH)) {
            for (i in 0 until (w - offsetW)) {
                val index = (w - offsetW) * j + i
                // keep the RGB channels and force the pixel fully opaque
                pix[index] =
                    ((pix[index] shr 16 and 0xFF) shl 16) or
                        ((pix[index] shr 8 and 0xFF) shl 8) or
                        (pix[index] and 0xFF)
                pix[index] = (pix[index] and 0x00FFFFFF) or (0xFF shl 24)
            }
        }
        LogUtils.d(tag, "bitmap.w" + (w - offsetW) + ".h" + (h - offsetH))
        return PixInfo(pix, w - offsetW, h - offsetH)
    }


}
