/*
 * Measures each visible child after the first, then sets the first child's maxWidth to the parent
 * width minus those children's widths and horizontal margins, so a long leading TextView shrinks
 * instead of them. This runs only with two or more children, horizontal orientation and a TextView
 * first; otherwise it measures like a plain LinearLayout.
 */
package com.ss.android.evvidex.detail.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

class NameContainerLinearLayout : LinearLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // Caps the leading TextView so the visible children after it keep their full width.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (childCount > 1 && orientation == HORIZONTAL) {
            val parentWidth = MeasureSpec.getSize(widthMeasureSpec)
            val firstChild = getChildAt(0)
            if (firstChild is TextView) {
                var childWidth = 0
                for (i in 1 until childCount) {
                    val child = getChildAt(i)
                    if (child != null && child.visibility != GONE) {
                        // Zero used width means each trailing child is measured against the full
                        // parent spec.
                        measureChildWithMargins(child, widthMeasureSpec, 0, 0, 0)
                        val params = child.layoutParams as MarginLayoutParams
                        childWidth += child.measuredWidth + params.leftMargin + params.rightMargin
                    }
                }
                // Example: a 360px spec with one 80px child and 4px margins on each side leaves
                // 272px for the name.
                val nameMaxWidth = parentWidth - childWidth
                firstChild.maxWidth = nameMaxWidth
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
