/*
 * Shows the paid-course tab as a RecyclerView whose header holds server-driven sections (banners,
 * category icons, a message ticker, horizontal course cards and popular teachers), followed by a
 * paged list of course groups. Loading runs in a fixed order: getHeaderInfo rebuilds the header
 * views, and its callback then starts getListData. Both share the isLoading flag, so only one
 * request runs at a time. The group ids of the regular card sections are passed along with every
 * list request. Lifecycle and visibility callbacks pause and resume banner scrolling and the
 * ticker, and a sale-expiry event switches the sale section, the card sections and the list rows
 * back to normal.
 */
package com.ss.android.evvidex.paidCourse

import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.app.WebViewActivity
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.applog.StayPageLogHelper
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.base.adapter.CyclePagerAdapter
import com.ss.android.evvidex.common.base.recycler.TcLoadMoreView
import com.ss.android.evvidex.common.bubble.TCSimpleBubbleWrapper
import com.ss.android.evvidex.common.extension.setCustomEllipsizeText
import com.ss.android.evvidex.common.fragment.BaseHomeFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.BannerModel
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.common.view.TitleBarView
import com.ss.android.evvidex.common.view.cycleview.TCBannerView
import com.ss.android.evvidex.feed.view.CourseEntryInstanceView
import com.ss.android.evvidex.feed.view.CourseEntryOptionWithBubbleView
import com.ss.android.evvidex.feed.view.CourseEntrySaleInstanceView
import com.ss.android.evvidex.feed.view.CourseEntryTeacherView
import com.ss.android.evvidex.find.model.SearchHttpAgent
import com.ss.android.evvidex.find.model.SearchPaidCourseResult
import com.ss.android.evvidex.main.controller.IMainActivityFragment
import com.ss.android.evvidex.mine.model.PaidCourseEntryResponseHandler
import com.ss.android.evvidex.paidCourse.model.LinearCardModel
import com.ss.android.evvidex.paidCourse.model.PaidCourseEntryListResultModel
import com.ss.android.evvidex.paidCourse.model.PaidCourseEntryResultModel
import com.ss.android.evvidex.paidCourse.model.PaidCourseFilterPickModel
import com.ss.android.evvidex.paidCourse.model.PaidCourseFlipperModel
import com.ss.android.evvidex.paidCourse.model.PaidCourseOptionModel
import com.ss.android.evvidex.paidCourse.model.TeacherEntity
import com.ss.android.evvidex.paidCourse.model.TitleBarModel
import de.greenrobot.event.EventBus
import platform.android.extension.bind
import platform.android.extension.setVisible
import platform.android.util.ImmersedStatusBarHelper
import platform.android.util.UiUtils
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult

/**
 * Behaviour depends on the is_home_tab argument. As a home tab, it reports the inherited page name
 * and times stays in onResume/onPause. Otherwise it reports page_course, shows a status-bar
 * placeholder and takes its stay timing from the main activity's resume and pause calls.
 */
@PageName("tab_home_course")
class PaidCourseEntryFragment : BaseHomeFragment(), IMainActivityFragment {

