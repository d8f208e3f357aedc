/*
 * Sizes an image view to a fixed portrait card shape: the height comes from the parent's spec and
 * the width follows at 375 to 672, so a height of 1344 gives a width of 750.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class ShareCardImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ImageView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = ImageView.getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        var width = height * 375 / 672
        setMeasuredDimension(width, height)
    }

}
