/*
 * Draws a soft rounded shadow behind the inflated item image. onDraw paints a transparent rounded
 * rect sized to the image with a shadow layer. Because a ViewGroup draws itself before its
 * children, the image covers everything except the blurred edge.
 */
package com.ss.android.evvidex.circle.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.dp

import platform.android.extension.bind

class MyCircleListDiscoverView : LinearLayout {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val blurRadius = 4.dp
    private val imageIv by bind<ImageView>(R.id.item_circle_find_image)
    private val shadowColor = resources.getColor(R.color.transparent_08)
    val shadowWidth = 4.dp

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        LayoutInflater.from(getContext()).inflate(R.layout.item_circle_horizontal_list_discover, this)
        // A shadow layer on shapes is only rendered by the software drawing pipeline.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // ViewGroups skip onDraw by default; without this no shadow is drawn.
        setWillNotDraw(false)
        paint.style = Paint.Style.FILL_AND_STROKE
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.item_circle_horizontal_list_discover, this)
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        setWillNotDraw(false)
        paint.style = Paint.Style.FILL_AND_STROKE
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        paint.setShadowLayer(blurRadius, 0f, 0f, shadowColor)
        // The fill is transparent, so only the shadow shows around the image.
        paint.color = Color.TRANSPARENT
        // The rect is the image's size shifted by shadowWidth: a 100×60 px image with shadowWidth
        // 8 px gives (8, 8, 108, 68). blurRadius also serves as the corner radius.
        canvas?.drawRoundRect(shadowWidth.toFloat(), shadowWidth.toFloat(), (imageIv.width + shadowWidth).toFloat(), (imageIv.height + shadowWidth).toFloat(), blurRadius, blurRadius, paint)
        paint.clearShadowLayer()
    }
}
