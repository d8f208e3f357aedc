/*
 * Turns a BaseImage into a local file or a bitmap thumbnail with Glide, and writes bitmaps to disk
 * as JPEG. File lookup tries localPath, then url, then localResId, while thumbnails try url, then
 * localPath, then localResId. Each callback receives a result or an error, and both are null when
 * the image is null or has no source. File loads from a url or resource run on a fresh background
 * thread, while thumbnail loads are delivered through BitmapThumbTarget, with ThumbTransform
 * cropping to a fixed square.
 */
package platform.social

import android.app.Application
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.ss.android.glide.GlideApp

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest

import platform.nanoinject.NanoInject
import platform.social.share.model.BaseImage

object PhotoLoader {
    private var handler: Handler? = null

    /**
     * Lazily creates the shared handler; the no-argument Handler constructor binds to the calling
     * thread's Looper, so the first call must come from a thread that has one.
     */
    private fun initHandler(): Handler {
        if (handler == null) {
            handler = Handler()
        }
        return handler!!
    }

    /**
     * Runs the blocking work on a new thread, so the callback fires on that worker thread rather
     * than the caller's; any exception from the work is passed as the error.
     */
    private fun <T> loadAsync(callback: (T?, Exception?) -> Unit, runnable: () -> T) {
        Thread(Runnable {
            try {
                callback(runnable.invoke(), null)
            } catch (e: Exception) {
                callback(null, e)
            }
        }).start()
    }

    /**
     * 获取图片本地资源
     */
    fun toLocalFile(image: BaseImage?, callback: (File?, Exception?) -> Unit) {
        initHandler()
        if (image == null) {
            callback(null, null)
            return
        }
        val application: Application = NanoInject.instance().get(Application::class.java)
        // A non-empty localPath is returned directly and synchronously, without checking that the
        // file exists.
        if (image.localPath != "") {
            callback(File(image.localPath), null)
        } else if (image.url != "") {
            loadAsync(callback, {
                GlideApp.with(application)
                    .asFile()
                    .load(image.url)
                    .submit()
                    .get()
            })
        } else if (image.localResId != 0) {
            // downloadOnly at SIZE_ORIGINAL makes Glide fetch the resource at full size and hand
            // back its cached file.
            loadAsync(callback, {
                GlideApp.with(application)
                    .load(image.localResId)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get()
            })
        } else {
            callback(null, null)
        }
    }

    /**
     * 获取图片缩略图
     */
    fun toBitmapThumb(image: BaseImage?, isTransform: Boolean = true, callback: (Bitmap?, Exception?) -> Unit) {
        initHandler()
        if (image == null) {
            callback(null, null)
            return
        }
        val application: Application = NanoInject.instance().get(Application::class.java)
        val thumbTransform = ThumbTransform()
        val bitmapThumbTarget = BitmapThumbTarget(callback)
        if (image.url != "") {
            val request = GlideApp.with(application).asBitmap().load(image.url)
            if (isTransform) {
                request.transform(thumbTransform)
            }
            request.into(bitmapThumbTarget)
        } else if (image.localPath != "") {
            val request = GlideApp.with(application).asBitmap().load(image.localPath)
            if (isTransform) {
                request.transform(thumbTransform)
            }
            request.into(bitmapThumbTarget)
        } else if (image.localResId != 0) {
            val request = GlideApp.with(application).asBitmap().load(image.localResId)
            if (isTransform) {
                request.transform(thumbTransform)
            }
            request.into(bitmapThumbTarget)
        } else {
            callback(null, null)
        }
    }

    /**
     * Adapts Glide's target callbacks to the (bitmap, error) callback, turning a failed load into
     * a RuntimeException with no underlying cause.
     */
    class BitmapThumbTarget(val callback: (Bitmap?, Exception?) -> Unit) : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            callback(resource, null)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            callback(null, RuntimeException("加载图片失败"))
        }
    }

    /**
     * 保存图片本地资源
     */
    fun saveBitmapToFile(bitmap: Bitmap, desPath: String, quality: Int): Boolean {
        var fout: FileOutputStream? = null
        var success = false
        try {
            val desFile = File(desPath)
            // If the parent directory exists, any existing file at the path is deleted first;
            // otherwise the missing directories are created.
            val exists: Boolean = desFile.parentFile!!.exists()
            if (exists) {
                desFile.delete()
            } else {
                desFile.parentFile!!.mkdirs()
            }
            fout = FileOutputStream(desPath)
            // Always encodes as JPEG, whatever the extension of desPath; quality is the JPEG
            // quality from 0 to 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fout)
            fout.flush()
            success = true
        } catch (e: FileNotFoundException) {
        } catch (e: IOException) {
        } finally {
            if (fout != null) {
                try {
                    fout.close()
                } catch (e: IOException) {
                }
            }
        }
        // True only when the stream opened and flushed; file and IO errors are swallowed and give
        // false.
        return success
    }

    class ThumbTransform : BitmapTransformation() {
        /**
         * Ignores the requested outWidth and outHeight: a 400x300 source is scaled by 1/3 to about
         * 133x100, then its center is cropped to 100x100.
         */
        val kTargetSize = 100

        private val ID = "platform.social.PhotoLoader.ThumbTransform"
        private val ID_BYTES = ID.toByteArray()

        override fun transform(
            pool: BitmapPool,
            toTransform: Bitmap,
            outWidth: Int,
            outHeight: Int
        ): Bitmap {
            return TransformationUtils.centerCrop(pool, toTransform, kTargetSize, kTargetSize)
        }

        /**
         * Feeds the fixed ID into the disk cache key, so transformed results are cached apart from
         * untransformed ones.
         */
        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update(ID_BYTES)
        }
    }
}
