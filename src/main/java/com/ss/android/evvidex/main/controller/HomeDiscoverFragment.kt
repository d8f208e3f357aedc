/*
 * Builds the home discover tab: a swipe-to-refresh list whose sections all come from one server
 * response. getData asks HomeDiscoverHttpAgent for a HomeDiscoverModel.
 * generateDiscoverMultipleItem turns each typed item's JSON entry string into DiscoverMultipleItem
 * rows, usually a header row with a "more" click handler followed by a content row, and the
 * adapter receives the whole list at once. After each successful load a HomeDiscoverScrollListener
 * is rebuilt to log which rows become visible, while top entry show and click events go through
 * logTopEntry. Every onResume re-fetches course header data and patches study progress into the
 * existing course row in place.
 */
package com.ss.android.evvidex.main.controller

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.circle.excellentWork.ExcellentWorkListActivity
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.applog.StayPageLogHelper
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.fragment.BaseHomeFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.course.HomeCourseActivity
import com.ss.android.evvidex.course.data.HomeCourseRepository
import com.ss.android.evvidex.course.model.CourseConstants
import com.ss.android.evvidex.course.model.HomeCourseHeaderResp
import com.ss.android.evvidex.course.model.RecommendCourseList
import com.ss.android.evvidex.find.controller.HomeCircleActivity
import com.ss.android.evvidex.find.model.EventModel
import com.ss.android.evvidex.homeDiscover.model.DiscoverRecommendCourseModel
import com.ss.android.evvidex.homeDiscover.model.HighQualityWorkModel
import com.ss.android.evvidex.homeDiscover.model.HomeDiscoverBannerModel
import com.ss.android.evvidex.homeDiscover.model.HomeDiscoverHeadModel
import com.ss.android.evvidex.homeDiscover.model.HomeDiscoverLogHelper
import com.ss.android.evvidex.homeDiscover.model.HomeDiscoverScrollListener
import com.ss.android.evvidex.main.model.DiscoverMultipleItem
import com.ss.android.evvidex.main.model.HomeDiscoverAdapter
import com.ss.android.evvidex.main.model.HomeDiscoverEntryModel
import com.ss.android.evvidex.main.model.HomeDiscoverHttpAgent
import com.ss.android.evvidex.main.model.HomeDiscoverModel
import com.ss.android.evvidex.publish.review.PhotoReviewArticleListActivity
import com.ss.android.evvidex.wallpaper.controller.FeedWallpaperActivity
import com.ss.android.evvidex.wallpaper.model.FeedWallpaperListResult
import com.ss.android.evvidex.wallpaper.model.WallpaperListResponseHandler
import platform.android.extension.bind
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult
import platform.nanoinject.NanoInject
import platform.util.action.Action0
import platform.util.action.Action1

/**
 * Tab fragment hosted by the main activity. The IMainActivityFragment callbacks supply the
 * enter-from value and resume time that the click, show and stay-page logs below depend on.
 */
@PageName("tab_home_find")
class HomeDiscoverFragment : BaseHomeFragment(), IMainActivityFragment {

    /**
     * Spacer view that initializeView sizes to the status bar height when mNeedFakeStatusBar is
     * true, and hides otherwise.
     */
    private val mFakeStatusBar by bind<View>(R.id.home_discover_fake_status_bar)
    /**
     * Read from the arguments on every access. It is false when the fragment has no arguments, for
     * example when it was not created through make.
     */
    private val mNeedFakeStatusBar: Boolean
        get() = arguments?.getBoolean(KEY_NEED_FAKE_STATUS_BAR, false) ?: false
    private val mRecyclerView by bind<RecyclerView>(R.id.home_discover_rv)
    private val mRefreshLayout by bind<SwipeRefreshLayout>(R.id.home_discover_refresh)
    /**
     * Keeps getData from starting a second request while one is running. The handler's begin sets
     * it and end clears it, so a pull-to-refresh during a load is dropped and that load's end
     * stops the spinner.
     */
    private var mIsLoading = false
    /**
     * Current visibility logger. tryLogDiscoverContentShow replaces it after each successful load,
     * and onMainActivityResume passes it the new refer.
     */
    private var mScrollLogListener: HomeDiscoverScrollListener? = null
    /**
     * Start of the current stay period. onMainActivityResume resets it, and onMainActivityPause
     * reports the time since it.
     */
    private var mResumeTimestamp = System.currentTimeMillis()
    /**
     * The enterFrom of the last main-activity resume, passed as the refer in every recommend click
     * log. It stays empty until the first resume.
     */
    private var mEnterFromByMainActivity = ""
    /**
     * Created lazily on first use, with this fragment passed in.
     */
    private val mAdapter by lazy { HomeDiscoverAdapter(this) }

