/*
 * Receives a frame from the video SDK, copies it into an ARGB_8888 bitmap, writes it to the task's
 * frame image path and resumes the waiting coroutine once. A null buffer is ignored and leaves the
 * coroutine suspended.
 */
package com.ss.android.evvidex.publish.submit

import android.graphics.Bitmap
import com.ss.android.evvidex.common.util.ImageUtils
import com.ss.android.vesdk.VEFrameAvailableListener
import java.nio.ByteBuffer
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class FrameCaptureListener(private val continuation: Continuation<Unit>, private val task: BeatSubmitVideoTask): VEFrameAvailableListener {
    /**
     * Guards against resuming the continuation twice when more frames arrive.
     */
    private var resumed: Boolean = false

    override fun processFrame(byteBuffer: ByteBuffer?, width: Int, height: Int, extra: Int): Boolean {
        if (byteBuffer != null) {
            var bitmap: Bitmap? = null
            try {
                // Rewinds so the copy reads from the start of the buffer. ARGB_8888 needs
                // width*height*4 bytes, so 720x1280 needs 3,686,400. A shorter buffer makes the
                // copy throw, and the catch then leaves no image to save, but the coroutine still
                // resumes.
                byteBuffer.rewind()
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                bitmap.copyPixelsFromBuffer(byteBuffer)
            } catch (e: Throwable) {
                e.printStackTrace()
                bitmap = null
            }

            // 帧图片路径为空时使用默认路径
            if (task.submitModel.frameImagePath.isNullOrEmpty()) {
                task.submitModel.frameImagePath = BeatSubmitVideoTask.directories.frameImageFile().absolutePath
            }
            if (bitmap != null) {
                ImageUtils.saveBitmapToFile(bitmap, task.submitModel.frameImagePath, 100)
            }
            if (!resumed) {
                resumed = true
                continuation.resume(Unit)
            }
        }
        return false
    }
}
