/*
 * Renders theme tags as tappable chips and caps how many can be selected. Each added tag becomes a
 * TextView whose colors follow the model's isSelected flag. Tapping it toggles that flag on the
 * shared model, keeps currentSelectedTagNum in step, repaints the chip and calls tagClickAction
 * with this view and the tag. The counter is never reset here; callers such as
 * resetTagSelectedStatus set it to zero.
 */
package com.ss.android.evvidex.contribution.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.extension.getResourceColor
import com.ss.android.evvidex.common.extension.getResourceDrawable
import com.ss.android.evvidex.detail.contributiontask.view.searcher.ContributionTaskThemeModel
import com.ss.android.evvidex.publish.circle.CollapseTagView
import platform.android.util.ToastUtils

class ContributionCategoryThemeTagView : CollapseTagView<ContributionTaskThemeModel> {

    override var paddingHorizontal: Int = 0

    override val collapseLineCount: Int = Int.MAX_VALUE

    /**
     * Defaults to 10 until a caller sets it; SelectCategoryHolder copies the model's maxSelectNum
     * into it.
     */
    var maxSelectedTagNum = 10

    /**
     * Pre-selected tags raise this as they are added, so it starts at the number already chosen.
     */
    var currentSelectedTagNum = 0

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Converted from dp at construction so the spacing scales with screen density.
        paddingHorizontal = 12.getDp().toInt()
    }


    override fun addTagView(tag: ContributionTaskThemeModel) {
        if (tag.isSelected) {
            currentSelectedTagNum++
        }
        TextView(context).apply {
            text = tag.name
            textSize = 12f
            setTextColor(getResourceColor(if (tag.isSelected) R.color.hongse_4 else R.color.gray_6d6f73))
            setBackgroundDrawable(
                getResourceDrawable(if (tag.isSelected) R.drawable.bg_fd2866_10_corner_4dp else R.drawable.bg_f5f5f5_corner_4dp))
            setPadding(
                12.getDp().toInt(), 8.getDp().toInt(),
                12.getDp().toInt(), 8.getDp().toInt()
            )
            setOnClickListener {
                // For example, with a max of 3 and 3 selected, tapping an unselected tag leaves it
                // unselected and shows a toast, while tapping a selected one lowers the count to
                // 2. The count never drops below 0.
                if (!tag.isSelected) {
                    if (currentSelectedTagNum < maxSelectedTagNum) {
                        tag.isSelected = true
                        currentSelectedTagNum++
                    } else {
                        ToastUtils.show("最多选择${maxSelectedTagNum}个")
                    }
                } else {
                    tag.isSelected = false
                    if (currentSelectedTagNum > 0) {
                        currentSelectedTagNum--
                    }
                }
                // Colors are refreshed even when the cap blocked the change, and the callback runs
                // in that case too, so listeners see every tap.
                setTextColor(getResourceColor(if (tag.isSelected) R.color.hongse_4 else R.color.gray_6d6f73))
                setBackgroundDrawable(
                    getResourceDrawable(if (tag.isSelected) R.drawable.bg_fd2866_10_corner_4dp else R.drawable.bg_f5f5f5_corner_4dp))

                tagClickAction?.action(this@ContributionCategoryThemeTagView, tag)
            }
            addView(this)
        }
    }
}
