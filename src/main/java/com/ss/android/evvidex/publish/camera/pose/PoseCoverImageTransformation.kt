/*
 * A Glide transformation that sizes pose covers by shape. For a non-square image the longer side
 * becomes 135dp and the other side keeps the ratio; a square image becomes 100dp on each side. The
 * outWidth and outHeight that Glide asks for are ignored. The output depends only on the source,
 * so the disk cache key, equals and hashCode all use one constant ID, and Glide treats every
 * instance as the same transformation.
 */
package com.ss.android.evvidex.publish.camera.pose

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.util.Util
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.util.DataTools
import java.nio.charset.Charset
import java.security.MessageDigest

class PoseCoverImageTransformation: BitmapTransformation() {

    /**
     * Both sizes are turned into pixels once per instance, using the application context.
     */
    private val minLength = DataTools.dip2px(EvviDexApplication.instance(), 135f)
    private val minSquareLength = DataTools.dip2px(EvviDexApplication.instance(), 100f)

    private val ID = "com.ss.android.evvidex.publish.camera.pose.PoseCoverImageTransformation"
    private val ID_BYTES = ID.toByteArray(Charset.forName("UTF-8"))

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val sourceWidth = toTransform.width
        val sourceHeight = toTransform.height

        if (!(sourceWidth == 0 || sourceHeight == 0)) {
            val toWidth: Int
            val toHeight: Int
            // At density 3, minLength is 405 px. A 600×1200 source then gives toHeight 405 and
            // toWidth 600 / (1200 / 405) = 202.
            if (sourceWidth < sourceHeight) {
                toHeight = minLength
                toWidth = (sourceWidth / (sourceHeight.toFloat() / toHeight.toFloat())).toInt()
            } else if (sourceWidth == sourceHeight) {
                toHeight = minSquareLength
                toWidth = minSquareLength
            } else {
                toWidth = minLength
                toHeight = (sourceHeight / (sourceWidth.toFloat() / toWidth.toFloat())).toInt()
            }

            // The target keeps the source's ratio, so centerCrop mostly scales; rounding down can
            // trim about a pixel.
            return TransformationUtils.centerCrop(pool, toTransform, toWidth, toHeight)

        }

        // A bitmap with a zero side comes back unchanged, because the scaling divides by its
        // sides.
        return toTransform
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }

    override fun equals(o: Any?): Boolean {
        return o is PoseCoverImageTransformation
    }

    override fun hashCode(): Int {
        return Util.hashCode(ID.hashCode())
    }
}
