/*
 * Shows an event's categories as a wrapping row of single-line text chips, built on
 * CollapseTagView. Each category with a non-empty name gets a TextView whose text colour and
 * background follow its isSelected flag. The tag and its view are also recorded in tagViews.
 * Clicks are forwarded to tagClickAction with both the view and the category. A new tag list
 * clears tagViews before the base class handles it.
 */
package com.ss.android.evvidex.detail.controller

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.feed.model.EventInfoModel
import com.ss.android.evvidex.feed.model.EventInfoModel.EventCategoryModel
import com.ss.android.evvidex.publish.circle.CollapseTagView

class EventThemeTagView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CollapseTagView<EventInfoModel.EventCategoryModel>(context, attrs, defStyleAttr) {

    /**
     * Integer.MAX_VALUE is given as the collapse line count, so there is no finite limit.
     */
    override val collapseLineCount: Int = Integer.MAX_VALUE

    val tagViews: ArrayList<Pair<EventCategoryModel, TextView>> by lazy {
        ArrayList<Pair<EventCategoryModel, TextView>>()
    }

    /**
     * A zero resource id for either background means no background is set for that state. Changes
     * to these style fields affect only chips created afterwards.
     */
    var  tagBackgroundResId: Int = 0

    var  tagSelectedBackgroundResId: Int = 0

    var  tagHorizontalPadding: Int = 0

    var  tagVerticalPadding: Int = 0

     var  unSelectedTextColor: Int = 0

     var  selectedTextColor: Int = 0


    override fun addTagView(tag: EventCategoryModel) {
        // The filter checks name, but the chip shows screenName.
        if (tag.name.isNullOrEmpty()) return

        val tagView = createSingleTag(tag)
        tagView?.let {
            addView(tagView)
            tagViews.add(Pair(tag, tagView))
            tagView.setOnClickListener {
                tagClickAction?.action(tagView, tag)
            }
        }
    }

    private fun createSingleTag(tag: EventCategoryModel): TextView? {
        val tagView = TextView(context)
        tagView.gravity = Gravity.CENTER
        tagView.setTextColor(if(tag.isSelected) selectedTextColor else unSelectedTextColor)
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)

        tagView.setPadding(tagHorizontalPadding, tagVerticalPadding, tagHorizontalPadding, tagVerticalPadding)

        // The two conditions exclude each other, so at most one background is applied: the normal
        // one for unselected tags and the selected one otherwise.
        if(tagBackgroundResId != 0 && !tag.isSelected){
            tagView.setBackgroundResource(tagBackgroundResId)
        }

        if(tagSelectedBackgroundResId != 0 && tag.isSelected){
            tagView.setBackgroundResource(tagSelectedBackgroundResId)
        }

        tagView.maxLines = 1
        tagView.ellipsize = TextUtils.TruncateAt.END
        tagView.text = tag.screenName
        return tagView
    }

    override fun onTagsUpdated(tags: ArrayList<EventCategoryModel>) {
        // Clearing first keeps pairs from an earlier tag list out of tagViews.
        tagViews.clear()
        super.onTagsUpdated(tags)
    }

    /**
     * Init runs after the property initializers, so these colours replace the 0 defaults. The view
     * gets 16dp of horizontal padding, and the base class spacing is set to 4dp vertical and 16dp
     * horizontal.
     */
    init {
        unSelectedTextColor = resources.getColor(R.color.gray_6d6f73)
        selectedTextColor = resources.getColor(R.color.hongse_4)
        setPadding(16.getDp().toInt(), 0, 16.getDp().toInt(), 0)
        paddingVertical = 4.getDp().toInt()
        paddingHorizontal = 16.getDp().toInt()
    }
}
