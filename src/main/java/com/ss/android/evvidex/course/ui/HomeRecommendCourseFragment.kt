/*
 * Shows one tab of recommended courses inside a parent fragment, with the tab index passed in its
 * arguments. It reads the course groups from a HomeCourseViewModel owned by the parent, puts the
 * group at its own index into the adapter, and opens course detail on a row or button click,
 * logging each click. After every data update it rebuilds a RecommendLogScrollListener, posted to
 * the list view, that logs which items were shown while the tab is visible.
 */
package com.ss.android.evvidex.course.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.course.HomeCourseViewModel
import com.ss.android.evvidex.course.adapter.RecommendCourseListAdapter
import com.ss.android.evvidex.course.model.CourseConstants
import com.ss.android.evvidex.course.model.RecommendCourseItem
import com.ss.android.evvidex.feed.controller.RecommendLogScrollListener
import platform.android.extension.bind

open class HomeRecommendCourseFragment : BaseFragment(),
        BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    companion object {
        /**
         * The index chooses both which course group this tab shows and its collection name; it is
         * kept in arguments so it survives fragment recreation.
         */
        fun newInstance(index: Int): HomeRecommendCourseFragment {
            val fragment = HomeRecommendCourseFragment()
            fragment.arguments = Bundle().apply {
                putInt("current_fragment_index", index)
            }
            return fragment
        }
    }

    private var mScrollLog: RecommendLogScrollListener? = null
    /**
     * A missing argument falls back to index 0.
     */
    private val mIndex by lazy {
        arguments?.getInt("current_fragment_index") ?: 0
    }
    private val mViewModel by lazy {
        // Scoped to the parent fragment so sibling tabs share one ViewModel; this throws if the
        // fragment has no parent.
        val parent: ViewModelStoreOwner = parentFragment!!
        val factory = ViewModelProvider.NewInstanceFactory()
        ViewModelProvider(parent, factory).get(HomeCourseViewModel::class.java)
    }
    protected val mCourseListView: RecyclerView? by bind(R.id.recommend_course_list)
    /**
     * The getter ignores the backing field: index 0 gives "freshman", 1 "stepped", 2 "advanced",
     * and any other index an empty name.
     */
    protected open var collectionName = ""
        get() = when(mIndex) {
            0 -> "freshman"
            1 -> "stepped"
            2 -> "advanced"
            else -> ""
        }

    /**
     * Lazy, so the collection name is read once on first use and reused for every later listener.
     */
    private val mCourseLogExtra by lazy { RecommendLogScrollListener.CourseLogExtra().apply {
        from = "course_collection"
        collectionName = this@HomeRecommendCourseFragment.collectionName
    } }
    protected val mAdapter: RecommendCourseListAdapter by lazy {
        RecommendCourseListAdapter().apply {
            onItemChildClickListener = this@HomeRecommendCourseFragment
            onItemClickListener = this@HomeRecommendCourseFragment
            // The whole group arrives at once, so paging is turned off.
            setEnableLoadMore(false)
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_home_recommend_course

    override fun useParentPageName(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCourseListView?.adapter = mAdapter

        observeData()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Only the continue-learning button reacts, doing the same as a row click.
        if (view?.id == R.id.recommend_course_continue_learning) {
            if (adapter is RecommendCourseListAdapter) {
                val entity = adapter.getItem(position)
                if (entity != null) {
                    CourseConstants.gotoDetail(entity, this)
                    logCourseClick(entity, "detail")
                }
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (adapter is RecommendCourseListAdapter) {
            val entity = adapter.getItem(position)
            if (entity != null) {
                CourseConstants.gotoDetail(entity, this)
                logCourseClick(entity, "detail")
            }
        }
    }

    protected open fun observeData() {
        mViewModel.mRecommendCourses.observe(viewLifecycleOwner, Observer {
            val listSize = it.size
            // With index 2 and only two groups, the adapter keeps its old data, but show logging
            // is still retried.
            if (mIndex in 0 until listSize) {
                mAdapter.setNewData(it[mIndex].courses)
            }
            tryLogCourseItemShow()
        })
    }

    override fun firstLoad() {
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mScrollLog?.apply {
            // Passes tab visibility to the logger so items are only reported while this tab is
            // shown.
            itemsVisible = isVisibleToUser
            tryLogShowEventForRecyclerView()
        }
    }

    protected fun tryLogCourseItemShow() {
        // Detaches the old listener so repeated data updates don't stack listeners on the list.
        if (mScrollLog != null && mCourseListView != null) {
            mCourseListView?.removeOnScrollListener(mScrollLog!!)
        }
        if (mAdapter.itemCount <= 0) {
            return
        }
        // Posting waits until the list has laid out the new items, so the visible area is measured
        // correctly.
        mCourseListView?.post {
            val act = activity
            // The post runs later, so the fragment or activity may already be gone.
            if (act != null && !act.isFinishing && !isDestroyed && mCourseListView != null) {
                mScrollLog = RecommendLogScrollListener(mCourseListView!!, this@HomeRecommendCourseFragment).apply {
                    courseExtra = mCourseLogExtra
                    resetVisibleArea()
                    itemsVisible = this@HomeRecommendCourseFragment.isVisibleToUser
                    mCourseListView!!.addOnScrollListener(this)
                    tryLogShowEventForRecyclerView()
                }
            }
        }
    }

    private fun logCourseClick(course: RecommendCourseItem, type: String) {
        // Free courses take author and group ids from the video; other courses take them from the
        // course's site and group id.
        val isFree = course.type == "free_course"
        val authorId = if (isFree) course.video?.authorId else course.course?.site?.siteId?.toString()
        val groupId = if (isFree) course.video?.vid else course.course?.groupId
        FeedLogHelper.courseRecommendClick(type = type, currentPage = pageName,
                currentType = "course_collection", authorId = authorId,
                videoId = groupId, enterFrom = pageRefer, collectionName = collectionName)
    }

}
