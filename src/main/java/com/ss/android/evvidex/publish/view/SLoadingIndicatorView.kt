package com.ss.android.evvidex.publish.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.ss.android.evvidex.common.view.loading.BaseIndicatorController

/**
 * The playing mark of a music cell: four bars pulsing out of step while the view is shown.
 * ifDrawRound picks rounded or square bars; it applies from the next size change.
 */
class SLoadingIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr) {
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFD2866.toInt()
        style = Paint.Style.FILL
    }
    private var mIndicator: BaseIndicatorController? = null
    var ifDrawRound = true

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mIndicator?.stopAnimation()
        // Four bars and three gaps of the same width.
        val unit = w / 7f
        mIndicator = LineScalePulseOutWaveIndicator(unit, unit, ifDrawRound).also {
            it.setTarget(this)
            if (visibility == VISIBLE && isAttachedToWindow) it.startAnimation()
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == VISIBLE) {
            if (mIndicator?.isRunning == false && isAttachedToWindow) mIndicator?.startAnimation()
        } else {
            mIndicator?.stopAnimation()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (visibility == VISIBLE && mIndicator?.isRunning == false) mIndicator?.startAnimation()
    }

    override fun onDetachedFromWindow() {
        mIndicator?.stopAnimation()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        mIndicator?.draw(canvas, mPaint)
    }
}
