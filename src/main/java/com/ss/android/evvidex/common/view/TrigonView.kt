/*
 * Draws a filled white triangle pointing up that spans the view; the path is rebuilt on each
 * layout from the current size and painted in onDraw.
 */
package com.ss.android.evvidex.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class TrigonView : View{
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?): super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int): super(context, attributeSet, defStyle)

    val paint = Paint()
    val path = Path()

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        paint.color = Color.WHITE

        val width = right - left
        val height = bottom - top
        path.reset()
        path.moveTo(0f, height.toFloat())
        // For width 100 and height 40 the points are (0,40), (50,0) and (100,40); dividing by 2.0
        // keeps the half pixel for odd widths.
        path.lineTo((width / 2.0).toFloat(), 0f)
        path.lineTo(width.toFloat(), height.toFloat())
        path.close()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if(null != canvas) canvas.drawPath(path, paint)
    }

}
