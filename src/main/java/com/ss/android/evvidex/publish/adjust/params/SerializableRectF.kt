package com.ss.android.evvidex.publish.adjust.params

import android.graphics.RectF
import java.io.Serializable

/**
 * A rect that can be put into extras, drafts and Gson: crop and frame areas as fractions (0..1)
 * of the image.
 */
class SerializableRectF : Serializable {
    var left = 0f
    var top = 0f
    var right = 0f
    var bottom = 0f

    fun width() = right - left

    fun height() = bottom - top

    fun toRectF() = RectF(left, top, right, bottom)

    /**
     * Turns the rect a quarter clockwise inside the unit square, as the image under it turns:
     * a point (x, y) goes to (1 - y, x).
     */
    fun rotate90() {
        val l = left
        val t = top
        left = 1 - bottom
        top = l
        bottom = right
        right = 1 - t
    }

    companion object {
        @JvmStatic
        fun copyFrom(rect: RectF) = SerializableRectF().also {
            it.left = rect.left
            it.top = rect.top
            it.right = rect.right
            it.bottom = rect.bottom
        }
    }
}