    companion object {
        /**
         * Puts is_home_tab into the referrer bundle, and parseArguments reads it back; null
         * arguments or a missing key leave isHomeTab at true.
         */
        fun make(pageRefer: PageRefer, isHomeTab: Boolean): PaidCourseEntryFragment {
            val fragment = PaidCourseEntryFragment()
            val bundle = pageRefer.newBundle()
            bundle.putBoolean("is_home_tab", isHomeTab)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Vertical spacing between header sections: 12 dp converted to pixels once, through the
     * application instance, when the fragment object is created.
     */
    private val CARD_VERTICAL_MARGIN = DataTools.dip2px(EvviDexApplication.instance(), 12f)

    /**
     * Used by mPreLoadScrollListener. For example, with 30 list items, loading starts once the
     * last visible list index reaches 20.
     */
    private val ITEM_COUNT_TO_PRELOAD = 10   // 距离最后一屏item还有10个item时预加载

    private val fakeStatusBar by bind<View>(R.id.v_fake_status_bar)
    private val mRefreshView by bind<SwipeRefreshLayout>(R.id.course_entry_list_srl_refresh)
    /**
     * Always accessed through safe calls here, so code in this class tolerates it being absent
     * before the view is bound.
     */
    internal val recyclerView by bind<RecyclerView>(R.id.course_entry_recyclerview)

    /**
     * Holds the most recently built ticker; header rebuilds reassign it, and the resume, pause and
     * visibility callbacks start and stop it.
     */
    private var flipperView: ViewFlipper? = null
    private var teacherView: CourseEntryTeacherView? = null
    /**
     * Set whenever a time-limited sale section is built, so the sale-expiry event can switch that
     * section back to normal.
     */
    private var saleInstanceView: CourseEntrySaleInstanceView? = null
    internal var adapter: PaidCourseListAdapter? = null
    /**
     * Banner sections of the current header, in header order. Index 0 is logged as the head banner
     * on click, and all entries are paused and resumed together.
     */
    private val bannerViews = ArrayList<TCBannerView>()
    internal var optionView: CourseEntryOptionWithBubbleView? = null
    /**
     * Regular (non-sale) card sections. Their courses' group ids form the string sent with each
     * list request, and each section receives the sale-expiry update.
     */
    private val instanceViews = ArrayList<CourseEntryInstanceView>()

    /**
     * A single view pool handed to the main list and to every card section, so course item views
     * can be reused between them.
     */
    private val coursePool = RecyclerView.RecycledViewPool()

    private var isHomeTab = true

    /**
     * Paging state for the list. A refresh replaces it with a new Pager, and each successful
     * load-more advances it.
     */
    private var pager: Pager = Pager()
    /**
     * Supplies the sort type, order type and tags for every list request; it keeps its default
     * values because nothing in this class reassigns or edits it.
     */
    private var pickModel: PaidCourseFilterPickModel = PaidCourseFilterPickModel()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_course_entry
    }

    override val includeMainPacketView: Boolean get() {
        return true
    }

    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        if (arguments != null) {
            isHomeTab = arguments.getBoolean("is_home_tab", true)
        }
    }

    /**
     * Left empty; loading starts from initViews once the view has been created.
     */
    override fun firstLoad() {

    }

    /**
     * For example, a fragment made with isHomeTab = false reports page_course, and that value is
     * what banner and option clicks pass along as their page name.
     */
    override val pageName: String get() {
        return if (isHomeTab) {
            super.pageName
        } else {
            "page_course"
        }
    }

    override fun getBodyRecyclerView(): RecyclerView? {
        return recyclerView
    }

    /**
     * Ignores both arguments and only scrolls back to the top; it does not fetch any data.
     */
    override fun reLoad(topPostId: String, position: String) {
        recyclerView?.scrollToPosition(0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Paired with unregister in onDestroyView, so PaidCourseSaleExpireEvent is delivered only
        // while the fragment's view exists.
        EventBus.getDefault().register(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // Only the standalone page shows the placeholder. It is sized to the status-bar height,
        // and keeps its layout height when that height reads as 0 or less.
        if (isHomeTab) {
            fakeStatusBar?.visibility = View.GONE
        } else {
            fakeStatusBar?.visibility = View.VISIBLE
            var h = ImmersedStatusBarHelper.getStatusBarHeight(context)
            if (h > 0) {
                val lp = fakeStatusBar?.layoutParams
                lp?.height = h
                fakeStatusBar?.layoutParams = lp
            }
        }
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = PaidCourseListAdapter(this, AccountManager.instance().isLogin, "paid_course_entry_more")
        recyclerView?.adapter = adapter
        // The same pool is later passed to the card sections built in createHeaderView.
        recyclerView?.setRecycledViewPool(coursePool)
        recyclerView?.addOnScrollListener(genScrollListenerForHomeHeader())
        // Removing before adding keeps this single listener instance from being registered twice
        // if initViews runs again for a new view.
        recyclerView?.removeOnScrollListener(mPreLoadScrollListener)
        recyclerView?.addOnScrollListener(mPreLoadScrollListener)
        recyclerView?.removeOnScrollListener(genScrollListenerForRecommendHeader())
        recyclerView?.addOnScrollListener(genScrollListenerForRecommendHeader())
        // This one inflated view is given both to the adapter as its empty view and to
        // setLoadView, so the loading, no-content and no-connection states all appear in it.
        val emptyView = LayoutInflater.from(context).inflate(R.layout.load_state_view, recyclerView, false)
        adapter?.emptyView = emptyView
        adapter?.apply {
            this.setEnableLoadMore(true)
            this.setLoadMoreView(TcLoadMoreView(true))
            this.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                // Load-more requests from the adapter are ignored while the list is empty, so the
                // first page only ever comes from getListData(false).
                if (this.data.size != 0) {
                    getListData(true)
                }
            }, recyclerView)
        }
        setLoadView(emptyView)
        showLoading()

        // The header loads first and the list only from its callback. Both share isLoading, so a
        // list request started during the header request would return immediately.
        getHeaderInfo {
            getListData(false)
        }
        mRefreshView?.let {
            it.setColorSchemeResources(R.color.theme_1)
            // On pull-to-refresh, a successful header reload re-sets the adapter so the
            // RecyclerView rebinds with the new header views, and it restarts the newly built
            // banners. The list reloads from its first page whether or not the header call
            // succeeded.
            it.setOnRefreshListener {
                getHeaderInfo {
                    if (it) {
                        recyclerView?.adapter = adapter
                        resumeBannerScroll()
                    }
                    getListData(false)
                }
            }
        }
    }

