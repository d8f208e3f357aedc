/*
 * Shows a titled card of paid course groups as a vertical list on top of LinearCardView.
 * initTitleBar makes the right-hand title action log a click and open the title bar's link.
 * initContent builds a RecyclerView with a PaidCourseListAdapter over the model's data, and
 * saleToNormal later edits that adapter's items in place.
 */
package com.ss.android.evvidex.feed.view

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.paidCourse.LinearCardView
import com.ss.android.evvidex.paidCourse.PaidCourseListAdapter
import com.ss.android.evvidex.paidCourse.PaidCourseLogFacade
import com.ss.android.evvidex.paidCourse.StableLinearLayoutManager
import com.ss.android.evvidex.paidCourse.model.LinearCardModel

import platform.http.PageLifecycle
import platform.util.action.Action1

open class CourseEntryInstanceView : LinearCardView<CourseGroup> {
    private var adapter : PaidCourseListAdapter? = null
    /**
     * Open so subclasses can pass a different click position to the adapter.
     */
    open val clickPosition: String = "paid_course_entry_instance"
    constructor(context: Context) : this(context, null, 0) {

    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }

    override fun initTitleBar(pageLifecycle: PageLifecycle, model: LinearCardModel<CourseGroup>) {
        super.initTitleBar(pageLifecycle, model)
        onRightClickAction = object : Action1<LinearCardModel<CourseGroup>> {
            override fun action(it: LinearCardModel<CourseGroup>) {
                // A missing title text or link falls back to an empty string, so the log and jump
                // still run with an empty value.
                PaidCourseLogFacade.courseTabClickCategoryMoreAction(pageLifecycle, model.titleBarModel?.leftText ?: "")
                BridgeUtil.jumpByUrl(context, null, model.titleBarModel?.rightLinkUrl ?: "" , pageLifecycle.toPageRefer()?.pageName)
            }
        }
    }

    override fun initContent(pageLifecycle: PageLifecycle, model: LinearCardModel<CourseGroup>, itemPool: RecyclerView.RecycledViewPool?) {
        // Each call creates and adds a new RecyclerView and adapter, replacing the values held in
        // the fields.
        recyclerView = RecyclerView(context)
        adapter = PaidCourseListAdapter(pageLifecycle, false, clickPosition).apply {
            setNewData(model.data)
        }.also {
            recyclerView?.adapter = it
        }
        recyclerView?.layoutManager = StableLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        if (itemPool != null) {
            // A shared pool lets several cards reuse the same item views.
            recyclerView?.setRecycledViewPool(itemPool)
        }
        addView(recyclerView)
    }

    val categoryName: String
        get() {
            return this.model?.titleBarModel?.leftText ?: ""
        }



    val courses: ArrayList<CourseGroup>
        get() {
            // When the model is null a new empty list is returned, so changes to it do not reach
            // the card.
            return this.model?.data ?: arrayListOf()
        }

    /**
     * Clears the title bar's expiry and each sale item's flags, refreshing only the rows that
     * changed. Positions are offset by the header count, e.g. one header and list index 2 give
     * adapter position 3.
     */
    fun saleToNormal() {
        this.model?.titleBarModel?.expiredAtInSecond = -1
        this.adapter?.data?.forEachIndexed { index, courseGroup ->
            if (courseGroup.isSale) {
                courseGroup.isSale = false
                courseGroup.isSaleExpiredAt = -1
                adapter?.notifyItemChanged((adapter?.headerLayoutCount ?: 0) + index)
            }
        }
    }


}
