/*
 * Lists the paid courses of the user whose id comes in the "userid" argument, fetching pages
 * through MineHttpAgent into a PaidCourseListAdapter run by BaseRecyclerListFragment. onCreate
 * reads the id and registers on EventBus, and onDestroy unregisters. initializeView starts the
 * first load, and onViewCreated adds spacer header and footer views and turns off pull-to-refresh.
 * Whether the viewer is logged in with this same id sets both the page name and the adapter's add
 * flag. Bus events patch loaded rows in place, turning data indexes into adapter positions by
 * adding the header count.
 */
package com.ss.android.evvidex.mine.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.model.bean.UserCoursesListResult
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.view.HeaderScrollHelper
import com.ss.android.evvidex.detail.controller.IHasContentId
import com.ss.android.evvidex.feed.model.WXPaySuccessEvent
import com.ss.android.evvidex.mine.model.MineHttpAgent
import com.ss.android.evvidex.paidCourse.PaidCourseItemHolder
import com.ss.android.evvidex.paidCourse.PaidCourseListAdapter
import com.ss.android.evvidex.paidCourse.PaidCourseSaleExpireEvent

import de.greenrobot.event.EventBus

import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult

class UserPaidCourseFragment :
        BaseRecyclerListFragment<CourseGroup, PaidCourseItemHolder, PaidCourseListAdapter>(),
        HeaderScrollHelper.ScrollableContainer, IHasContentId {
    /**
     * This stays empty when the argument is missing. genAdapter and pageName compare it with the
     * logged-in user id.
     */
    var mSiteId: String = ""
    private var mLoadStateImageView: ImageView? = null

    override fun genAdapter(): PaidCourseListAdapter {
        // This is true only when a logged-in viewer opens their own list.
        val showAdd = AccountManager.instance().isLogin && AccountManager.instance().userId == mSiteId
        return PaidCourseListAdapter(this, showAdd,"user_paid_course")
    }

    override fun genLayoutManager(): androidx.recyclerview.widget.LinearLayoutManager {
        return LinearLayoutManager(recyclerView.context)
    }

    override val pageName: String get() = if (AccountManager.isLogin && mSiteId == AccountManager.userId) "tab_me_course" else "tab_user_course"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there are no arguments, the id keeps its empty default.
        arguments?.getString("userid", "")?.let {
            mSiteId = it
        }
        EventBus.getDefault().register(this)

    }

    override fun initializeView(view: View, bundle: Bundle?) {
        super.initializeView(view, bundle)
        // This load starts on every view initialization, using a fresh first-page Pager.
        firstLoad()
    }

    override fun addLoadStateView(view: View) {
        super.addLoadStateView(view)
        // The three empty-state overrides below reuse this image. Until this runs, their ?. calls
        // skip it.
        mLoadStateImageView = mAdapter.emptyView.findViewById(R.id.state_img)
    }

    override fun showNoContent() {
        super.showNoContent()
        // No content, no connection and no review all show the same image.
        mLoadStateImageView?.setImageResource(R.drawable.comment_at_empty_body_image)
    }

    override fun showNoConnect() {
        super.showNoConnect()
        mLoadStateImageView?.setImageResource(R.drawable.comment_at_empty_body_image)
    }

    override fun showNoReview() {
        super.showNoReview()
        mLoadStateImageView?.setImageResource(R.drawable.comment_at_empty_body_image)
    }


    override fun doGetListData(pager: Pager, isLoadMore: Boolean) {
        // Each page's paidCourseList and more flag go to handleSuccess with the caller's
        // isLoadMore. end forwards the result to handleEnd, and lifecycle ties the request to this
        // fragment.
        MineHttpAgent.getMineCourseList(mSiteId, pager,
                object : JsonResponseHandler<UserCoursesListResult>() {
                    override fun lifecycle(): PageLifecycle? {
                        return this@UserPaidCourseFragment
                    }

                    override fun success(data: UserCoursesListResult) {
                        handleSuccess(isLoadMore, 0, data.paidCourseList, false, data.more)
                    }

                    override fun end(iResult: IResult) {
                        handleEnd(iResult)
                    }
                })
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //parent 值必传，否则 wrapContent 属性不生效
        val headView = LayoutInflater.from(freshLayout.context).inflate(R.layout.empty_header, freshLayout, false)
        mAdapter.addHeaderView(headView)
        val footerView = LayoutInflater.from(freshLayout.context).inflate(R.layout.empty_header, freshLayout, false)
        context?.resources?.let {
            // If the context is null, the footer keeps its inflated height.
            footerView.layoutParams.height = it.getDimensionPixelSize(R.dimen.bottom_margin_30)
        }
        mAdapter.addFooterView(footerView)
        // With refresh turned off, only firstLoad and reLoad fetch the list again.
        freshLayout.isEnabled = false
    }

    override fun reLoad(topPostId: String, position: String) {
        // Both arguments are ignored. The list restarts from the first page and jumps to the top.
        firstLoad()
        recyclerView.scrollToPosition(0)
    }

    override fun firstLoad() {
        doGetListData(Pager(), false)
    }

    override fun getScrollableView(): View {
        return recyclerView
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun saleToNormal() {
        // Only rows marked as on sale change. For example, with one header, data index 2 is
        // refreshed at adapter position 3.
        mAdapter.data.forEachIndexed { index,item ->
            if (item.isSale) {
                item.isSale = false
                item.isSaleExpiredAt = -1
                mAdapter.notifyItemChanged(mAdapter.headerLayoutCount + index)
            }
        }
    }

    fun onEventMainThread(event: WXPaySuccessEvent) {
        LogcatUtils.i("UserPaidCourseFragment WXPaySuccessEvent refresh status")
        // indexOfFirst gives -1 when no loaded course has the event's id.
        val position = mAdapter.data.indexOfFirst {
            event.courseId == it.groupId
        }
        // A failed payment, or a course not in the list, leaves the rows unchanged.
        if (event.success && position >= 0) {
            mAdapter.data[position].apply {
                purchased = true
            }
            mAdapter.notifyItemChanged(position + mAdapter.headerLayoutCount)
        }
    }

    /**
     * Every sale row in the loaded data is reset, whatever the event holds.
     */
    fun onEventMainThread(event: PaidCourseSaleExpireEvent) {
        saleToNormal()
    }
}
