/*
 * A RecyclerView whose height is capped by the maxHeightLimit attribute, which only the
 * constructors that receive attributes read, and only once. When the limit is positive, onMeasure
 * replaces the parent's height spec with an AT_MOST spec of that size.
 */
package com.ss.android.evvidex.common.base

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R

class MaxHeightRecyclerView : RecyclerView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    private var mMaxHeight = 0
    private fun initialize(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView)
        // If maxHeightLimit is unset, the value stays 0. match_parent and wrap_content give
        // negative values, which also disable the cap.
        mMaxHeight = ta.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeightLimit, mMaxHeight)
        ta.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        var heightSpec = heightSpec
        if (mMaxHeight > 0) {
            // AT_MOST lets shorter content wrap and caps taller content: with a 300px limit the
            // list never exceeds 300px, even if the parent offers more.
            heightSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthSpec, heightSpec)
    }
}
