/*
 * Paints a tab-bar background: a filled rectangle from a top offset down to the bottom of the
 * canvas, with a thin line along its top edge. The offset is 0 or 11dp depending on enlargeHeight,
 * and the fill and line colors come from the two resource ids.
 */
package com.ss.android.evvidex.main.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

import com.ss.android.evvidex.R

import platform.android.extension.density
import platform.android.extension.findColor

class MainTabDrawable(val context: Context,
                      colorRes: Int = R.color.white_transparent,
                      lineColorRes: Int = R.color.sezhi_8_10,
                      val enlargeHeight: Boolean = false) : Drawable() {

    private val paint: Paint
    private val paintLine: Paint
    private val path: Path = Path()
    private val density: Float
    /**
     * Top offset in dp; draw multiplies it by density, so with density 2 the line sits at 22px
     * unless enlargeHeight is set.
     */
    private var starY = if (enlargeHeight) 0F else 11F

    init {
        paint = Paint()
        paintLine = Paint()
        density = context.density

        val colorInt = context.findColor(colorRes)


        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        paint.color = colorInt


        paintLine.style = Paint.Style.STROKE
        paintLine.strokeWidth = 0.5f * density
        paintLine.isAntiAlias = true
        paintLine.color = context.findColor(lineColorRes)
        // The shadow is shifted up by half a dp, softening the line toward the area above it.
        paintLine.setShadowLayer(0.5f * density, 0f, -0.5f * density, paintLine.color)
    }

    override fun draw(canvas: Canvas) {

        // The width comes from the screen, not from the drawable's bounds, so the fill and the
        // line span the full display width whatever bounds are set.
        val screenWidth = context.resources.displayMetrics.widthPixels

        canvas.drawRect(0F, starY * density, screenWidth.toFloat(),
                canvas.height.toFloat(), paint)
        canvas.drawLine(0F, starY * density, screenWidth.toFloat(), starY * density, paintLine)

    }

    override fun setAlpha(alpha: Int) {
        // Only the fill paint changes; the top line keeps full alpha, and a color filter set below
        // is not applied to it either.
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

}
