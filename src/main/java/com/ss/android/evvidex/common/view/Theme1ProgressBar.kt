/*
 * Tints the indeterminate spinner of a ProgressBar with a color read from XML, or with the theme_1
 * color when none is given. Every constructor routes through initByAttrs, which resolves the color
 * and applies it once.
 */
package com.ss.android.evvidex.common.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.ProgressBar

import com.ss.android.evvidex.R

/**
 * 进度圈颜色可配置的ProgressBar，默认使用theme_1颜色
 */
class Theme1ProgressBar : ProgressBar {
    private var mProgressColor = 0

    constructor(context: Context) : super(context) {
        initByAttrs(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initByAttrs(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initByAttrs(context, attrs)
    }

    private fun initByAttrs(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            // Reads progressTint1 and falls back to theme_1 when XML does not set it.
            val tt = context.obtainStyledAttributes(attrs, R.styleable.Theme1ProgressBar)
            mProgressColor = tt.getColor(R.styleable.Theme1ProgressBar_progressTint1, context.resources.getColor(R.color.theme_1))
            // The TypedArray must be recycled after reading, before it goes out of scope.
            tt.recycle()
        } else {
            mProgressColor = context.resources.getColor(R.color.theme_1)
        }
        // MULTIPLY scales each drawable pixel by the color, so white parts take the color fully;
        // only the indeterminate drawable is tinted, not the progress drawable.
        this.indeterminateDrawable.setColorFilter(mProgressColor, PorterDuff.Mode.MULTIPLY)
    }
}
