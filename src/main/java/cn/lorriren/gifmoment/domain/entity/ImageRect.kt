/*
 * Float rectangle edges; DEFAULT_RECT spans 0 to 1 on both axes.
 */
package cn.lorriren.gifmoment.domain.entity

data class ImageRect(val left: Float, val top: Float, val right: Float, val bottom: Float) {
    companion object {
        val DEFAULT_RECT = ImageRect(0F, 0F, 1F, 1F)
    }
}