    companion object {
        /**
         * Payload for notifyItemChanged that marks a course-progress change on the course row.
         */
        const val PAYLOAD_COURSE_UPDATE = "payload_course_update"
        const val KEY_NEED_FAKE_STATUS_BAR = "need_fake_status_bar"

        /**
         * Stores the flag in the fragment arguments, so the fragment reads it through
         * mNeedFakeStatusBar rather than a constructor. By default the fake status bar is shown.
         */
        fun make(needFakeStatusBar: Boolean = true): HomeDiscoverFragment {

            val fragment = HomeDiscoverFragment()
            val bundle = Bundle()
            bundle.apply {
                putBoolean(KEY_NEED_FAKE_STATUS_BAR, needFakeStatusBar)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_home_discover
    }

    /**
     * Does nothing for this tab; topPostId and position are ignored.
     */
    override fun reLoad(topPostId: String, position: String) {

    }

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)

        // Pull-to-refresh goes through the same guarded getData as the first load.
        mRefreshLayout?.setColorSchemeResources(R.color.theme_1)
        mRefreshLayout?.setOnRefreshListener {
            refresh()
        }
        // Shows the spinner before any data arrives. Only getData's end callback hides it.
        mRefreshLayout?.isRefreshing = true

        mRecyclerView?.adapter = mAdapter
        mRecyclerView?.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        // The adapter reports a top entry item as shown or clicked. Both go to logTopEntry, with
        // the matching action string.
        mAdapter.mTopEntryShowAction = Action1<HomeDiscoverEntryModel.HomeDiscoverEntryItem> { topEntryItem ->
            logTopEntry(topEntryItem, "show")
        }
        mAdapter.mTopEntryClickAction = Action1<HomeDiscoverEntryModel.HomeDiscoverEntryItem> { topEntryItem ->
            logTopEntry(topEntryItem, "click")
        }
        // The spacer's existing layout params are changed and assigned back, so the new height is
        // applied and content starts below the status bar.
        if (mNeedFakeStatusBar) {
            mFakeStatusBar?.let {
                val params = it.layoutParams
                params.height = ScreenUtil.getStatusBarHeight(EvviDexApplication.instance())
                it.layoutParams = params
            }
        } else {
            mFakeStatusBar?.setVisible(false)
        }
    }

    /**
     * The first data load uses the same loading guard as refresh.
     */
    override fun firstLoad() {
        getData()
    }

    /**
     * Starts a new stay period when the main activity resumes with this tab, and hands the new
     * refer to the scroll logger if one exists yet.
     */
    override fun onMainActivityResume(enterFrom: String) {
        mEnterFromByMainActivity = enterFrom
        mResumeTimestamp = System.currentTimeMillis()
        mScrollLogListener?.updateRefer(enterFrom)
    }

    /**
     * Reports stay time measured from mResumeTimestamp. Only onMainActivityResume resets that
     * value, so the duration runs from the last such resume until this pause.
     */
    override fun onMainActivityPause(enterFrom: String) {
        StayPageLogHelper.stayPageFragment(this, mResumeTimestamp, enterFrom, "")
    }

    /**
     * Ties the root view's visibility to menu visibility, so a hidden menu hides the whole tab's
     * content. Before the view exists, only the super call runs.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        view?.setVisible(menuVisible)
    }

    /**
     * Runs on every resume, including the first. With no course row in the adapter yet,
     * updateCourseStudyProgress returns without a request.
     */
    override fun onResume() {
        super.onResume()
        updateCourseStudyProgress()
    }

    private fun refresh() {
        getData()
    }

