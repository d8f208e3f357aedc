/*
 * Card that lists teachers in a vertical RecyclerView and lets the title bar's right-side action
 * load another batch. initContent builds the adapter from the card model and attaches it.
 * initTitleBar then rebinds the right-side action to refresh(), which requests hot teachers and
 * swaps the adapter's data. Both paths share the adapter field, so refresh results only appear
 * once initContent has run. Each request also carries a count of earlier successful refreshes.
 */
package com.ss.android.evvidex.feed.view

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.entity.ReferenceEntity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.paidCourse.LinearCardView
import com.ss.android.evvidex.paidCourse.PaidCourseHttpAgent
import com.ss.android.evvidex.paidCourse.PaidCourseLogFacade
import com.ss.android.evvidex.paidCourse.PaidCourseTeacherAdapter
import com.ss.android.evvidex.paidCourse.StableLinearLayoutManager
import com.ss.android.evvidex.paidCourse.model.LinearCardModel
import com.ss.android.evvidex.paidCourse.model.PaidCourseTeacherListResultModel
import com.ss.android.evvidex.paidCourse.model.TeacherEntity

import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.util.action.Action1

class CourseEntryTeacherView : LinearCardView<TeacherEntity> {

    private var adapter: PaidCourseTeacherAdapter? = null
    /**
     * Incremented only after a successful response, so a failed request sends the same value again
     * next time: the first refresh sends 0, the next sends 1.
     */
    private var refreshCount: Int = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)


    override fun initContent(pageLifecycle: PageLifecycle, model: LinearCardModel<TeacherEntity>, pool: RecyclerView.RecycledViewPool?) {
        recyclerView = RecyclerView(context)

        adapter = PaidCourseTeacherAdapter(pageLifecycle).apply {
            setNewData(model.data)
            // A tap logs the teacher's site_id, then opens that site's page on its course tab and
            // passes the current page name as the referrer.
            onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                data?.get(position)?.let {
                    PaidCourseLogFacade.courseTabClickTeacherAction(pageLifecycle, it.site_id)
                    BridgeUtil.openPageFromType(
                            context,
                            null,
                            ReferenceEntity().apply {
                                type = "site"
                                id = it.site_id
                                tagTab = "course"
                            },
                            pageLifecycle.toPageRefer()?.pageName
                    )
                }
            }
        }

        recyclerView?.apply {
            // Qualified with this@ because inside apply a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@CourseEntryTeacherView.adapter
            layoutManager = StableLinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // A shared pool lets several cards reuse item views; without one, this RecyclerView
            // keeps its own.
            pool?.let {
                setRecycledViewPool(it)
            }
        }

        addView(recyclerView)
    }

    override fun initTitleBar(pageLifecycle: PageLifecycle, model: LinearCardModel<TeacherEntity>) {
        super.initTitleBar(pageLifecycle, model)
        // Set after super, so it replaces whatever right-side action the parent assigned.
        onRightClickAction = Action1 { refresh() }
    }

    fun refresh() {
        // Does nothing while the card has no pageLifecycle.
        pageLifecycle?.let {
            PaidCourseLogFacade.courseTabClickTeacherRefreshAction(it)
            // Requests 3 teachers and passes refreshCount as the second argument.
            PaidCourseHttpAgent.getHotTeachers(3, refreshCount, object : JsonResponseHandler<PaidCourseTeacherListResultModel>() {
                override fun lifecycle(): PageLifecycle? {
                    return pageLifecycle
                }

                override fun success(result: PaidCourseTeacherListResultModel) {
                    // Replaces the list rather than appending, so each refresh shows only the new
                    // batch.
                    adapter?.setNewData(result.teacherList)
                    refreshCount++
                }
            })
        }
    }

}
