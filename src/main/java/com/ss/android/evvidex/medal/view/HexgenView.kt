/*
 * Draws a pointy-top hexagon filled with translucent white, showing only the part that falls
 * inside a slanted band whose position follows percent. Setting percent invalidates the view. On
 * every pass, onDraw rebuilds both paths from the current width: mPath is the band and mHexgenPath
 * is the hexagon. The two are intersected before a single fill. The hexagon is as tall as the view
 * is wide, so the drawn shape fits a square whose side is the view width.
 */
package com.ss.android.evvidex.medal.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Region
import android.os.Build
import androidx.annotation.FloatRange
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import platform.android.util.UiUtils
import kotlin.math.sqrt

/**
 * 蜂巢，或者说六边形
 *
 */

class HexgenView : android.view.View {

    private val mPaint: Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        isDither = true
    }

    private val rectColor: Int = EvviDexApplication.instance().resources.getColor(R.color.white_50)

    /**
     * 填充好需填充颜色后，绘制为一个六边形
     */
    private val mHexgenPath: Path = Path()

    /**
     * 到需要填充的进度值的范围边界的矩形
     */
    private val mPath: Path = Path()

    /**
     * The range annotation is only a hint: the setter stores any value unchecked and requests a
     * redraw.
     */
    @FloatRange(from = 0.0, to = 1.0)
    var percent: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Overwritten at the start of every onDraw from the current width, so this dp value only
     * stands until the first draw.
     */
    private var padding: Float = UiUtils.dip2Px(EvviDexApplication.sInstance, 5f)
    private val sqrt3: Float = sqrt(3.0).toFloat()
    /**
     * Sets the band's thickness: its two left corners are 2·sideLength/√3 apart vertically, and
     * its two top corners are 2·sideLength apart horizontally.
     */
    private val sideLength: Float = UiUtils.dip2Px(EvviDexApplication.sInstance, 20f)

    constructor(context: android.content.Context, attrs: android.util.AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: android.content.Context) : this(context, null)
    constructor(context: android.content.Context, attrs: android.util.AttributeSet?) : this(context, attrs, 0)


    /**
     * padding = (width - Math.sqrt(3) / 2 * width) / 2
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val w = width * sqrt3 / 2
        // Example: width 100 gives w ≈ 86.6 and padding ≈ 6.7, so the hexagon spans x 6.7 to 93.3
        // and its vertices sit at y 0, 25, 75 and 100.
        padding = (width - w) / 2
        canvas?.drawColor(Color.TRANSPARENT)
        mPath.reset()
        mPaint.color = rectColor
        // h equals width + 2·sideLength/√3. Scaled by percent, it moves the band's left edge down
        // by percent·h and its top edge right by √3·percent·h, so the band keeps its slope while
        // sweeping across the hexagon.
        val h = ((width * 6f + 4 * sqrt3 * sideLength) / 6)
        mPath.moveTo(padding, width.toFloat() * sqrt3 / 6f + percent * h - padding / sqrt3 - sideLength * 2f / sqrt3)

        mPath.lineTo(width / 2 + sqrt3 * h * percent - sideLength * 2f - padding, padding / sqrt3)
        mPath.lineTo(width / 2 + sqrt3 * h * percent - padding, padding / sqrt3)
        mPath.lineTo(padding, width.toFloat() * sqrt3 / 6f + percent * h - padding / sqrt3)

        mPath.lineTo(padding, width.toFloat() * sqrt3 / 6f + percent * h - padding / sqrt3 - sideLength * 2f / sqrt3)


        mHexgenPath.reset()

        mHexgenPath.moveTo(w / 2f, 0f)
        mHexgenPath.lineTo(padding + w, sqrt3 / 6f * w)
        mHexgenPath.lineTo(padding + w, sqrt3 / 2f * w)
        mHexgenPath.lineTo(padding + w / 2f, 2f * w / sqrt3)
        mHexgenPath.lineTo(padding + 0f, sqrt3 / 2f * w)
        mHexgenPath.lineTo(padding + 0f, sqrt3 / 6f * w)
        mHexgenPath.lineTo(w / 2f + padding, 0f)

        mPaint.color = rectColor

        // Path.op needs API 19. Older releases clip the canvas to the band instead, which limits
        // the following drawPath in the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mHexgenPath.op(mPath, Path.Op.INTERSECT)
        } else {
            canvas?.clipPath(mPath, Region.Op.INTERSECT)
        }

        canvas?.drawPath(mHexgenPath, mPaint)

    }
}
