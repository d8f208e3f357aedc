/*
 * Wraps a CourseEntryOptionView in a FrameLayout, adding it at full width on construction.
 * updateView calls and the click action pass straight through to it.
 */
package com.ss.android.evvidex.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import com.ss.android.evvidex.paidCourse.model.PaidCourseOptionModel

import platform.util.action.Action1

class CourseEntryOptionWithBubbleView @JvmOverloads constructor(context: Context, attrs : AttributeSet?
                                                                = null, defStyleAttr : Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    var onOptionItemClickAction: Action1<PaidCourseOptionModel>? = null
        set(value) {
            // Stored here and pushed to the inner view, which is the one that handles clicks.
            field = value
            courseEntryOptionView?.onOptionItemClickAction = value
        }


    private var courseEntryOptionView: CourseEntryOptionView? = null

    init {
        courseEntryOptionView = CourseEntryOptionView(context).also {
            addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    fun updateView(data: List<PaidCourseOptionModel>) {
        courseEntryOptionView?.updateView(data)
    }

    /**
     * Gives callers direct access to the inner option row.
     */
    fun getEntryOptionView() = courseEntryOptionView

}
