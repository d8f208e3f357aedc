/*
 * Search panel with two sections: a history tag group with a delete-all button, and a "find" tag
 * group filled from a network request. Callers push history in through updateHistoryView, and the
 * tagClickAction setter passes tag clicks on to the history group. initView has to be called with
 * the page lifecycle. It gives that lifecycle to the find view, starts the request and wires the
 * delete button. The find section is only ever shown, never hidden, and stays hidden until a
 * request returns a non-empty list.
 */
package com.ss.android.evvidex.course.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.db.CourseSearchHistoryDbManager
import com.ss.android.evvidex.common.dialog.controller.showTheme1StyleSingleTextConfirmDialog
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.course.model.CourseSearchFindItemList
import com.ss.android.evvidex.paidCourse.PaidCourseHttpAgent
import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.util.action.Action2

class CourseSearchRecommendView: LinearLayout {

    /**
     * Each constructor inflates the same layout into this view, makes it vertical and adds 15dp of
     * horizontal padding. The bound ids below come from that layout.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_course_search_recommend, this)
        orientation = VERTICAL
        setPadding(15.dp.toInt(), 0, 15.dp.toInt(), 0)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_course_search_recommend, this)
        orientation = VERTICAL
        setPadding(15.dp.toInt(), 0, 15.dp.toInt(), 0)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_course_search_recommend, this)
        orientation = VERTICAL
        setPadding(15.dp.toInt(), 0, 15.dp.toInt(), 0)
    }

    private val mHistoryView: CourseSearchHistoryGroupView by bind(R.id.course_search_recommend_v_history)
    private val mFindTitleView: TextView by bind(R.id.course_search_recommend_tv_find_title)
    private val mFindView: CourseSearchFindView by bind(R.id.course_search_recommend_v_find)
    private val mDeleteView: View by bind(R.id.course_search_recommend_iv_delete)
    private val mTitleLayout: View by bind(R.id.course_search_recommend_ll_title_layout)

    /**
     * Only the history group receives this action. The find view is not given it.
     */
    var tagClickAction: Action2<View, String>? = null
        set(value) {
            field = value
            mHistoryView.tagClickAction = value
        }

    /**
     * A second call would start another request and replace the delete listener.
     */
    fun initView(lifecycle: PageLifecycle) {
        mFindView.lifecycle = lifecycle
        loadFindCourses(lifecycle)
        mDeleteView.noDoubleClick {
            // The confirm dialog appears only when the lifecycle can supply both a page refer and
            // a dialog factory. Otherwise the click does nothing.
            lifecycle.toPageRefer()?.let { refer ->
                lifecycle.toDialogFactory()?.showTheme1StyleSingleTextConfirmDialog(refer.pageName,
                    "确认删除全部搜索历史？",
                    { dialog: DialogFragment ->
                        EvviDexMethod.getCachedThreadPool().execute {
                            // The database is cleared on the cached thread pool. The view update
                            // is then posted to the main handler because views must only be
                            // touched on the main thread.
                            CourseSearchHistoryDbManager.clearHistory()
                            EvviDexMethod.getMainHandler().post {
                                updateHistoryView(listOf())
                            }
                        }
                        // The dialog is dismissed at once, before the background clear finishes.
                        // The allow-state-loss variant does not throw if the host's state is
                        // already saved.
                        dialog.dismissAllowingStateLoss()
                    })
            }
        }
    }

    /**
     * With keys ["a","b"], the title and the group are shown with a copy of the two keys. An empty
     * list hides both and sets an empty tag list.
     */
    fun updateHistoryView(keys: List<String>) {
        if (keys.isNotEmpty()) {
            mTitleLayout.setVisible(true)
            mHistoryView.setVisible(true)
            mHistoryView.entityTags = ArrayList(keys)
        } else {
            mTitleLayout.setVisible(false)
            mHistoryView.setVisible(false)
            mHistoryView.entityTags = ArrayList()
        }
    }

    private fun loadFindCourses(lifecycle: PageLifecycle) {
        PaidCourseHttpAgent.getCourseSearchFindList(object : JsonResponseHandler<CourseSearchFindItemList>() {

            override fun success(data: CourseSearchFindItemList) {
                // A null or empty items list leaves both find views as they were.
                if (!data.items.isNullOrEmpty()) {
                    mFindTitleView.setVisible(true)
                    mFindView.setVisible(true)
                    mFindView.entityTags = ArrayList(data.items)
                }
            }

            // The request is tied to the page lifecycle passed to initView.
            override fun lifecycle(): PageLifecycle {
                return lifecycle
            }

            override fun failed(result: FailedResult) {
                // The failure is flagged as handled before the base handler sees it, and the find
                // section keeps its current state.
                result.setIsHandled(true)
                super.failed(result)
            }
        })
    }
}
