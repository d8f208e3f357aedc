/*
 * Shows string tags as small bold gray labels on a light rounded background, built on
 * CollapseTagView. Each addTagView call appends one TextView. The collapse line count is set to
 * the largest Int value.
 */
package com.ss.android.evvidex.photographicEquipment

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.extension.resourceColor
import com.ss.android.evvidex.publish.circle.CollapseTagView

class CameraTagView : CollapseTagView<String> {
    /**
     * Overrides the base class horizontal padding with 4dp in pixels, truncated by toInt.
     */
    override var paddingHorizontal: Int = 4.dp.toInt()
    override val collapseLineCount = Int.MAX_VALUE

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    override fun addTagView(tag: String) {
        val v = TextView(context)
        v.let {
            it.text = tag
            it.textSize = 10f
            it.setTextColor(R.color.gray_6d6f73.resourceColor)
            it.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
            it.setBackgroundResource(R.drawable.bg_f8f8f8_corner_2dp)
            // 4dp left and right and 2dp top and bottom, each converted to pixels and truncated.
            it.setPadding(4.dp.toInt(),2.dp.toInt(),4.dp.toInt(),2.dp.toInt())
        }
        addView(v)
    }
}
