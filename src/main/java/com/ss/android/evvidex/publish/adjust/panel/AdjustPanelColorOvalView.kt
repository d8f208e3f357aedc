/*
 * Draws one color swatch: a filled circle in ovalColor and, when ovalSelected is true, a ring
 * around it. The view is square, sized so that ovalCount swatches fit across the screen width
 * minus discount on each side, and every property setter triggers a redraw.
 */
package com.ss.android.evvidex.publish.adjust.panel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.ss.android.evvidex.R

class AdjustPanelColorOvalView : View {
    var ovalPadding: Int = 20
        set(value) {
            field = value;
            invalidate()
        }

    var ovalCount: Int = 8
        set(value) {
            field = value;
            invalidate()
        }

    var discount: Int = 20
        set(value) {
            field = value;
            invalidate()
        }

    var ovalColor: Int = 0
        set(value) {
            field = value;
            invalidate()
        }

    var ovalSelected: Boolean = false
        set(value) {
            field = value;
            invalidate()
        }
    private var mOvalWidth = 0

    private val mPaint = Paint()

    private val borderWidth = 5.0f

    private val borderDistance = 5.0f

    constructor(context: Context) : super(context) {
        initView(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(attrs)
    }

    private fun initView(attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.AdjustPanelColorOvalView)
        // Styleable indexes 2, 0, 1 and 3 give padding, count, discount and color; the XML
        // fallback for discount is 45, while the property default is 20.
        ovalPadding = array.getDimensionPixelSize(2, 20);
        ovalCount = array.getInt(0, 8)
        discount = array.getDimensionPixelOffset(1, 45)
        ovalColor = array.getColor(3, context.resources.getColor(R.color.red))
        array.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Example: on a 1080 px wide screen with discount 45 and ovalCount 8, (1080 - 90) / 8 =
        // 123.75, truncated to 123 px.
        mOvalWidth = ((context.resources.displayMetrics.widthPixels - discount * 2) / ovalCount.toFloat()).toInt()
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(mOvalWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mOvalWidth, MeasureSpec.EXACTLY))
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val width = mOvalWidth / 2f
        mPaint.isAntiAlias = true
        mPaint.color = ovalColor
        mPaint.style = Paint.Style.FILL
        // The fill stops borderWidth + borderDistance (10 px) inside the ring's radius; with a
        // width of 123 and padding 20, the fill radius is 31.5 and the ring radius is 41.5.
        canvas?.drawCircle(width, width, width - ovalPadding - borderWidth - borderDistance, mPaint)
        if (ovalSelected) {
            // The style is reset to FILL at the start of each draw because this branch leaves the
            // shared paint in STROKE.
            mPaint.setStrokeWidth(borderWidth)
            mPaint.style = Paint.Style.STROKE
            canvas?.drawCircle(width, width, width - ovalPadding, mPaint);
        }
    }
}
