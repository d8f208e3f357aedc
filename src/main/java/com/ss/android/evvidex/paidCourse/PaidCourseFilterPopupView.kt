/*
 * Hosts a filter popup that builds one block per paid-course option, each block holding a title
 * and a tag view, and reports the picked tags to the caller through onPickTags. The caller sets
 * pickModel and then calls initFilterOptionBlocks, which adds the blocks and restores any earlier
 * picks onto them. Tag clicks, reset and done all rebuild pickModel.pickTags from the tag views
 * before invoking onPickTags. Visibility is toggled by done and by the area view, and every toggle
 * is reported through onPopupViewStateChanged.
 */
package com.ss.android.evvidex.paidCourse

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.find.model.SearchPaidCourseOption
import com.ss.android.evvidex.find.model.SearchPaidCourseSetting
import com.ss.android.evvidex.paidCourse.model.PaidCourseFilterPickModel

import java.util.ArrayList
import java.util.HashMap

import platform.android.extension.bind
import platform.android.extension.getVisible
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible

class PaidCourseFilterPopupView : LinearLayout {

    /**
     * Receives pickModel after each tag click, reset or done, and receives null if the caller
     * never set pickModel.
     */
    var onPickTags: ((pickModel: PaidCourseFilterPickModel?) -> Unit)? = null
    var onPopupViewStateChanged: ((isVisible: Boolean) -> Unit)? = null

    /**
     * Assign this before initFilterOptionBlocks so earlier picks are restored, and before any
     * click so picks are written back into it.
     */
    var pickModel: PaidCourseFilterPickModel? = null

    private val mResetView: PaidCourseLoadStateButton by bind(R.id.paid_course_popup_fl_state_button)
    private val mDoneView: View by bind(R.id.paid_course_popup_tv_done)

    private val mBlackAreaView: View by bind(R.id.paid_course_popup_v_other_area)
    private val mOptionBlockContainer: ViewGroup by bind(R.id.paid_course_popup_ll_block_container)

    /**
     * Filled in option order by addOptionBlock; the shown code never removes entries.
     */
    internal val mTagViews: ArrayList<PaidCourseFilterPopupTagView> by lazy { ArrayList<PaidCourseFilterPopupTagView>() }

    constructor(context: Context) : super(context){
        LayoutInflater.from(getContext()).inflate(
                R.layout.layout_paid_course_filter_popup, this, true)

        setOrientation(VERTICAL)
        setVisible(false)

        // An empty listener makes the popup clickable, so taps on its background are consumed
        // instead of reaching views underneath.
        setOnClickListener { }

        // Reset clears every block and reports the now-empty selection at once, while leaving the
        // popup open.
        mResetView.noDoubleClick {
            for (tagView in mTagViews) {
                tagView.resetSelectedState()
            }
            onPickTags?.invoke(collectSelectedTags())
        }
        mDoneView.noDoubleClick {
            onPickTags?.invoke(collectSelectedTags())
            togglePopup()
        }
        // Closes the popup without reporting, so tags picked since the last report are not sent by
        // this path.
        mBlackAreaView.noDoubleClick {
            togglePopup()
        }
    }

    /**
     * Same setup as the one-argument constructor, so a change to one should be copied to all
     * three.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        LayoutInflater.from(getContext()).inflate(
                R.layout.layout_paid_course_filter_popup, this, true)

        setOrientation(VERTICAL)
        setVisible(false)

        setOnClickListener { }

        mResetView.noDoubleClick {
            for (tagView in mTagViews) {
                tagView.resetSelectedState()
            }
            onPickTags?.invoke(collectSelectedTags())
        }
        mDoneView.noDoubleClick {
            onPickTags?.invoke(collectSelectedTags())
            togglePopup()
        }
        mBlackAreaView.noDoubleClick {
            togglePopup()
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr){
        LayoutInflater.from(getContext()).inflate(
                R.layout.layout_paid_course_filter_popup, this, true)

        setOrientation(VERTICAL)
        setVisible(false)

        setOnClickListener { }

        mResetView.noDoubleClick {
            for (tagView in mTagViews) {
                tagView.resetSelectedState()
            }
            onPickTags?.invoke(collectSelectedTags())
        }
        mDoneView.noDoubleClick {
            onPickTags?.invoke(collectSelectedTags())
            togglePopup()
        }
        mBlackAreaView.noDoubleClick {
            togglePopup()
        }
    }

    fun initFilterOptionBlocks(setting: SearchPaidCourseSetting) {
        val options = setting.options
        // A null or empty option list adds no blocks and skips restoring picks.
        if (options?.isNotEmpty() == true) {

            for (option in options) {
                addOptionBlock(option)
            }

            updateByModel()

        }

    }

    /**
     * Matches each picked entry to tag views by blockKey. For example, the entry "level" to
     * "beginner" sets selectedTag "beginner" on the block keyed "level". Keys with no matching
     * block are ignored.
     */
    private fun updateByModel() {
        val pick = pickModel
        if (pick != null) {
            for (entry in pick.pickTags) {
                for (tags in mTagViews) {
                    if(tags.blockKey == entry.key){
                        tags.selectedTag = entry.value
                        tags.updateSelectedStatus()
                    }
                }
            }
        }

    }

    private fun addOptionBlock(option: SearchPaidCourseOption) {
        // Inflated with attachToRoot false so it gets the container's layout params, then added
        // explicitly at the end.
        val blockView: View = LayoutInflater.from(context).inflate(R.layout.layout_paid_course_filter_block, mOptionBlockContainer, false)

        val title = blockView.findViewById<TextView>(R.id.paid_course_filter_block_tv_title)
        val tags = blockView.findViewById<PaidCourseFilterPopupTagView>(R.id.paid_course_filter_block_cv_tags)

        mTagViews.add(tags)

        title.text = option.title ?: ""
        // A null key becomes blank, and blank-key blocks are skipped by collectSelectedTags.
        tags.blockKey = option.key ?: ""
        tags.entityTags = option.selections ?: ArrayList()

        tags.tagClickAction = platform.util.action.Action2<View, String> { _, _ ->
            onPickTags?.invoke(collectSelectedTags())
        }

        mOptionBlockContainer.addView(blockView)

    }

    /**
     * Builds a fresh map on each call, keeping only pairs whose key and selected tag are both
     * non-blank. It replaces pickTags on the same pickModel instance and returns that instance, or
     * returns null without collecting if pickModel is unset.
     */
    internal fun collectSelectedTags(): PaidCourseFilterPickModel? {
        pickModel?.let {
            val pickTags = HashMap<String, String>()

            for (tagView in mTagViews) {
                if (tagView.blockKey.isNotBlank() && tagView.selectedTag.isNotBlank()) {
                    pickTags[tagView.blockKey] = tagView.selectedTag
                }
            }

            it.pickTags = pickTags
        }

        return pickModel
    }

    fun showLoading(){
        mResetView.state(1)
    }

    fun showReady(){
        mResetView.state(2)
    }

    /**
     * Flips visibility first, so the listener receives the new state.
     */
    fun togglePopup() {
        setVisible(!getVisible())
        onPopupViewStateChanged?.invoke(getVisible())
    }
}