    /**
     * Falls back to 0 when the layout manager is missing or is not a LinearLayoutManager.
     */
    override fun findFirstCompletelyVisibleItemPosition(): Int {
        return (recyclerView?.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition()
                ?: 0
    }

    /**
     * Shared by getHeaderInfo, getListData and the preload listener. A call made while it is true
     * is dropped, not queued.
     */
    private var isLoading = false
    /**
     * Rebuilds the header sections from the server, then passes true to the callback on success or
     * false on failure. A call made while another request is running returns without invoking the
     * callback.
     */
    internal fun getHeaderInfo(callback: (Boolean) -> Unit) {
        if (isLoading) {
            return
        }
        isLoading = true
        PaidCourseHttpAgent.getEntryHeader(object : PaidCourseEntryResponseHandler<PaidCourseEntryListResultModel>() {
            override fun lifecycle(): PaidCourseEntryFragment {
                return this@PaidCourseEntryFragment
            }

            override fun success(data: PaidCourseEntryListResultModel) {
                if (adapter != null) {
                    // Old headers and view lists are cleared when the new item list is null (null
                    // != 0 is true) or non-empty. An empty list leaves the previous header in
                    // place.
                    if (data.itemList?.size != 0) {
                        adapter?.removeAllHeaderView()
                        bannerViews.clear()
                        instanceViews.clear()
                    }
                    // Each item adds at most one section, in the order the server sent them.
                    data.itemList?.forEach { headerView ->
                        createHeaderView(headerView)
                    }
                    // The more-courses title goes last, and only when the header container holds
                    // at least one view.
                    if (adapter!!.headerLayout != null && adapter!!.headerLayout!!.childCount != 0) {
                        if (activity == null) {
                            return
                        }
                        //更多课程标题
                        adapter!!.addHeaderView(initMoreCourseTitleView())
                    }
                    // Cleared before the callback so that the getListData call the callback makes
                    // is not dropped by the isLoading check.
                    isLoading = false

                    callback.invoke(true)
                }
            }

            override fun failed(r: FailedResult) {
                super.failed(r)
                // Failure also clears the flag and reports false, so a refresh still reloads the
                // list but keeps the old header views.
                isLoading = false
                callback.invoke(false)
            }
        })
    }

    /**
     * Maps one server item to a header section by its type string. Unknown types, and empty or
     * invalid payloads, add nothing. It returns early once the fragment is detached, because every
     * section builder calls activity!!.
     */
    private fun createHeaderView(item: PaidCourseEntryResultModel) {
        if (activity == null) {
            return
        }
        when (item.type) {
            "banners" -> {
                val headerView = initBannerView(item.bannerModels)
                // The margin helpers cast layoutParams to LinearLayout.LayoutParams, so each must
                // run after addHeaderView has placed the view in the adapter's header container.
                adapter!!.addHeaderView(headerView)
                addBannerMargin(headerView)
                // Because bannerViews follows header order, the first banner item in the response
                // becomes index 0, the head banner.
                bannerViews.add(headerView)
            }
            "icons" -> {
                val optionModels = item.optionModels
                if (optionModels.isNullOrEmpty()) {
                    // 不显示：课程分类icon的入口
                } else {
                    initOptionView(optionModels).also {
                        optionView = it
                    }.also { optionView ->
                        adapter!!.addHeaderView(optionView)
                        addOptionMargin(optionView)
                    }
                }
            }
            "messages" -> {
                val flipperModels = item.flipperModels
                if (flipperModels.isNullOrEmpty()) {
                    // 不显示：消息轮播
                } else {
                    // flipperView must be assigned before addFlipperMargin, which reads the field
                    // rather than taking the view as a parameter.
                    initFlipperView(flipperModels).also {
                        flipperView = it
                    }.also { flipperView ->
                        adapter!!.addHeaderView(flipperView)
                        addFlipperMargin()
                        // 如果消息list只有一条数据的话就不滚动显示了
                        if (flipperView.childCount > 1) {
                            // Invalid messages add no child. For example, three messages of which
                            // only one is valid leave a single child, and nothing flips.
                            flipperView.startFlipping()
                        }
                    }
                }
            }
            "course_group_list" -> {
                val instanceModel = item.instanceModel
                if (instanceModel?.isValid() == true) {
                    // A positive expiry time, in seconds, marks a time-limited sale list. A
                    // missing title bar or expiry defaults to -1 and produces a regular card
                    // section.
                    val saleExpiredAtInSecond = instanceModel.titleBarModel?.expiredAtInSecond ?: -1L//秒为单位
                    if (saleExpiredAtInSecond > 0) {
                        // 确认是限时特惠类型的列表
                        // 加入HeaderView
                        initSaleInstanceView(instanceModel).also {
                            // The sale section is kept out of instanceViews, so its courses are
                            // not part of the list request's id string.
                            saleInstanceView = it
                        }.also { view ->
                            adapter!!.addHeaderView(view)
                            addInstanceMargin(view)
                        }
                    } else {
                        initInstanceView(instanceModel).also { view ->
                            adapter!!.addHeaderView(view)
                            addInstanceMargin(view)
                            instanceViews.add(view)
                        }
                    }
                } else {
                    // 不显示：课程滑动卡片列表
                }
            }
            "hot_teachers" -> {
                val teacherModel = item.teacherModel
                if (teacherModel == null || !teacherModel.isValid()) {
                    // 不显示： “ 人气老师区域 ”
                } else {
                    initTeacherView(teacherModel).also {
                        teacherView = it
                    }.also { teacherView ->
                        adapter!!.addHeaderView(teacherView)
                        addTeacherMargin(teacherView)
                    }
                }
            }
        }
    }

    /**
     * Loads one page of course groups. isLoadMore=false starts over with a fresh Pager and
     * replaces the data; true appends the next page. The optional callback runs from end.
     */
    private fun getListData(isLoadMore: Boolean, callback: (() -> Unit)? = null) {
        if (isLoading) {
            return
        }
        isLoading = true
        pager = if (isLoadMore) pager else Pager()

        showLoading()
        // The id string is built at request time from the current regular card sections, so a list
        // request issued after a header rebuild uses the new sections.
        SearchHttpAgent.getFilterPaidCourses(pager, pickModel.sortType, pickModel.orderType,
                pickModel.pickTags, generateFilteredIdsString(), object : JsonResponseHandler<SearchPaidCourseResult>() {
            override fun lifecycle(): PaidCourseEntryFragment {
                return this@PaidCourseEntryFragment
            }

            override fun success(data: SearchPaidCourseResult) {
                if (adapter != null) {
                    // A null list ends paging, and the data is left untouched.
                    if (data.courseGroupList == null) {
                        adapter!!.loadMoreEnd()
                    }

                    if (isLoadMore) {
                        // When there are no more pages, loadmore is logged only if this last page
                        // still had items; otherwise it is always logged. Either way the page
                        // number is read before pager.next runs.
                        if (!data.more) {
                            // 加载更多后，判断是否没有更多了
                            if (!data.courseGroupList.isNullOrEmpty())
                                LogFacade.feedAction("loadmore", pager.page.toString(), "", pageName,
                                        pageRefer)
                        } else {
                            LogFacade.feedAction("loadmore", pager.page.toString(), "",
                                    pageName, pageRefer)
                        }
                    }

                    val courseGroupList = data.courseGroupList
                    if (courseGroupList != null) {
                        if (isLoadMore) {
                            // next and reset run only when a list came back, so a null list leaves
                            // the paging position where it was.
                            pager.next(0)
                            adapter!!.addData(courseGroupList)
                        } else {
                            pager.reset(0)
                            adapter!!.setNewData(courseGroupList)
                        }
                        // data.more decides whether the adapter keeps offering load-more, and the
                        // preload listener checks the adapter's hasMoreData before loading ahead.
                        if (data.more) {
                            adapter!!.loadMoreComplete()
                        } else {
                            adapter!!.loadMoreEnd()
                        }
                    }
                    // The no-content state shows only when the list is empty and the server
                    // reports no more pages. For example, an empty first page with more=true still
                    // ends in loadingFinished.
                    if (adapter!!.data.isEmpty() && !data.more) {
                        showNoContent()
                    } else {
                        loadingFinished()
                    }
                }
            }

            override fun failed(r: FailedResult) {
                super.failed(r)
                // Error states replace the list only when it is empty. When items are already
                // shown, only the load-more footer reflects the failure.
                if (adapter!!.data.isEmpty()) {
                    if (r.type() == IResult.NETWORK_FAILED) {
                        showNoConnect()
                    } else {
                        showNoContent()
                    }
                }
                if (r.type() != IResult.SUCCEED) {
                    adapter!!.loadMoreFail()
                }
            }

            override fun end(iResult: IResult) {
                super.end(iResult)
                // Resetting the flag, running the callback and stopping the spinner here handles
                // success and failure in one place.
                isLoading = false
                callback?.invoke()
                mRefreshView?.isRefreshing = false
            }
        })
    }

    /**
     * Joins the group ids of every course in the regular card sections with commas, in section
     * order. For example, ids 11 and 12 in one section and 13 in the next give "11,12,13".
     */
    private fun generateFilteredIdsString(): String {
        var idsString = StringBuilder()
        instanceViews.forEach { instanceView ->
            instanceView.courses.forEach { course ->
                if (idsString.isEmpty()) {
                    idsString.append(course.groupId)
                } else {
                    idsString.append(",").append(course.groupId)
                }
            }
        }

        return idsString.toString()
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Shows or hides the whole root view to match the fragment's menu visibility.
        view?.setVisible(menuVisible)
    }

    override fun onMainActivityResume(enterFrom: String) {
        // Only the standalone page reacts to the main activity's resume and pause; as a home tab,
        // the fragment's own onResume/onPause handle the stay timing.
        if (!isHomeTab) {
            onResumeEnterTime = System.currentTimeMillis()
            resumeBannerScroll()
            flipperView?.startFlipping()
        }
    }

    override fun onMainActivityPause(enterFrom: String) {
        if (!isHomeTab) {
            StayPageLogHelper.stayPageFragment(this, onResumeEnterTime, pageRefer, "", "", "", 0f)
            pauseBannerScroll()
            flipperView?.stopFlipping()
        }
    }

    override fun onResume() {
        super.onResume()
        // Banners and the ticker restart on every resume, but the stay timer starts here only for
        // the home tab.
        if (isHomeTab) {
            onResumeEnterTime = System.currentTimeMillis()
        }
        resumeBannerScroll()
        flipperView?.startFlipping()
    }

    override fun onPause() {
        super.onPause()
        if (isHomeTab) {
            StayPageLogHelper.stayPageFragment(this, onResumeEnterTime, pageRefer, "", "", "", 0f)
        }
        pauseBannerScroll()
        flipperView?.stopFlipping()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Becoming visible restarts the stay timer and the animations. Becoming hidden stops the
        // animations but logs no stay.
        if (isVisibleToUser) {
            onResumeEnterTime = System.currentTimeMillis()
            resumeBannerScroll()
            flipperView?.startFlipping()
        } else {
            pauseBannerScroll()
            flipperView?.stopFlipping()
        }
    }

    override fun setUserVisible(isVisibleToUser: Boolean) {
        super.setUserVisible(isVisibleToUser)
        if (isVisibleToUser) {
            onResumeEnterTime = System.currentTimeMillis()
            resumeBannerScroll()
            flipperView?.startFlipping()
        } else {
            pauseBannerScroll()
            flipperView?.stopFlipping()
        }
    }

    /**
     * Builds a banner at a 2.45 image ratio that routes clicks to onBannerItemClick; clicks are
     * ignored when it was built with null data.
     */
    private fun initBannerView(data: ArrayList<BannerModel>?): TCBannerView {
        val view = TCBannerView(activity!!)
        view.setImageRatio(2.45F)
        view.setOnPagerClickListener(object : CyclePagerAdapter.OnPagerClickListener {
            override fun onPagerClick(index: Int, model: BannerModel) {
                if (data == null) {
                    return
                }
                onBannerItemClick(view, model)
            }
        })
        view.updateView(this, data)
        return view
    }

    private fun addBannerMargin(view: View) {
        val layoutParams = view.layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = CARD_VERTICAL_MARGIN
        layoutParams.bottomMargin = CARD_VERTICAL_MARGIN
        view.layoutParams = layoutParams
    }

    private fun pauseBannerScroll() {
        bannerViews.forEach { view ->
            view.pauseScroll()
        }
    }

    internal fun resumeBannerScroll() {
        bannerViews.forEach { view ->
            view.resumeScroll()
        }
    }

    private fun initOptionView(data: ArrayList<PaidCourseOptionModel>): CourseEntryOptionWithBubbleView {
        val view = CourseEntryOptionWithBubbleView(activity!!)
        view.onOptionItemClickAction = platform.util.action.Action1<PaidCourseOptionModel> { item ->
            onOptionClick(item)
        }
        view.updateView(data)
        return view
    }

    /**
     * Gated by a shared-preferences flag, adds a NEW bubble above each option whose text equals
     * one of the two literals compared below. Each bubble waits for a pre-draw pass so the item's
     * width is known.
     */
    private fun initOptionBubbleView(data: ArrayList<PaidCourseOptionModel>) {
        if(!SharedPrefTipUtils.canFreeCourseEntryCanShowBubble){
            return
        }
        optionView?.getEntryOptionView()?.let { optionView ->
            for (i in 0 until optionView.childCount) {
                // Children beyond data.size are skipped, so option views and models are matched by
                // index.
                if (i < data.size && (data[i].optionText == "特惠" || data[i].optionText == "免费")) {
                    val itemView = optionView.getChildAt(i)
                    itemView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener{
                        override fun onPreDraw(): Boolean {
                            // 在ui树形成后显示气泡
                            if (activity != null && itemView != null) {
                                var view = activity!!.layoutInflater.inflate(R.layout.layout_user_home_count_style_bubble,null)
                                if (view is TextView) {
                                    view.text = "NEW"
                                    view.tag = data[i].optionText
                                }
                                TCSimpleBubbleWrapper.showSimpleBubble(TCSimpleBubbleWrapper.SimpleBubbleParam(itemView,activity!!,view).apply {
                                    this.parentView = this@PaidCourseEntryFragment.optionView
                                    // The bubble is shifted by two thirds of the item width; for
                                    // example, a 90 px item gives a 60 px offset.
                                    this.horizontalOffset = itemView.width * 2 / 3
                                })
                            }
                            // Removing the listener on the first pre-draw shows the bubble once;
                            // returning true lets that draw go ahead.
                            itemView?.viewTreeObserver?.removeOnPreDrawListener(this)
                            return true
                        }

                    })
                }
            }
        }
    }

