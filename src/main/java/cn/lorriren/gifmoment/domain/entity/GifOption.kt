/*
 * Holds GIF encoding settings; only maxSize is required, and @JvmOverloads lets Java callers omit
 * trailing defaults such as the 333 ms interval.
 */
package cn.lorriren.gifmoment.domain.entity

data class GifOption @JvmOverloads constructor(val maxSize: Int, val interval: Int = INTERVAL_MS,
    val cropType: ImageCropType = ImageCropType.ORIGINAL,
    val rect: ImageRect = ImageRect.DEFAULT_RECT) {
    companion object {
        const val INTERVAL_MS = 333
    }

    override fun toString(): String {
        return "maxSize" + maxSize + ",interval" + interval + ",crop" + cropType + ",rect" + rect
    }
}
