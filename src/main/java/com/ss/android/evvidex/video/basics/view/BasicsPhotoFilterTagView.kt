/*
 * Shows a single-choice row of filter tags and keeps their highlight in step with one selected
 * option. addTagView turns each option with a non-blank label into a TextView from tagResId and
 * records the option and view as a pair in tagViews. A tap toggles selectedOption, repaints
 * through updateSelectedStatus and then notifies tagClickAction. updateSelectedStatus also runs
 * after resetSelectedState and after every onTagsUpdated, and it compares options with isSame
 * rather than by reference.
 */
package com.ss.android.evvidex.video.basics.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.publish.circle.CollapseTagView
import com.ss.android.evvidex.video.basics.model.BasicsSearchOptionModel

import platform.android.extension.noDoubleClick

class BasicsPhotoFilterTagView : CollapseTagView<BasicsSearchOptionModel> {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * The current choice, or null for none; it is matched against tags with isSame, so a new model
     * from a refreshed list still highlights if isSame reports a match.
     */
    var selectedOption: BasicsSearchOptionModel? = null

    /**
     * Pairs each shown option with its view, so repainting needs no search through child views.
     */
    private val tagViews: ArrayList<Pair<BasicsSearchOptionModel, TextView>> by lazy {
        ArrayList()
    }

    /**
     * The style fields are read only while binding or repainting; a change takes effect at the
     * next addTagView or updateSelectedStatus.
     */
    var tagResId = R.layout.layout_paid_course_filter_tag_cell
    var unselectedBgResId = R.drawable.bg_recommend_circle_gray
    /**
     * Resolved once, when the view is constructed, from the application resources.
     */
    var unselectedTextColor =
        EvviDexApplication.instance().resources.getColor(R.color.gray_6d6f73)

    var selectedBgResId = R.drawable.bg_selected_paid_course_tag
    var selectedTextColor =
        EvviDexApplication.instance().resources.getColor(R.color.blue_3f87ff)

    override fun addTagView(tag: BasicsSearchOptionModel) {
        // A null or blank label adds no view and no entry to tagViews.
        if (tag.model.isNullOrBlank()) {
            return
        }
        // With attachToRoot false the inflated root is returned, then cast and added explicitly; a
        // layout whose root isn't a TextView skips the tag.
        val view = LayoutInflater.from(context).inflate(
            tagResId,
            this,
            false
        ) as? TextView ?: return
        view.text = tag.model
        addView(view)
        tagViews.add(tag to view)
        view.noDoubleClick({
            // Tapping the selected tag again clears the selection
            selectedOption = if (selectedOption?.isSame(tag) == true) null else tag
            // Repaint before notifying, so tagClickAction already sees the new selectedOption and
            // colours.
            updateSelectedStatus()
            tagClickAction?.action(view, tag)
        })
    }

    /**
     * Clears the choice and repaints every tag as unselected without calling tagClickAction.
     */
    fun resetSelectedState() {
        selectedOption = null
        updateSelectedStatus()
    }

    /**
     * Every tag whose option isSame the selection gets the selected style; all others, or every
     * tag when selectedOption is null, get the unselected style.
     */
    fun updateSelectedStatus() {
        tagViews.forEach {
            if (selectedOption == null) {
                it.second.setBackgroundResource(unselectedBgResId)
                it.second.setTextColor(unselectedTextColor)
            } else if (it.first.isSame(selectedOption!!)) {
                it.second.setBackgroundResource(selectedBgResId)
                it.second.setTextColor(selectedTextColor)
            } else {
                it.second.setBackgroundResource(unselectedBgResId)
                it.second.setTextColor(unselectedTextColor)
            }
        }
    }

    override fun onTagsUpdated(tags: ArrayList<BasicsSearchOptionModel>) {
        super.onTagsUpdated(tags)
        // Re-applies the highlight after the parent rebuilds tags, so a choice kept across updates
        // shows on the new views.
        updateSelectedStatus()
    }

    /**
     * Int.MAX_VALUE means no line limit for collapsing.
     */
    override val collapseLineCount: Int get() {
        return Int.MAX_VALUE
    }

}