    private fun addOptionMargin(view: View) {
        val layoutParams = view.layoutParams as LinearLayout.LayoutParams
        layoutParams.bottomMargin = CARD_VERTICAL_MARGIN
        view.layoutParams = layoutParams
    }

    /**
     * Builds a ticker with one child per valid message, flipping every 2500 ms with slow bottom-in
     * and top-out animations.
     */
    private fun initFlipperView(data: ArrayList<PaidCourseFlipperModel>): ViewFlipper {
        val flipperView = ViewFlipper(context)
        flipperView.setBackgroundResource(R.drawable.bg_course_entry_flipper)
        flipperView.removeAllViews()
        flipperView.setInAnimation(EvviDexAppContext.getContext(), R.anim.in_from_bottom_slow)
        flipperView.setOutAnimation(EvviDexAppContext.getContext(), R.anim.out_from_top_slow)
        flipperView.flipInterval = 2500
        data.forEach { model ->
            val itemView = createFlipperItemView(model)
            if (itemView != null) {
                flipperView.addView(itemView)
            }
        }
        return flipperView
    }

    /**
     * Returns null for an invalid model so that initFlipperView skips it. Otherwise it returns a
     * row with a 20 dp site avatar followed by a one-line, 12 sp message.
     */
    private fun createFlipperItemView(model: PaidCourseFlipperModel): View? {
        var itemView: View? = null
        if (!model.isValid()) {
            return itemView
        }
        val context = context
        val itemContainer = LinearLayout(context)
        itemContainer.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
        itemContainer.orientation = LinearLayout.HORIZONTAL
        itemContainer.gravity = Gravity.CENTER_VERTICAL
        val padding = DataTools.dip2px(context, 8f)
        itemContainer.setPadding(padding, padding, padding, padding)

        val siteView = AvatarImageView(context!!)
        val width = DataTools.dip2px(context, 20f)
        val height = DataTools.dip2px(context, 20f)
        siteView.layoutParams = LinearLayout.LayoutParams(width, height)
        model.site?.also {
            siteView.updateItem(this, it.icon, it.verifications, it.verification_list)
        }
        itemContainer.addView(siteView)

        val textView = TextView(context)
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.leftMargin = DataTools.dip2px(context, 8f)
        textView.layoutParams = lp
        textView.maxLines = 1
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        textView.setTextColor(resources.getColor(R.color.black_3))
        // Ellipsizes the message to one line within the screen width minus 76 dp.
        textView.setCustomEllipsizeText(model.text, 1,
                ScreenUtil.getScreenWidth(context) - UiUtils.dip2Px(context, 76f))
        itemContainer.addView(textView)

        itemView = itemContainer
        itemView.setVisible(model.isValid())

        return itemView
    }

