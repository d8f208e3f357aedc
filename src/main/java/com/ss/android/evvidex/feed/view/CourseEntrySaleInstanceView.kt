/*
 * Course entry card whose title bar counts down and, when the countdown finishes, posts a
 * PaidCourseSaleExpireEvent on the default EventBus so that listeners elsewhere can react to the
 * sale ending. It replaces the parent's title bar setup. Right-side clicks still pass the card
 * model to onRightClickAction.
 */
package com.ss.android.evvidex.feed.view

import android.content.Context
import android.util.AttributeSet

import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.view.CountDownTitleBarView
import com.ss.android.evvidex.paidCourse.PaidCourseSaleExpireEvent
import com.ss.android.evvidex.paidCourse.model.LinearCardModel

import de.greenrobot.event.EventBus

import platform.http.PageLifecycle

class CourseEntrySaleInstanceView : CourseEntryInstanceView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Overrides the parent's clickPosition with the value for this sale variant.
     */
    override val clickPosition: String get() = "paid_course_entry_sale"

    override fun initTitleBar(pageLifecycle: PageLifecycle, model: LinearCardModel<CourseGroup>) {
        titleBar = CountDownTitleBarView(context).apply {
            setCountDownCompletedAction { EventBus.getDefault().post(PaidCourseSaleExpireEvent()) }
            // onRightClickAction is read at click time, so an action assigned after this setup
            // still fires.
            setOnClickAction { onRightClickAction?.action(model) }
        }
        // With no titleBarModel, the bar is added without its content being updated.
        model.titleBarModel?.let {
            titleBar?.updateView(it)
        }
        addView(titleBar)
    }
}