    /**
     * Each successful response replaces all rows; nothing is appended.
     */
    private fun getData() {
        // A call made while loading returns at once and leaves the spinner as it is.
        if (mIsLoading) {
            return
        }
        HomeDiscoverHttpAgent.getHomeDiscoverData(object : JsonResponseHandler<HomeDiscoverModel>() {
            override fun lifecycle(): PageLifecycle? {
                // The fragment itself is handed to the HTTP layer as this request's page
                // lifecycle.
                return this@HomeDiscoverFragment
            }

            override fun begin() {
                super.begin()
                mIsLoading = true
            }

            // Swaps in the new rows, then restarts visibility logging against them.
            override fun success(data: HomeDiscoverModel) {
                val multipleItem = generateDiscoverMultipleItem(data)
                mAdapter.setNewData(multipleItem)
                tryLogDiscoverContentShow()
            }

            // Clears the loading flag and hides the refresh spinner when the request finishes.
            override fun end(iResult: IResult) {
                super.end(iResult)
                mIsLoading = false
                mRefreshLayout?.isRefreshing = false
            }
        })
    }

    /**
     * Maps server items, in order, to rows by their type string; an unknown type adds nothing. A
     * "review" item with three posts adds two rows: a header and one row holding all three posts.
     * A "crowd" item with three events adds four rows: a header and one row per event.
     */
    private fun generateDiscoverMultipleItem(data: HomeDiscoverModel): List<DiscoverMultipleItem> {
        val multipleItemList = mutableListOf<DiscoverMultipleItem>()
        // A null or empty itemList yields an empty list, which success passes to setNewData like
        // any other result.
        data.itemList?.let { items ->
            if (items.isNullOrEmpty()) {
                return multipleItemList
            }
            // One Gson instance from NanoInject parses every entry string. Each type uses its own
            // TypeToken because the element class differs per section.
            val gson = NanoInject.instance().get(Gson::class.java)
            // Items whose entry cannot be parsed or is empty are skipped
            items.filter { it.entry != null }.forEach {
                when (it.type) {
                    "banner" -> {
                        // The TypeToken keeps the generic element type at runtime, so Gson builds
                        // a typed list. Null elements are allowed here and dropped later by
                        // filterNotNull.
                        val bannerListType = object : TypeToken<ArrayList<HomeDiscoverBannerModel.HomeDiscoverBannerItem?>>() {}.type
                        // A parse exception skips only this item; return@forEach moves on to the
                        // next item.
                        val bannerList = try {
                            gson.fromJson<ArrayList<HomeDiscoverBannerModel.HomeDiscoverBannerItem?>>(it.entry, bannerListType)
                        } catch (e: Exception) {
                            return@forEach
                        }
                        // A null or empty parsed list adds no row for this item.
                        if (bannerList.isNullOrEmpty()) {
                            return@forEach
                        }
                        // The banner row has no header row, unlike most other section types.
                        DiscoverMultipleItem().let { discoverMultipleItem ->
                            discoverMultipleItem.banner = HomeDiscoverBannerModel().apply { this.bannerList = ArrayList(bannerList.filterNotNull()) }
                            multipleItemList.add(discoverMultipleItem)
                        }
                    }
                    "course" -> {
                        val courseListType = object : TypeToken<ArrayList<DiscoverRecommendCourseModel?>>() {}.type
                        val courseList = try {
                            gson.fromJson<ArrayList<DiscoverRecommendCourseModel>>(it.entry, courseListType)
                        } catch (e: Exception) {
                            return@forEach
                        }
                        if (courseList.isNullOrEmpty()) {
                            return@forEach
                        }
                        // Only the first parsed course model is used. An empty recommend list
                        // skips the section silently.
                        courseList[0].getRecommendList().let { recommendCourseList ->
                            if (recommendCourseList.isNullOrEmpty()) {
                                return@forEach
                            }
                            // Header row whose click opens HomeCourseActivity and logs
                            // more_course. The course row follows it, and
                            // updateCourseStudyProgress later finds that row as the first one with
                            // a non-empty courseList.
                            DiscoverMultipleItem().let { discoverMultipleItem ->
                                discoverMultipleItem.headTipModel = HomeDiscoverHeadModel("摄影课程") {
                                    // With no attached activity, navigation is skipped but the
                                    // click is still logged. The same pattern holds for every
                                    // header below.
                                    activity?.apply {
                                        startActivity(Intent(this, HomeCourseActivity::class.java))
                                    }
                                    HomeDiscoverLogHelper.findRecommendClick(pageName, mEnterFromByMainActivity, AccountManager.userId, "more_course", "click")
                                }
                                multipleItemList.add(discoverMultipleItem)
                            }
                            DiscoverMultipleItem().let { discoverMultipleItem ->
                                discoverMultipleItem.courseList = recommendCourseList
                                multipleItemList.add(discoverMultipleItem)
                            }
                        }
                    }
                    "review" -> {
                        val articleListType = object : TypeToken<ArrayList<PostCard?>>() {}.type
                        val articleList = try {
                            gson.fromJson<ArrayList<PostCard>>(it.entry, articleListType)
                        } catch (e: Exception) {
                            return@forEach
                        }
                        if (articleList.isNullOrEmpty()) {
                            return@forEach
                        }
                        // Header row whose click opens PhotoReviewArticleListActivity with this
                        // page's name as the source, followed by one row holding every parsed
                        // post.
                        DiscoverMultipleItem().let { discoverMultipleItem ->
                            discoverMultipleItem.headTipModel = HomeDiscoverHeadModel("精选点评合集") {
                                activity?.apply {
                                    this.startActivity(PhotoReviewArticleListActivity.makeIntent(pageName))
                                }
                                HomeDiscoverLogHelper.findRecommendClick(pageName, mEnterFromByMainActivity, AccountManager.userId, "more_review_article", "click")
                            }
                            multipleItemList.add(discoverMultipleItem)
                        }
                        DiscoverMultipleItem().let { discoverMultipleItem ->
                            discoverMultipleItem.reviewArticlePosts = articleList
                            multipleItemList.add(discoverMultipleItem)
                        }
                    }
                    "highImage" -> {
                        val hotPostListType = object : TypeToken<ArrayList<PostCard?>>() {}.type
                        val hotPostList = try {
                            gson.fromJson<ArrayList<PostCard>>(it.entry, hotPostListType)
                        } catch (e: Exception) {
                            return@forEach
                        }
                        if (hotPostList.isNullOrEmpty()) {
                            return@forEach
                        }
                        // Only the first five posts get a rank badge
                        hotPostList.forEachIndexed { index, postCard ->
                            postCard.workRankRes = when (index) {
                                // Badges follow server order: index 0 gets the rank-1 drawable and
                                // index 4 the rank-5 one. Index 5 and later get -1 instead of a
                                // drawable id. The PostCard objects themselves are changed before
                                // they are stored in the row.
                                0 -> R.drawable.equip_rank_1
                                1 -> R.drawable.equip_rank_2
                                2 -> R.drawable.equip_rank_3
                                3 -> R.drawable.equip_rank_4
                                4 -> R.drawable.equip_rank_5
                                else -> -1
                            }
                        }
                        DiscoverMultipleItem().let { discoverMultipleItem ->
                            discoverMultipleItem.headTipModel = HomeDiscoverHeadModel("热卖供稿") {
                                // The header click builds an in-app schema and opens it through
                                // BridgeUtil. The "contribution" section uses the same target but
                                // a different log name.
                                val schema = BridgeUtil.parseWebViewUrl("evvidex://?type=income_detail")
                                activity?.let { fragmentActivity ->
                                    BridgeUtil.openPageFromType(fragmentActivity, null, schema, pageName)
                                }
                                HomeDiscoverLogHelper.findRecommendClick(pageName, mEnterFromByMainActivity, AccountManager.userId, "more_hot_contribution", "click")
                            }
                            multipleItemList.add(discoverMultipleItem)
                        }
                        DiscoverMultipleItem().let { discoverMultipleItem ->
                            discoverMultipleItem.hotContributionList = hotPostList
                            multipleItemList.add(discoverMultipleItem)
                        }
                    }
                    "crowd" -> {
                        val eventListType = object : TypeToken<ArrayList<EventModel?>>() {}.type
                        val eventList = try {
                            gson.fromJson<ArrayList<EventModel>>(it.entry, eventListType)
                        } catch (e: Exception) {
                            return@forEach
                        }
                        if (eventList.isNullOrEmpty()) {
                            return@forEach
                        }
                        DiscoverMultipleItem().let { discoverMultipleItem ->
                            discoverMultipleItem.headTipModel = HomeDiscoverHeadModel("招募") {
                                activity?.let { fragmentActivity ->
                                    fragmentActivity.startActivity(Intent(fragmentActivity, RecruitActivity::class.java))
                                }
                                HomeDiscoverLogHelper.findRecommendClick(pageName, mEnterFromByMainActivity, AccountManager.userId, "more_crowd_task", "click")
                            }
                            multipleItemList.add(discoverMultipleItem)
                        }
                        // Each event gets its own row, whereas the other sections put their whole
                        // list into a single row.
                        eventList.forEach { eventModel ->
                            DiscoverMultipleItem().let { discoverMultipleItem ->
                                discoverMultipleItem.crowModel = eventModel
                                multipleItemList.add(discoverMultipleItem)
                            }
                        }
                    }
                    "title" -> {
                        val topEntryListType = object : TypeToken<ArrayList<HomeDiscoverEntryModel.HomeDiscoverEntryItem?>>() {}.type
                        val topEntryList = try {
                            gson.fromJson<ArrayList<HomeDiscoverEntryModel.HomeDiscoverEntryItem>>(it.entry, topEntryListType)
                        } catch (e: Exception) {
                            return@forEach
                        }
                        if (topEntryList.isNullOrEmpty()) {
                            return@forEach
                        }
                        // The top entry row has no header. The adapter later reports its items
                        // through the top entry show and click actions.
                        HomeDiscoverEntryModel().apply { entryList = topEntryList }.let { model ->
                            DiscoverMultipleItem().let { discoverMultipleItem ->
                                discoverMultipleItem.topEntryModel = model
                                multipleItemList.add(discoverMultipleItem)
                            }
                        }
                    }
                    "topic" -> {
                        val topicListType = object : TypeToken<ArrayList<TagModel?>>() {}.type
                        val topicList = try {
                            gson.fromJson<ArrayList<TagModel>>(it.entry, topicListType)
                        } catch (e: Exception) {
                            return@forEach
                        }
                        if (topicList.isNullOrEmpty()) {
                            return@forEach
                        }
                        // Header row whose click opens HomeCircleActivity and logs more_topic,
                        // followed by one row with all topics.
                        DiscoverMultipleItem().let { discoverMultipleItem ->
                            discoverMultipleItem.headTipModel = HomeDiscoverHeadModel("热门圈子") {
                                activity?.let { fragmentActivity ->
                                    fragmentActivity.startActivity(Intent(fragmentActivity, HomeCircleActivity::class.java))
                                }
                                HomeDiscoverLogHelper.findRecommendClick(pageName, mEnterFromByMainActivity, AccountManager.userId, "more_topic", "click")
                            }
                            multipleItemList.add(discoverMultipleItem)
                        }
                        DiscoverMultipleItem().let { discoverMultipleItem ->
                            discoverMultipleItem.topicList = topicList
                            multipleItemList.add(discoverMultipleItem)
                        }
                    }
                    "highQuality" -> {
                        val highQualityListType = object : TypeToken<ArrayList<HighQualityWorkModel?>>() {}.type
                        val highQualityList = try {
                            gson.fromJson<ArrayList<HighQualityWorkModel>>(it.entry, highQualityListType)
                        } catch (e: Exception) {
                            return@forEach
                        }
                        if (highQualityList.isNullOrEmpty()) {
                            return@forEach
                        }
                        // Header row whose click opens ExcellentWorkListActivity with this page's
                        // name, followed by one row with all high-quality works.
                        DiscoverMultipleItem().let { discoverMultipleItem ->
                            discoverMultipleItem.headTipModel = HomeDiscoverHeadModel("顶流作品") {
                                activity?.let { fragmentActivity ->
                                    fragmentActivity.startActivity(ExcellentWorkListActivity.makeIntent(pageName))
                                }
                                HomeDiscoverLogHelper.findRecommendClick(pageName, mEnterFromByMainActivity, AccountManager.userId, "more_L_genius", "click")
                            }
                            multipleItemList.add(discoverMultipleItem)
                        }
                        DiscoverMultipleItem().let { discoverMultipleItem ->
                            discoverMultipleItem.highQualityWorkList = highQualityList
                            multipleItemList.add(discoverMultipleItem)
                        }
                    }
                    "contribution" -> {
                        // Parsed exactly like "banner", but this section gets a header row before
                        // its banner row.
                        val bannerListType = object : TypeToken<ArrayList<HomeDiscoverBannerModel.HomeDiscoverBannerItem?>>() {}.type
                        val bannerList = try {
                            gson.fromJson<ArrayList<HomeDiscoverBannerModel.HomeDiscoverBannerItem?>>(it.entry, bannerListType)
                        } catch (e: Exception) {
                            return@forEach
                        }
                        if (bannerList.isNullOrEmpty()) {
                            return@forEach
                        }
                        DiscoverMultipleItem().let { discoverMultipleItem ->
                            discoverMultipleItem.headTipModel = HomeDiscoverHeadModel("供稿") {
                                val schema = BridgeUtil.parseWebViewUrl("evvidex://?type=income_detail")
                                activity?.let { fragmentActivity ->
                                    BridgeUtil.openPageFromType(fragmentActivity, null, schema, pageName)
                                }
                                HomeDiscoverLogHelper.findRecommendClick(pageName, mEnterFromByMainActivity, AccountManager.userId, "more_contribution", "click")
                            }
                            multipleItemList.add(discoverMultipleItem)
                        }
                        DiscoverMultipleItem().let { discoverMultipleItem ->
                            discoverMultipleItem.banner = HomeDiscoverBannerModel().apply { this.bannerList = ArrayList(bannerList.filterNotNull()) }
                            multipleItemList.add(discoverMultipleItem)
                        }
                    }
                    "wallpaper" -> {
                        val feedWallpaperListResultListType = object : TypeToken<ArrayList<FeedWallpaperListResult?>>() {}.type
                        val feedWallpaperListResultList = try {
                            gson.fromJson<ArrayList<FeedWallpaperListResult>>(it.entry, feedWallpaperListResultListType)
                        } catch (e: Exception) {
                            return@forEach
                        }
                        // Only the first parsed result is used. A null first element, or a missing
                        // or empty feedList, adds no rows.
                        if (feedWallpaperListResultList.isNullOrEmpty() || feedWallpaperListResultList[0] == null) {
                            return@forEach
                        }
                        feedWallpaperListResultList[0].feedList?.let { feedList ->
                            if (feedList.isNullOrEmpty()) {
                                return@forEach
                            }
                            DiscoverMultipleItem().let { discoverMultipleItem ->
                                discoverMultipleItem.headTipModel = HomeDiscoverHeadModel("精选壁纸") {
                                    activity?.let { fragmentActivity ->
                                        fragmentActivity.startActivity(Intent(fragmentActivity, FeedWallpaperActivity::class.java))
                                    }
                                    HomeDiscoverLogHelper.findRecommendClick(pageName, mEnterFromByMainActivity, AccountManager.userId, "more_wallpaper", "click")
                                }
                                multipleItemList.add(discoverMultipleItem)
                            }
                            DiscoverMultipleItem().let { discoverMultipleItem ->
                                WallpaperListResponseHandler.parserFeedListData(feedWallpaperListResultList[0].feedList)
                                discoverMultipleItem.wallpaperModel = feedWallpaperListResultList[0]
                                multipleItemList.add(discoverMultipleItem)
                            }
                        }
                    }
                }
            }
        }
        return multipleItemList
    }

