/*
 * Shows a paged list of paid course groups narrowed by the filters in mPickModel. Arguments may
 * replace that model, and the same instance is then handed to the filter bar and the popup, so
 * whatever they change is read the next time a request is made. Picking a parameter, picking tags,
 * reLoad and firstLoad all go through refresh, which fetches page one with a new Pager. The
 * response handler shows and clears the popup's loading state, passes results to the base list
 * logic and shows the back-to-top button once data exists.
 */
package com.ss.android.evvidex.paidCourse

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.find.model.SearchHttpAgent
import com.ss.android.evvidex.find.model.SearchPaidCourseResult
import com.ss.android.evvidex.find.model.SearchPaidCourseSetting
import com.ss.android.evvidex.mine.controller.BaseRecyclerListFragment
import com.ss.android.evvidex.paidCourse.model.PaidCourseFilterPickModel

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.visible
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult

class PaidCourseFilterFragment :
    BaseRecyclerListFragment<CourseGroup, PaidCourseItemHolder, PaidCourseListAdapter>() {
    override fun getLayoutResId(): Int = R.layout.fragment_paid_course_filter

    private var mLoadStateImageView: ImageView? = null
    private var mLoadStateTextView: TextView? = null

    private val mFilterView by bind<PaidCourseFilterView>(R.id.paid_course_list_ll_filter)
    private val mFilterPopupView by bind<PaidCourseFilterPopupView>(R.id.paid_course_list_cv_popup)
    private val mBackToTopView by bind<View>(R.id.paid_course_list_iv_back_to_top)

    /**
     * The views store this reference rather than a copy, so a new instance assigned after
     * initializeView would no longer be the one the filter views edit.
     */
    private var mPickModel:PaidCourseFilterPickModel = PaidCourseFilterPickModel()

    /**
     * 解析 activity 传递过来的参数
     */
    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        arguments?.apply {
            (getSerializable("pick_model") as? PaidCourseFilterPickModel)?.apply {
                mPickModel = this
            }
        }
    }

    override fun initializeView(view: View, bundle: Bundle?) {
        super.initializeView(view, bundle)
        // The first request reads mPickModel at call time, so it already uses the filters passed
        // in the arguments.
        refresh()
        mFilterView?.apply {
            filterPopupView = mFilterPopupView
            pickModel = mPickModel
            updateByModel()

            // Choosing a parameter closes the popup first if it is showing, then reloads from page
            // one.
            onParamClicked = {
                if (mFilterPopupView?.visible == true) {
                    mFilterPopupView?.togglePopup()
                }
                refresh()
            }
            onShowFilterTagClicked = {
                mFilterPopupView?.togglePopup()
            }
        }
        mFilterPopupView?.apply {
            pickModel = mPickModel
            onPickTags = {
                refresh()
            }
            onPopupViewStateChanged = {
                mFilterView?.onFilterPopupShowStateChanged()
            }
        }
        mBackToTopView?.noDoubleClick {
            recyclerView.scrollToPosition(0)
        }

        // When update is true a settings refresh is requested as well; a null setting leaves the
        // popup without option blocks.
        SearchPaidCourseSetting.getSetting { t, update ->
            if (update) {
                SearchPaidCourseSetting.refreshSetting()
            }
            t?.let {
                mFilterPopupView?.initFilterOptionBlocks(it)
            }
        }
    }

    override fun addLoadStateView(view: View) {
        super.addLoadStateView(view)
        // Keeps the empty view's image and text so that both empty states can swap in the
        // filter-specific hint.
        val emptyView = mAdapter.emptyView
        mLoadStateImageView = emptyView.findViewById<ImageView>(R.id.state_img)
        mLoadStateTextView = emptyView.findViewById<TextView>(R.id.state_tip)
    }

    override fun showNoContent() {
        super.showNoContent()
        mLoadStateImageView?.setImageResource(R.drawable.comment_at_empty_body_image)
        mLoadStateTextView?.text = " 暂无符合的课程，\n修改筛选条件试试"
    }

    override fun showNoReview() {
        super.showNoReview()
        mLoadStateImageView?.setImageResource(R.drawable.comment_at_empty_body_image)
        mLoadStateTextView?.text = " 暂无符合的课程，\n修改筛选条件试试"
    }
    /**
     * 初始化创建 adapter
     */
    override fun genAdapter(): PaidCourseListAdapter =
        PaidCourseListAdapter(this, AccountManager.instance().isLogin, "paid_course_filter")

    /**
     * 初始化创建 LayoutManager
     */
    override fun genLayoutManager(): LinearLayoutManager =
        if(activity != null)
            LinearLayoutManager(activity)
        else
            LinearLayoutManager(EvviDexApplication.instance())

    /**
     * 具体请求开始
     *
     * @param pager 只加载下一页，刷新创建一个 Pager 实例
     * @param isLoadMore 是否加载下一页
     */
    override fun doGetListData(pager: Pager, isLoadMore: Boolean) {

        // Read on every request, so filters edited through the shared model apply to the next page
        // or refresh.
        val sortType = mPickModel.sortType
        val orderType = mPickModel.orderType
        val extras = mPickModel.pickTags
        SearchHttpAgent.getFilterPaidCourses(pager, sortType, orderType, extras, "", object : JsonResponseHandler<SearchPaidCourseResult>() {
            override fun begin() {
                super.begin()
                // The popup stays in its loading state until end calls showReady.
                mFilterPopupView?.showLoading()
            }

            override fun lifecycle(): PageLifecycle? =
                this@PaidCourseFilterFragment

            override fun success(data: SearchPaidCourseResult) {
                // For a first page the adapter is attached again before handleSuccess receives the
                // groups and the more flag.
                if(!isLoadMore) recyclerView.setAdapter(mAdapter)
                handleSuccess(isLoadMore,0,data.courseGroupList,false,data.more)
                mBackToTopView?.apply {
                    // The button is shown only while the adapter holds at least one item.
                    visible = !mAdapter.data.isNullOrEmpty()
                }
            }

            override fun end(iResult: IResult) {
                handleEnd(iResult)
                mFilterPopupView?.showReady()
            }
        })
    }

    override fun reLoad(topPostId: String, position: String) {
        refresh()
    }

    override fun firstLoad() {
       refresh()
    }

    /**
     * Each refresh drops the old paging state, because it passes a new Pager with isLoadMore set
     * to false.
     */
    private fun refresh() {
        showLoading()
        doGetListData(Pager(), false)
    }
}