    private fun addFlipperMargin() {
        // Replaces the ticker's layout params entirely with full width, a 36 dp height and the
        // shared bottom margin.
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DataTools.dip2px(context, 36f))
        layoutParams.bottomMargin = CARD_VERTICAL_MARGIN
        flipperView?.layoutParams = layoutParams
    }

    /**
     * Both card builders pass coursePool, so their horizontal lists draw from the same view pool
     * as the main list.
     */
    private fun initSaleInstanceView(data: LinearCardModel<CourseGroup>): CourseEntrySaleInstanceView {
        val view = CourseEntrySaleInstanceView(activity!!)
        view.initView(this, data, coursePool)
        return view
    }

    private fun initInstanceView(data: LinearCardModel<CourseGroup>): CourseEntryInstanceView {
        val view = CourseEntryInstanceView(activity!!)
        view.initView(this, data, coursePool)
        return view
    }

    private fun addInstanceMargin(view: View) {
        val layoutParams = view.layoutParams as LinearLayout.LayoutParams
        layoutParams.bottomMargin = CARD_VERTICAL_MARGIN
        view.layoutParams = layoutParams
    }

    private fun initTeacherView(data: LinearCardModel<TeacherEntity>): CourseEntryTeacherView {
        val view = CourseEntryTeacherView(activity!!)
        view.initView(this, data)
        return view
    }

    private fun addTeacherMargin(view: View) {
        val layoutParams = view.layoutParams as LinearLayout.LayoutParams
        layoutParams.bottomMargin = CARD_VERTICAL_MARGIN
        view.layoutParams = layoutParams
    }

    /**
     * Title bar placed after all sections, with the more-courses text on the left and an empty
     * right text.
     */
    private fun initMoreCourseTitleView(): TitleBarView {
        val model = TitleBarModel()
        model.type = "course_entry_more"
        val leftText = resources.getString(R.string.course_entry_more_title)
        model.leftText = leftText
        model.rightText = ""

        val view = TitleBarView(context!!)
        view.updateView(model)
        return view
    }

    /**
     * Only the first banner section logs as head_banner; every other banner logs single_banner.
     * The position travels in the bundle to the web page, which opens the purchase URL formatted
     * with the banner's group id.
     */
    private fun onBannerItemClick(view: View, model: BannerModel) {
        val bundle = Bundle()
        if (!bannerViews.isNullOrEmpty() && view == bannerViews[0]) {
            // 首个广告条（页面顶部）
            PaidCourseLogFacade.courseTabClickHeadBannerAction(this, model.groupId)
            bundle.putString("position", "head_banner")
        } else {
            PaidCourseLogFacade.courseTabClickSingleBannerAction(this, model.groupId)
            bundle.putString("position", "single_banner")
        }
        val link = Urls.TC_PAID_COURSE_BUY.format(model.groupId)
        startActivity(WebViewActivity.makeIntent(link, "", pageName, bundle))
    }

    private fun onOptionClick(model: PaidCourseOptionModel) {
        PaidCourseLogFacade.courseTabClickOptionAction(this, model.optionText)
        BridgeUtil.jumpByUrl(context, this, model.optionLinkUrl, pageName)
    }

    /**
     * Clears the sale flag on list items and refreshes each changed row. Adapter positions are
     * shifted by the header count; for example, index 2 with 6 header views refreshes position 8.
     */
    private fun saleToNormal() {
        adapter?.data?.forEachIndexed { index, courseGroup ->
            if (courseGroup.isSale) {
                courseGroup.isSale = false
                courseGroup.isSaleExpiredAt = -1
                adapter?.apply {
                    this.notifyItemChanged(this.headerLayoutCount + index)
                }
            }
        }
    }

    /**
     * Start time of the current stay. It is set by whichever resume or visibility path applies and
     * read when the stay is logged.
     */
    private var onResumeEnterTime: Long = 0//开始时间

    /**
     * Delivered on the main thread by EventBus while registered. It updates the sale section, then
     * each regular card section, then the list rows.
     */
    fun onEventMainThread(event: PaidCourseSaleExpireEvent) {
        // 更新限时特惠的倒计时区域
        // 替换 限时特惠的普通课程标题
        saleInstanceView?.saleToNormal()
        // 替换 原有列表的（限时特惠）课程封面 普通封面图
        instanceViews?.forEach {
            it.saleToNormal()
        }
        // 替换 更多课程列表的（限时特惠）课程 普通封面图
        saleToNormal()
    }

    /**
     * Starts load-more before the end of the list while scrolling down. This requires that no
     * request is running, more pages are available and the list is not empty.
     */
    private val mPreLoadScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (!isLoading && adapter != null) {
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    // Last visible adapter position minus the header count; for example, with 5
                    // headers and last visible position 25, the value is 20.
                    val firstCompleteCategoryPosition = layoutManager.findLastVisibleItemPosition() - adapter!!.headerLayoutCount
                    val itemCount = adapter!!.data.size
                    if (dy > 0 && adapter!!.hasMoreData && itemCount > 0) {
                        // 要加载更多了
                        if (firstCompleteCategoryPosition >= itemCount - ITEM_COUNT_TO_PRELOAD) {
                            // With 30 items, a value of 20 or more (30 minus 10) triggers the next
                            // page.
                            getListData(true)
                        }
                    }
                }
            }
        }
    }
}