    // Syncs the study progress of the course section with the latest course header data
    private fun updateCourseStudyProgress() {
        // Finds the course row by its non-empty courseList; the index is -1 when no such row
        // exists.
        val index = mAdapter.data.indexOfFirst {
            !it.courseList.isNullOrEmpty()
        }
        if (index < 0 || index >= mAdapter.data.size) {
            return
        }
        // Captured before the request; the success callback edits this object and notifies the
        // index found here.
        val discoverMultipleItem = mAdapter.data[index]
        HomeCourseRepository.fetchCourseHeaderData(object : JsonResponseHandler<HomeCourseHeaderResp>() {
            override fun lifecycle(): PageLifecycle? {
                return this@HomeDiscoverFragment
            }

            override fun success(resp: HomeCourseHeaderResp) {
                // Collects every non-empty advanced, getting-start and high-order list from all
                // header items, running parseCourseItemList on each list's courses first.
                val serverCourseLists = mutableListOf<RecommendCourseList>()
                resp.item_list.forEach {
                    it.entry?.let { entry ->
                        entry.advanced_list?.courses?.let { courses ->
                            if (!courses.isNullOrEmpty()) {
                                CourseConstants.parseCourseItemList(courses)
                                serverCourseLists.add(entry.advanced_list!!)
                            }
                        }
                        entry.getting_start_list?.courses?.let { courses ->
                            if (!courses.isNullOrEmpty()) {
                                CourseConstants.parseCourseItemList(courses)
                                serverCourseLists.add(entry.getting_start_list!!)
                            }
                        }
                        entry.high_order_list?.courses?.let { courses ->
                            if (!courses.isNullOrEmpty()) {
                                CourseConstants.parseCourseItemList(courses)
                                serverCourseLists.add(entry.high_order_list!!)
                            }
                        }
                    }
                }
                // A local list is updated only when a server list with the same name has a
                // different study_progress; if names repeat, the first match wins. Example: local
                // "A" has progress 30 and server "A" has 50, so local becomes 50 and isUpdate
                // turns true. If it were 30 on both sides, nothing changes.
                var isUpdate = false
                discoverMultipleItem.courseList!!.forEach { list ->
                    val matchList = serverCourseLists.firstOrNull { serverList ->
                        serverList.name == list.name && serverList.study_progress != list.study_progress
                    }
                    if (matchList != null) {
                        list.study_progress = matchList.study_progress
                        isUpdate = true
                    }
                }
                // Course items are replaced only when at least one progress value changed. In that
                // case every local list with a same-named server list takes that list's courses.
                if (isUpdate) {
                    discoverMultipleItem.courseList!!.forEach { list ->
                        serverCourseLists.firstOrNull { serverList ->
                            serverList.name == list.name
                        }?.let { matchList ->
                            list.courses = matchList.courses
                        }
                    }
                    // The same position is notified twice: once with the payload constant and once
                    // with the row itself as payload.
                    mAdapter.notifyItemChanged(index, PAYLOAD_COURSE_UPDATE)
                    mAdapter.notifyItemChanged(index, discoverMultipleItem)
                }
            }
        })
    }

