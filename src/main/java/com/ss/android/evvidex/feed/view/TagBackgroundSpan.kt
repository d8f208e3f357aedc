/*
 * Draws a span of text as a rounded-rectangle tag with its own text size, background color and
 * text color. getSize measures the text at the tag size to reserve its width: the text, plus 5 dp
 * of padding on each side, plus 8 dp more that stays as a gap after the background. draw repeats
 * the measurement, paints the background and the text, and shifts the baseline when the tag size
 * differs from the line's. Both methods change the shared Paint's text size for a moment and
 * restore it before returning.
 */
package com.ss.android.evvidex.feed.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

import com.ss.android.evvidex.common.extension.dp

import kotlin.math.roundToInt

class TagBackgroundSpan(private val radius: Float, private val backgroundColor: Int, private val textColor: Int, private val textSize: Float) : ReplacementSpan() {

    private val textHorizontalPadding: Float = 5.dp

    private val textVerticalPadding: Float = 2.dp

    /**
     * Scratch copy of the paint's size, overwritten at the start of each getSize and draw call.
     */
    private var originalTextSize: Float = 0f

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        originalTextSize = paint.textSize
        if (paint.textSize != textSize) {
            paint.textSize = textSize
        }
        val measureText = paint.measureText(text, start, end)
        paint.textSize = originalTextSize
        // For example, 40 px of text at density 3 gives 40 + 30 + 24 = 94.
        return (measureText + (textHorizontalPadding * 2) + 8.dp).roundToInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val fontMetrics = paint.fontMetrics
        originalTextSize = paint.textSize
        if (paint.textSize != textSize) {
            paint.textSize = textSize
        }
        val fontMetrics1 = paint.fontMetrics
        val measureText = paint.measureText(text, start, end)
        // The background starts at the line top and is as tall as the tag font's top-to-bottom
        // extent plus 2 dp above and below. Its width leaves out the extra 8 dp that getSize
        // reserves.
        val rectF = RectF(x, top.toFloat(), x + measureText + (textHorizontalPadding * 2), top + paint.fontMetrics.bottom - paint.fontMetrics.top + (textVerticalPadding * 2))
        paint.color = backgroundColor
        canvas.drawRoundRect(rectF, radius, radius, paint)
        paint.color = textColor
        if (originalTextSize > textSize) {
            // The offset is the difference of the half heights. An original ascent of -30 and
            // descent of 8 give 19, a tag ascent of -15 and descent of 4 give 9.5, so the baseline
            // moves up by 9.5.
            val offset = (fontMetrics.descent - fontMetrics.ascent) / 2f - (fontMetrics1.descent - fontMetrics1.ascent) / 2f
            canvas.drawText("$text", start, end, x + textHorizontalPadding, y - offset, paint)
        } else if (originalTextSize < textSize) {
            // Here the tag font is taller, so the same half-height difference moves the baseline
            // down instead.
            val offset = (fontMetrics1.descent - fontMetrics1.ascent) / 2f - (fontMetrics.descent - fontMetrics.ascent) / 2f
            canvas.drawText("$text", start, end, x + textHorizontalPadding, y + offset, paint)
        } else {
            canvas.drawText("$text", start, end, x + textHorizontalPadding, y.toFloat(), paint)
        }
        // Only the size is restored, and the paint keeps textColor.
        paint.textSize = originalTextSize
    }

}
