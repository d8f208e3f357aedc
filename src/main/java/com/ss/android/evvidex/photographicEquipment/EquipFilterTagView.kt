/*
 * Lays out CommonAccessTabModel values as fixed-width text tags in a CollapseTagView, four per row
 * across the screen. Each tag is a centered, single-ended-ellipsized TextView whose click goes
 * through noDoubleClick to the base's tagClickAction along with its model. The tag width is worked
 * out once from the screen width, the view's padding and the gap between tags.
 */
package com.ss.android.evvidex.photographicEquipment

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.extension.getResourceColor
import com.ss.android.evvidex.photographicEquipment.model.CommonAccessTabModel
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.publish.circle.CollapseTagView

import platform.android.extension.noDoubleClick

import rx.functions.Action1

class EquipFilterTagView : CollapseTagView<CommonAccessTabModel> {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The largest Int is passed as the collapse line count.
     */
    override val collapseLineCount: Int = Int.MAX_VALUE
    override var paddingHorizontal = 8.getDp().toInt()
    internal val showCount: Int = 4

    // Tags are laid out four per row across the screen width
    private val tagWidth by lazy {
        ((ScreenUtil.getScreen_width() - paddingLeft - paddingRight - paddingHorizontal * (showCount - 1)) / 4)
    }

    override fun addTagView(tag: CommonAccessTabModel) {
        val tagView = TextView(context).apply {
            text = tag.value
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTextColor(getResourceColor(R.color.gray_6d6f73))
            setBackgroundResource(R.drawable.bg_f8f8f8_corner_4dp)
            gravity = Gravity.CENTER

            setPadding(2.getDp().toInt(), 7.getDp().toInt(),
                    2.getDp().toInt(), 7.getDp().toInt())
            noDoubleClick(Action1<Void> {
                // A null tagClickAction means the click does nothing; otherwise the handler
                // receives this TextView and its model.
                tagClickAction?.action(this, tag)
            })
            // With the width fixed, long values are cut off with an ellipsis at the end instead of
            // widening the tag.
            ellipsize = TextUtils.TruncateAt.END
        }
        addView(tagView, ViewGroup.LayoutParams(tagWidth, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
}