    /**
     * Rebuilds the visibility logger after a load. Nothing happens when the list is missing or has
     * no rows.
     */
    private fun tryLogDiscoverContentShow() {
        mRecyclerView?.apply {
            if (mAdapter.data.isEmpty()) {
                return@apply
            }
            // The previous listener is removed first, so the old and new loggers don't both report
            // scroll events.
            mScrollLogListener?.let { removeOnScrollListener(it) }
            // Deferred with post so the new rows get laid out before their visibility is measured.
            post {
                activity?.let { activity ->
                    if (activity.isFinishing || isDestroyed) {
                        return@post
                    }
                    // resetVisibleArea runs before the first log. tryLogShowEventForRecyclerView
                    // then logs rows that are already visible without any scroll. The listener
                    // also triggers tryShowTopEntryLog through mTopEntryShowAction.
                    HomeDiscoverScrollListener(mRecyclerView!!, this@HomeDiscoverFragment).apply {
                        mTopEntryShowAction = Action0 {
                            tryShowTopEntryLog()
                        }
                        resetVisibleArea()
                    }.let {
                        addOnScrollListener(it)
                        it.tryLogShowEventForRecyclerView()
                        mScrollLogListener = it
                    }
                }
            }
        }
    }

    /**
     * Logs "show" for each top entry the adapter has registered as an item and view pair, but only
     * when that view has some visible part. getLocalVisibleRect returns false when the view is
     * fully clipped.
     */
    internal fun tryShowTopEntryLog() {
        mAdapter?.let {
            it.mTopEntryList.forEach { pair ->
                val isVisible = pair.second.getLocalVisibleRect(Rect())
                if (isVisible) {
                    logTopEntry(pair.first, "show")
                }
            }
        }
    }

    /**
     * Maps three server names to their log names and passes any other name through unchanged; for
     * example, "crowd" is logged as "crowd_task". Show and click use the same recommend-click log,
     * with the action argument telling them apart.
     */
    private fun logTopEntry(item: HomeDiscoverEntryModel.HomeDiscoverEntryItem, action: String) {
        val itemName = when (item.name) {
            "highQuality" -> {
                "L_genius"
            }
            "crowd" -> {
                "crowd_task"
            }
            "review" -> {
                "review_article"
            }
            else -> {
                item.name
            }
        }
        HomeDiscoverLogHelper.findRecommendClick(pageName, mEnterFromByMainActivity, AccountManager.userId, itemName, action)
    }
}
