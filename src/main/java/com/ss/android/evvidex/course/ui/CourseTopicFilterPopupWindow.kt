/*
 * Shows a full-width dropdown of topic filter options with reset and confirm buttons, keeping the
 * confirmed selection in mSelectedTopics apart from the working selection held by the adapter.
 * Taps in the list and the reset button only change the adapter. Confirm copies the adapter's
 * selection into mSelectedTopics, passes it to the callback and dismisses. showAsDropDown loads
 * mSelectedTopics back into the adapter, so changes that were not confirmed are dropped when the
 * popup is reopened. The topics and selectedTopics setters change their lists in place and return
 * this, so calls can be chained.
 */
package com.ss.android.evvidex.course.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.course.adapter.CourseTopicFilterListAdapter
import com.ss.android.evvidex.course.model.TopicFilterOption
import com.ss.android.evvidex.course.ui.widget.BaseCourseFilterPopupWindow
import com.ss.android.evvidex.course.ui.widget.TcPopupWindow

class CourseTopicFilterPopupWindow(
    context: Context,
    private val topics: MutableList<TopicFilterOption>,
    private val mSelectedTopics: MutableList<String> = mutableListOf(),
    private val onTopicFilterConfirmListener: (selectedTopics: List<String>) -> Unit,
    dismissListener: PopupWindow.OnDismissListener? = null
) : BaseCourseFilterPopupWindow(context, dismissListener) {
    private var mPrepareReset = false
    /**
     * The adapter is built on first use, from initPopupWindow or either setter, and wraps the same
     * topics list that the setters change.
     */
    private val mFilterAdapter by lazy {
        CourseTopicFilterListAdapter(topics).also {
            it.setEnableLoadMore(false)
            it.setSelectedTopics(mSelectedTopics)
        }
    }

    override fun initPopupWindow(): TcPopupWindow {
        return TcPopupWindow.build {
            context { this@CourseTopicFilterPopupWindow.context }
            layoutResId { R.layout.course_topic_filter_layout }
            bgDrawable { ColorDrawable(Color.WHITE) }
            width { ViewGroup.LayoutParams.MATCH_PARENT }
            height { ViewGroup.LayoutParams.WRAP_CONTENT }
            focusable { true }
            outsideTouchable { true }
            dismissListener { this@CourseTopicFilterPopupWindow.dismissListener }
        }.apply {
            // init recyclerView
            getItemView<RecyclerView>(R.id.course_topic_filter_list)?.adapter = mFilterAdapter
            // init button
            setOnItemViewClickListener(R.id.course_topic_filter_reset) {
                // Reset leaves mSelectedTopics alone, so closing without confirming brings the old
                // selection back on the next show.
                mFilterAdapter.setSelectedTopics(listOf())
            }
            setOnItemViewClickListener(R.id.course_topic_filter_confirm) {
                // The list is a val, so it is refilled in place, which also changes any list the
                // caller passed in at construction.
                mSelectedTopics.clear()
                mSelectedTopics.addAll(mFilterAdapter.getSelectedTopics())
                onTopicFilterConfirmListener(mFilterAdapter.getSelectedTopics())
                dismiss()
            }
        }
    }

    fun topics(allTopics: CourseTopicFilterPopupWindow.() -> List<TopicFilterOption>): CourseTopicFilterPopupWindow {
        // The topics list is the one the adapter was built with, so it is refilled in place and
        // then notifyDataSetChanged redraws the rows.
        topics.clear()
        topics.addAll(allTopics.invoke(this))
        mFilterAdapter.notifyDataSetChanged()
        return this
    }

    fun selectedTopics(topics: CourseTopicFilterPopupWindow.() -> List<String>): CourseTopicFilterPopupWindow {
        mSelectedTopics.clear()
        mSelectedTopics.addAll(topics.invoke(this))
        mFilterAdapter.setSelectedTopics(mSelectedTopics)
        return this
    }

    override fun showAsDropDown(anchor: View?) {
        // Throws away unconfirmed edits, for example a reset that was never confirmed, before the
        // popup is shown.
        mFilterAdapter.setSelectedTopics(mSelectedTopics)
        super.showAsDropDown(anchor)
    }
}
