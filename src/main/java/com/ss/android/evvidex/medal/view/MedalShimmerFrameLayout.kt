/*
 * A shimmer layout that draws its content and a tilted gradient mask into two bitmaps and stacks
 * them on the target canvas. It plugs its own pieces into the base ShimmerFrameLayout through
 * overridden hooks: mask colours via ExtendMask, a centre pivot for the tilt, and SRC_IN as the
 * mask blend mode. Setting percent hands the new value to changeMaskValue.
 */
package com.ss.android.evvidex.medal.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import androidx.annotation.FloatRange
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.view.ShimmerFrameLayout

open class MedalShimmerFrameLayout : ShimmerFrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * 当前进度
     */
    @FloatRange(from = 0.0, to = 1.0)
    var percent: Float = 0f
        set(value) {
            field = value
            changeMaskValue(value)
        }

    /**
     * Draws in two passes: first the plain content painted with mAlphaPaint, then the masked layer
     * on top with no paint, so the shimmer sits above the content. If either bitmap can't be
     * obtained, it returns false before drawing anything.
     */
    override fun dispatchDrawUsingBitmap(canvas: Canvas?): Boolean {
        val unmaskBitmap = tryObtainRenderUnmaskBitmap()
        val maskBitmap = tryObtainRenderMaskBitmap()
        if (unmaskBitmap == null || maskBitmap == null) {
            return false
        }

        val unmaskedCanvas = Canvas(unmaskBitmap)
        drawUnmasked(unmaskedCanvas)
        canvas?.drawBitmap(unmaskBitmap, 0f, 0f, mAlphaPaint)

        val maskedCanvas = Canvas(maskBitmap)
        drawMasked(maskedCanvas)
        canvas?.drawBitmap(maskBitmap, 0f, 0f, null)
        return true
    }

    /**
     * Pivots on the centre of the view, using this.width and this.height rather than the width and
     * height arguments. A null mask means no tilt.
     */
    override fun rotate(canvas: Canvas?, mask: Mask?, width: Int, height: Int) {
        val degree = mask?.tilt ?: 0f
        canvas?.rotate(degree, (this.width / 2).toFloat(), (this.height / 2).toFloat())
    }

    /**
     * mAnimationStarted makes repeat calls return at once. The first call reads shimmerAnimation
     * and marks the animation as started.
     */
    override fun startShimmerAnimation() {
        if (mAnimationStarted) {
            return
        }
        val valueAnimator = shimmerAnimation
        mAnimationStarted = true
    }

    /**
     * SRC_IN keeps source pixels only where the destination already has alpha, so a gradient drawn
     * in this mode appears only over content already drawn.
     */
    override fun genXfermod(): PorterDuffXfermode {
        return PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }

    override fun genMask(): Mask {
        return ExtendMask()
    }


    companion object {
        internal class ExtendMask : Mask() {

            private val rectColor: Int =
                EvviDexApplication.instance().resources.getColor(R.color.white_30)

            /**
             * LINEAR gives a soft white_30 band with transparent edges. RADIAL is solid black at
             * the centre, fading to transparent at the rim. Any other shape gets a solid black
             * band between transparent edges.
             */
            override fun getGradientColors(): IntArray {
                return when (shape) {
                    MaskShape.LINEAR -> intArrayOf(
                        Color.TRANSPARENT,
                        rectColor,
                        rectColor,
                        Color.TRANSPARENT
                    )

                    MaskShape.RADIAL -> intArrayOf(
                        Color.BLACK,
                        Color.BLACK,
                        Color.TRANSPARENT
                    )
                    else -> {
                        intArrayOf(
                            Color.TRANSPARENT,
                            Color.BLACK,
                            Color.BLACK,
                            Color.TRANSPARENT
                        )
                    }
                }
            }
        }
    }


}
