package com.ss.android.evvidex.detail.contributiontask.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.getDp

/**
 * FrameLayout that paints a rounded shadow behind its children. It draws a transparent rounded
 * rect with a shadow layer on a software layer and pads the children inward so the shadow has
 * room. onLayout recomputes the rect from the current size and shadow fields and then resets the
 * padding. Subclasses may change the protected fields, but rectF only follows them on the next
 * layout.
 */
open class ShadowLayeredLayout : FrameLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // 开启软件加速，阴影效果生效
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // ViewGroups skip onDraw unless this flag is cleared; without it, no shadow would be
        // painted.
        setWillNotDraw(false)
        paint.style = Paint.Style.FILL_AND_STROKE
        // This first call uses the default field values; onLayout repeats it after each layout.
        updatePadding()
    }

    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * This value also serves as the corner radius of the rect in onDraw.
     */
    protected var blurRadius = 4.getDp().toFloat() // 模糊幅度
    protected var shadowDx = 0f // 阴影x轴偏移量
    protected var shadowDy = 0f // 阴影y轴偏移量
    protected var shadowColor = resources.getColor(R.color.transparent_08) // 阴影颜色

    protected val rectF = RectF()
    protected var shadowWidth = 4.getDp().toFloat()

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The rect is shifted against the shadow offset, so the offset shadow lands centered in
        // the inset area. With no offset, the rect is inset by shadowWidth on every side.
        this.rectF.set(shadowWidth - shadowDx, shadowWidth - shadowDy, width - shadowWidth - shadowDx, height - shadowWidth - shadowDy)
        // 设置padding，保证layout运行范围大于实际绘图范围，阴影才会可见
        updatePadding()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The shadow layer is set on every draw, so changes to the blur, offset or color fields
        // apply on the next invalidate.
        paint.setShadowLayer(blurRadius, shadowDx, shadowDy, shadowColor)
        paint.color = Color.TRANSPARENT
        canvas?.drawRoundRect(rectF, blurRadius, blurRadius, paint)
    }

    /**
     * 设置padding，保证layout运行范围大于实际绘图范围，阴影才会可见
     */
    protected fun updatePadding() {
        // With shadowWidth 8px and shadowDy 2px, the top padding is 6 and the bottom padding is
        // 10, matching the shifted shadow. Fractions are truncated by toInt.
        setPadding((shadowWidth - shadowDx).toInt(), (shadowWidth - shadowDy).toInt(), (shadowWidth + shadowDx).toInt(), (shadowWidth + shadowDy).toInt())
    }
}
