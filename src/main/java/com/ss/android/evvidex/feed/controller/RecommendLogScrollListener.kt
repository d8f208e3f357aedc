/*
 * Reports impression ("show") and dwell-time ("feed_staytime") analytics for the items of a
 * RecyclerView as it scrolls or when the host asks. On each pass, VisibleStateHelper takes the
 * layout manager's visible position range and tests each item view against the two registered
 * conditions. It compares the resulting run of matching positions with the run stored in each
 * condition's VisibleRange, then calls that condition's listener with true for positions that
 * enter and false for positions that leave. The show listener calls logEventByParam and
 * logReadCount on entry. The stay-time listener stamps the entry time in a SparseArray and logs
 * the elapsed milliseconds on exit. logEventByParam maps an adapter position back to a data item
 * using the adapter's header count, then picks a log helper by the item's type and the host page
 * type.
 */
package com.ss.android.evvidex.feed.controller

import android.graphics.Rect
import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.applog.monitor.MonitorHelper
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.model.SiteModel
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.model.bean.WallpaperTagModel
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.course.adapter.HomeCourseListAdapter
import com.ss.android.evvidex.course.adapter.HomeCourseSingleFlowAdapter
import com.ss.android.evvidex.course.adapter.RecommendCourseListAdapter
import com.ss.android.evvidex.course.model.RecommendCourseItem
import com.ss.android.evvidex.detail.controller.BriefIntroductionFragment
import com.ss.android.evvidex.detail.view.RecommendVideoListAdapter
import com.ss.android.evvidex.feed.model.MultiplePostStaggeredItem
import com.ss.android.evvidex.feed.model.PostListStaggeredAdapter
import com.ss.android.evvidex.find.controller.SearchCourseListFragment
import com.ss.android.evvidex.find.controller.SearchImageListFragment
import com.ss.android.evvidex.find.controller.SearchTagListFragment
import com.ss.android.evvidex.find.controller.SearchUserListFragment
import com.ss.android.evvidex.find.controller.SearchVideoListFragment
import com.ss.android.evvidex.find.model.EventModel
import com.ss.android.evvidex.find.model.PhotographyContestAdapter
import com.ss.android.evvidex.find.model.SearchAllAdapter
import com.ss.android.evvidex.find.model.SearchAllMultipleItem
import com.ss.android.evvidex.find.model.SearchCircleAdapter
import com.ss.android.evvidex.find.model.SearchCourseListAdapter
import com.ss.android.evvidex.find.model.SearchLogHelper
import com.ss.android.evvidex.find.model.SearchUserAdapter
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.main.model.VideoTabModel
import com.ss.android.evvidex.photographicEquipment.EquipBrandAdapter
import com.ss.android.evvidex.photographicEquipment.EquipLeaderBoardAdapter
import com.ss.android.evvidex.photographicEquipment.EquipLeaderBoardFragment
import com.ss.android.evvidex.photographicEquipment.EquipLogHelper
import com.ss.android.evvidex.photographicEquipment.EquipmentListAdapter
import com.ss.android.evvidex.photographicEquipment.EquipmentListFragment
import com.ss.android.evvidex.photographicEquipment.brand.EquipmentBrandListAdapter
import com.ss.android.evvidex.photographicEquipment.filter.EquipmentFilterListAdapter
import com.ss.android.evvidex.photographicEquipment.filter.model.EquipmentItemCardModel
import com.ss.android.evvidex.photographicEquipment.model.EquipBrandResult
import com.ss.android.evvidex.photographicEquipment.model.EquipLeaderBoardItem
import com.ss.android.evvidex.video.basics.BasicsPhotoTabFragment
import com.ss.android.evvidex.video.flow.VideoFlowActivity
import com.ss.android.evvidex.video.model.VideoRcmdListAdapter
import com.ss.android.evvidex.wallpaper.model.FeedWallpaperListAdapter
import com.ss.android.evvidex.wallpaper.model.WallpaperCardModel
import platform.android.util.UiUtils
import platform.http.PageLifecycle

/**
 * Works as a scroll listener, and the host can also drive it directly through the try… and reset
 * methods. The lifecycle is read once at construction for the page name and refer, and again on
 * every event for type checks that choose which search, equipment or feed log to send.
 */
open class RecommendLogScrollListener(private val mRecyclerView: RecyclerView, private var lifecycle: PageLifecycle?) : RecyclerView.OnScrollListener() {

    /**
     * The screen y below which an item counts as hidden under the tab bar: device height minus tab
     * bar height, in pixels. For example, 2340 - 150 = 2190. It is lazy, so resources are first
     * read on the first match call.
     */
    private val mBottomOffset by lazy {
        val resource = EvviDexApplication.instance().resources
        val deviceHeight = resource.displayMetrics.heightPixels
        val bottomOffset = deviceHeight - resource.getDimensionPixelSize(R.dimen.tab_bar_height)
        bottomOffset
    }

    /**
     * 20dp in pixels. The show condition needs at least this much visible height, and at least
     * this much room between the item's top and mBottomOffset.
     */
    private val mShowMinHeight by lazy {
        UiUtils.dip2Px(EvviDexApplication.instance(), 20f).toInt()
    }

    /**
     * Computed once from the lifecycle given to the constructor, and empty when it is null. The
     * EventModel branch reads toPageRefer afresh instead of using this value.
     */
    private val mPageName = lifecycle?.toPageRefer()?.pageName ?: ""

    private val mPageRefer = lifecycle?.toPageRefer()?.pageRefer ?: ""

    /**
     * True only while tryLogFeedStayTimeForRecyclerView runs its pass. While it is set, the
     * stay-time listener logs the time so far for a timed position that is reported as matching,
     * and restarts its timer.
     */
    private var mLogStayTimeForAllVisible = false

    /**
     * Conditions run in registration order. For a position that enters both, the show event is
     * therefore logged before its stay timer starts.
     */
    private val mVisibleStateHelper = VisibleStateHelper().apply {
        // Only entry (true) does anything; leaving sends no event. An item that leaves the run and
        // comes back is logged as shown again, subject to the id lists used for search and
        // recommend-video items.
        registerCondition(ShowCondition { adapterPosition, matchState ->
            if (matchState) {
                LogcatUtils.e("TLog new show for position $adapterPosition")
                logEventByParam(adapterPosition)
                logReadCount(adapterPosition)
            }
        })

        // Maps an adapter position to the time in ms it started matching the stay-time condition;
        // -1 marks a position that left and has had its duration logged. Entries are keyed by
        // position, not by item.
        val lastVisibleTimeMap = SparseArray<Long>()
        fun logForPosition(adapterPosition: Int, duration: Int) {
            LogcatUtils.e("TLog new stay time for position $adapterPosition with duration $duration")
            logEventByParam(adapterPosition, duration)
        }

        // Worked trace: a position enters at t=1000, so 1000 is stored. It leaves at t=5000, so
        // the listener stores -1 and logs 4000. It re-enters later, and because the stored value
        // is -1 it gets a fresh start time.
        registerCondition(StayTimeVisibleCondition { adapterPosition, matchState ->
            val visibleTime = lastVisibleTimeMap[adapterPosition]
            val now = System.currentTimeMillis()
            if (matchState) {
                // A positive stored time with the forced flag set means the position is still
                // timed. Its span is logged and the timer restarts at now, so the next log covers
                // only the later span.
                if (visibleTime != null && visibleTime > 0 && mLogStayTimeForAllVisible) {
                    logForPosition(adapterPosition, (now - visibleTime).toInt())
                    lastVisibleTimeMap.put(adapterPosition, now)
                }
                // A start time is set only when none exists or the previous one was closed with
                // -1. A re-report after resetVisibleArea, with the flag off, keeps the original
                // start.
                if (visibleTime == null || visibleTime == -1L) {
                    lastVisibleTimeMap.put(adapterPosition, now)
                }
            } else {
                // Logs only when a positive start exists. Writing -1 before logging means a second
                // leave report for the same position logs nothing.
                if (visibleTime != null && visibleTime > 0) {
                    lastVisibleTimeMap.put(adapterPosition, -1L)
                    logForPosition(adapterPosition, (now - visibleTime).toInt())
                }
            }
        })
    }

    /**
     * homeTabModel, wallpaperTagModel and videoTabModel are passed unchanged into the feed and
     * video log calls.
     */
    var homeTabModel: HomeTabModel? = null
    var wallpaperTagModel: WallpaperTagModel? = null
    var videoTabModel: VideoTabModel? = null
    /**
     * When false, the show condition matches nothing. The next pass then reports every shown
     * position as leaving, which the show listener ignores, and they count as new once this is
     * true again.
     */
    var itemsVisible: Boolean = true
    /**
     * Sent only for EquipLeaderBoardItem shows on an EquipLeaderBoardFragment host.
     */
    var equipRankType = ""
    /**
     * Chooses between search and recommend course logging and supplies their extra fields. When
     * null, the "free_course"/"paid_course" defaults are used.
     */
    var courseExtra: CourseLogExtra? = null
    /**
     * The dy of the most recent onScrolled call; 0 before any scroll. The brief introduction page
     * logs video shows only while this is zero or positive.
     */
    var slideDirection: Int = 0

    /**
     * Runs a pass without a scroll, for example after data loads or the page reappears, because
     * onScrolled is not called then.
     */
    fun tryLogShowEventForRecyclerView() {
        mVisibleStateHelper.resolveVisibleState(mRecyclerView)
    }

    /**
     * Listeners fire only for positions whose matching state changes. A forced pass therefore
     * reaches positions still on screen only if their stored range was cleared first, for example
     * by resetVisibleArea. The pass is synchronous, so the flag is false again before this
     * returns.
     */
    fun tryLogFeedStayTimeForRecyclerView() {
        mLogStayTimeForAllVisible = true
        mVisibleStateHelper.resolveVisibleState(mRecyclerView)
        mLogStayTimeForAllVisible = false
    }

    /**
     * Sets every condition's stored range to -1. The next pass then reports all matching positions
     * as entering, which logs feed shows again. It does not clear recommendVideoListVid or
     * searchResultList.
     */
    fun resetVisibleArea() {
        mVisibleStateHelper.resetAllVisibleArea()
    }

    /**
     * slideDirection is updated after the pass, so the VideoCard check during this pass still sees
     * the previous scroll's dy.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        mVisibleStateHelper.resolveVisibleState(recyclerView)
        slideDirection = dy
    }

    /**
     * Counts reads only for PostListStaggeredAdapter; any other adapter returns at once. Example:
     * adapterPosition 3 with 1 header gives data index 2. Header and footer positions fall outside
     * the list and are skipped.
     */
    private fun logReadCount(adapterPosition: Int) {
        val adapter = mRecyclerView.adapter
        val itemsListWithHeader: Pair<List<Any?>, Int>
        when (adapter) {
            is PostListStaggeredAdapter -> itemsListWithHeader =
                    adapter.data to adapter.headerLayoutCount
            else -> {
                return
            }
        }
        val itemsList = itemsListWithHeader.first
        val headerCount = itemsListWithHeader.second
        val itemPosition = adapterPosition - headerCount
        if (itemPosition in 0 until itemsList.size) {
            val item = itemsList[itemPosition]
            when (item) {
                is MultiplePostStaggeredItem -> if (item.postCard != null)
                    MonitorHelper.sendPostReadCount(item.postCard!!.post_id)
            }
        }
    }

    /**
     * A duration of 0 means a show event, and a positive duration means a stay-time event from the
     * stay-time listener. Each adapter branch yields its item list paired with the number of
     * header views that precede it. Any other adapter logs nothing.
     */
    protected open fun logEventByParam(adapterPosition: Int, duration: Int = 0) {
        val adapter = mRecyclerView.adapter
        val itemsListWithHeader: Pair<List<Any?>, Int>
        when (adapter) {
            is FeedWallpaperListAdapter -> itemsListWithHeader = adapter.items to adapter.headerViewCount
            is VideoRcmdListAdapter -> itemsListWithHeader = adapter.items to adapter.headerViewCount
            is PostListStaggeredAdapter -> itemsListWithHeader = adapter.data to adapter.headerLayoutCount
            is RecommendVideoListAdapter -> itemsListWithHeader = adapter.items to adapter.headerViewCount
            is PhotographyContestAdapter -> itemsListWithHeader = adapter.data to adapter.headerLayoutCount
            is SearchAllAdapter -> itemsListWithHeader = adapter.data to adapter.headerLayoutCount
            is SearchUserAdapter -> itemsListWithHeader = adapter.items to adapter.headerViewCount
            is SearchCircleAdapter -> itemsListWithHeader = adapter.data to adapter.headerLayoutCount
            is SearchCourseListAdapter -> itemsListWithHeader = adapter.items to adapter.headerViewCount
            is HomeCourseListAdapter -> itemsListWithHeader = adapter.data to adapter.headerLayoutCount
            is HomeCourseSingleFlowAdapter -> itemsListWithHeader = adapter.data to adapter.headerLayoutCount
            is RecommendCourseListAdapter -> itemsListWithHeader = adapter.data to adapter.headerLayoutCount
            is EquipmentListAdapter -> itemsListWithHeader = adapter.items to adapter.headerViewCount
            is EquipBrandAdapter -> itemsListWithHeader = adapter.items to adapter.headerViewCount
            is EquipLeaderBoardAdapter -> itemsListWithHeader = adapter.items to adapter.headerViewCount
            is EquipmentFilterListAdapter -> itemsListWithHeader = adapter.items to adapter.headerViewCount
            is EquipmentBrandListAdapter -> itemsListWithHeader = adapter.items to adapter.headerViewCount
            else -> {
                return
            }
        }
        val headerCount = itemsListWithHeader.second
        // Example: with 2 headers, adapterPosition 1 gives -1 and is skipped as a header;
        // adapterPosition 5 gives data item 3. Positions past the end, such as a load-more footer,
        // also fail the range check.
        val itemPosition = adapterPosition - headerCount
        if (itemPosition in 0 until itemsListWithHeader.first.size) {
            val item = itemsListWithHeader.first[itemPosition]
            when (item) {
                is RecommendCourseItem -> if (duration <= 0) logRecommendCourse(item)
                is EventModel -> if (duration <= 0) FeedLogHelper.tabActivityClick(lifecycle?.toPageRefer()?.pageName ?: "", lifecycle?.toPageRefer()?.pageRefer ?: "", "show", item, AccountManager.userId)
                is VideoCard -> if (mPageName == PageNameUtils.getName(BriefIntroductionFragment::class.java)) {
                    if (slideDirection >= 0) {
                        if (!recommendVideoListVid.contains(item.vid)) {
                            LogFacade.videoClick(mPageName, item, "hot_video", videoTabModel, "show")
                            recommendVideoListVid.add(item.vid)
                        }
                    }
                } else if (lifecycle is SearchVideoListFragment && duration <= 0 && !searchResultList.contains(item.vid)) {
                    searchResultList.add(item.vid)
                    SearchLogHelper.tabSearchClick(mPageName, mPageRefer, AccountManager.userId, "show", "video", item.authorId, null, item.vid, null, null, item.title)
                    SearchLogHelper.searchResultClickVideo("video", "show", mPageName, mPageRefer, item)
                }
                is FeedCard -> if (mPageName == PageNameUtils.getName(VideoFlowActivity::class.java)) {
                    if (duration > 0) {
                        if (item.postCard != null) {
                            FeedLogHelper.feedRecommendDurationForPost(item.postCard, "feed_staytime", duration, mPageName)
                        } else if (item.videoCard != null) {
                            FeedLogHelper.feedRecommendDurationForVideo(item.videoCard, "feed_staytime", duration, mPageName)
                        }
                    } else {
                        if (item.postCard != null) {
                            FeedLogHelper.feedRecommendEventForPost(item.postCard, "show", mPageName)
                        } else if (item.videoCard != null) {
                            FeedLogHelper.feedRecommendEventForVideo(item.videoCard, "show", mPageName)
                        }
                    }
                } else {
                    // On other pages, a banner show is logged only for show calls.
                    // tabRecommendClick is still sent for every FeedCard, with the event name
                    // chosen by duration.
                    if (item.bannerCard != null && duration <= 0) {
                        FeedLogHelper.tabRecommendBannerEvent(item.bannerCard?.url ?: "", "show", 0, mPageName)
                    }
                    FeedLogHelper.tabRecommendClick(mPageName, if (duration > 0) "feed_staytime" else "show", item.postCard, item.videoCard, homeTabModel, wallpaperTagModel, videoTabModel, duration)
                }
                is WallpaperCardModel -> FeedLogHelper.tabRecommendClick(mPageName, if (duration > 0) "feed_staytime" else "show", item.postCard, item.videoCard, homeTabModel, wallpaperTagModel, videoTabModel, duration)
                is MultiplePostStaggeredItem -> if (lifecycle == null || lifecycle is BasicsPhotoTabFragment) {
                    if (duration <= 0) FeedLogHelper.productComparsionRecommendEvent(item.postCard, "show", (lifecycle as? BasicsPhotoTabFragment)?.pageName ?: mPageName)
                } else if (lifecycle is SearchImageListFragment) {
                    // A return here ends the whole method; nothing follows the when, so this only
                    // skips the item.
                    if (item.postCard == null) return
                    if (duration <= 0 && !searchResultList.contains(item.postCard!!.post_id)) {
                        searchResultList.add(item.postCard!!.post_id)
                        SearchLogHelper.tabSearchClick(mPageName, mPageRefer, AccountManager.userId, "show", "photo", item.postCard!!.author_id, item.postCard!!.post_id, null, null, null, item.postCard!!.title)
                        SearchLogHelper.searchResultClickPost("image", "show", mPageName, mPageRefer, item.postCard)
                    }
                } else {
                    // On other hosts, banner items log only shows. Non-banner items log both shows
                    // and stay times.
                    if (item.bannerCard != null) {
                        if (duration <= 0) FeedLogHelper.tabRecommendBannerEvent(item.bannerCard?.url
                                ?: "", "show", 0, mPageName)
                    } else {
                        FeedLogHelper.tabRecommendClick(mPageName, if (duration > 0) "feed_staytime" else "show", item.postCard, item.videoCard, homeTabModel, wallpaperTagModel, videoTabModel, duration)
                    }
                }
                is SiteModel -> if (lifecycle is SearchUserListFragment) {
                    if (item.siteId.isNotEmpty() && duration <= 0 && !searchResultList.contains(item.siteId)) {
                        searchResultList.add(item.siteId)
                        SearchLogHelper.tabSearchClick(mPageName, mPageRefer, AccountManager.userId, "show", "user", item.siteId, null, null, null, null, item.name)
                        SearchLogHelper.searchResultClickSite("user", "show", mPageName, mPageRefer, item)
                    }
                }
                is TagModel -> if (lifecycle is SearchTagListFragment) {
                    if (duration <= 0 && !searchResultList.contains(item.tagId.toString())) {
                        searchResultList.add(item.tagId.toString())
                        SearchLogHelper.tabSearchClick(mPageName, mPageRefer, AccountManager.userId, "show", "circle", null, null, null, item.tagId.toString(), null, item.tagName)
                        SearchLogHelper.searchResultClickTag("topic", "show", mPageName, mPageRefer, item)
                    }
                }
                is PostCard -> if (lifecycle is SearchCourseListFragment) {
                    if (duration <= 0 && !searchResultList.contains(item.post_id)) {
                        searchResultList.add(item.post_id)
                        SearchLogHelper.tabSearchClick(mPageName, mPageRefer, AccountManager.userId, "show", "course", item.author_id, null, null, null, item.post_id, item.title)
                        SearchLogHelper.searchResultClickPost("article", "show", mPageName, mPageRefer, item)
                    }
                }
                is SearchAllMultipleItem -> when (item.itemType) {
                    2 -> {
                        // The elvis return leaves the method when the model for this type is
                        // missing, so the non-null assertions below hold.
                        item.siteModel ?: return
                        if (item.siteModel!!.siteId.isNotEmpty() && duration <= 0 && !searchResultList.contains(item.siteModel!!.siteId)) {
                            searchResultList.add(item.siteModel!!.siteId)
                            SearchLogHelper.tabSearchClick(mPageName, mPageRefer, AccountManager.userId, "show", "user", item.siteModel!!.siteId, null, null, null, null, item.siteModel!!.name)
                            SearchLogHelper.searchResultClickSite("main", "show", mPageName, mPageRefer, item.siteModel)
                        }
                    }
                    3 -> {
                        item.tagModel ?: return
                        if (duration <= 0 && !searchResultList.contains(item.tagModel?.tagId.toString())) {
                            searchResultList.add(item.tagModel?.tagId.toString())
                            SearchLogHelper.tabSearchClick(mPageName, mPageRefer, AccountManager.userId, "show", "circle", null, null, null, item.tagModel?.tagId.toString(), null, item.tagModel!!.tagName)
                            SearchLogHelper.searchResultClickTag("main", "show", mPageName, mPageRefer, item.tagModel)
                        }
                    }
                    4 -> {
                        item.imgModel ?: return
                        if (duration <= 0 && !searchResultList.contains(item.imgModel!!.post_id)) {
                            searchResultList.add(item.imgModel!!.post_id)
                            SearchLogHelper.tabSearchClick(mPageName, mPageRefer, AccountManager.userId, "show", "photo", item.imgModel!!.author_id, item.imgModel!!.post_id, null, null, null, item.imgModel!!.title)
                            SearchLogHelper.searchResultClickPost("main", "show", mPageName, mPageRefer, item.imgModel)
                        }
                    }
                    5 -> {
                        item.eventModel ?: return
                        if (duration <= 0 && !searchResultList.contains(item.eventModel!!.tagId)) {
                            searchResultList.add(item.eventModel!!.tagId)
                            SearchLogHelper.tabSearchClick(mPageName, mPageRefer, AccountManager.userId, "show", "event", null, null, null, item.eventModel!!.tagId, null, item.eventModel!!.tagName)
                            SearchLogHelper.searchResultClickEvent("main", "show", mPageName, mPageRefer, item.eventModel)
                        }
                    }
                    6 -> {
                        item.courseModel ?: return
                        if (duration <= 0 && !searchResultList.contains(item.courseModel!!.post_id)) {
                            searchResultList.add(item.courseModel!!.post_id)
                            SearchLogHelper.tabSearchClick(mPageName, mPageRefer, AccountManager.userId, "show", "course", item.courseModel!!.author_id, null, null, null, item.courseModel!!.post_id, item.courseModel!!.title)
                            SearchLogHelper.searchResultClickPost("main", "show", mPageName, mPageRefer, item.courseModel)
                        }
                    }
                    7 -> {
                        // Stay-time calls and a missing video both return before the duplicate
                        // check.
                        if (item.videoModel == null || duration > 0) return
                        if (!searchResultList.contains(item.videoModel!!.vid)) {
                            searchResultList.add(item.videoModel!!.vid)
                            SearchLogHelper.tabSearchClick(mPageName, mPageRefer, AccountManager.userId, "show", "video", item.videoModel!!.authorId, null, item.videoModel!!.vid, null, null, item.videoModel!!.title)
                            SearchLogHelper.searchResultClickVideo("main", "show", mPageName, mPageRefer, item.videoModel)
                        }
                    }
                }
                is EquipLeaderBoardItem -> if (duration <= 0) {
                    when (lifecycle) {
                        is EquipmentListFragment -> EquipLogHelper.tabEquipmentClick(mPageName, mPageRefer, "show", "equipment_card", "", item.name, "", "", "")
                        is EquipLeaderBoardFragment -> EquipLogHelper.tabEquipmentClick(mPageName, mPageRefer, "show", "equipment_card", "", item.name, equipRankType, "", "")
                    }
                }
                is EquipBrandResult.EquipBrandItem -> if (duration <= 0) EquipLogHelper.tabEquipmentClick(mPageName, mPageRefer, "show", "equipment", "", item.name, "", "", "")
                is EquipmentItemCardModel -> if (duration <= 0) EquipLogHelper.tabEquipmentClick(mPageName, mPageRefer, "show", "equipment_card", "", item.entry.name, "", "", "")
            }
        }
    }

    /**
     * Ids already logged as shown. Nothing in this class clears these lists, so each id is logged
     * at most once for the listener's lifetime, even across resetVisibleArea.
     */
    private val recommendVideoListVid: ArrayList<String> = arrayListOf()
    private val searchResultList: ArrayList<String> = arrayListOf()

    /**
     * Search-origin courses (from == "course_from_search") go to the search helper regardless of
     * item type. Otherwise, a "free_course" with a video reports the video's author and vid. Every
     * other type reports the course's site id and groupId. A null or blank from is replaced by
     * "free_course" or "paid_course".
     */
    private fun logRecommendCourse(item: RecommendCourseItem) {
        if (courseExtra?.from == "course_from_search") {
            SearchLogHelper.searchResultClickVideoCourse(courseExtra?.tabName, "show", mPageName, mPageRefer, item)
        } else {
            when (item.type) {
                "free_course" -> {
                    // A free_course without a video returns here and does not fall through to the
                    // paid-course call.
                    val video = item.video ?: return
                    FeedLogHelper.courseRecommendClick("show", mPageName, if (courseExtra?.from.isNullOrBlank()) "free_course" else courseExtra!!.from, video.authorId, video.vid, mPageRefer, courseExtra?.tabName, courseExtra?.themeName, courseExtra?.difficulty, courseExtra?.isFree, courseExtra?.collectionName)
                    return
                }
            }
            // Non-free items without a course log nothing.
            if (item.course == null) return
            FeedLogHelper.courseRecommendClick("show", mPageName, if (courseExtra?.from.isNullOrBlank()) "paid_course" else courseExtra!!.from, item.course!!.site?.siteId?.toString(), item.course!!.groupId, mPageRefer, courseExtra?.tabName, courseExtra?.themeName, courseExtra?.difficulty, courseExtra?.isFree, courseExtra?.collectionName)
        }
    }

    /**
     * Needs a visible part of at least mShowMinHeight that also sits above the tab bar by that
     * much. Example with mShowMinHeight 60 and mBottomOffset 2190: a top at screen y 2150 leaves
     * 40 < 60 and fails. A top at 2000 with 300 visible pixels matches.
     */
    inner class ShowCondition(stateListener: (Int, Boolean) -> Unit) : VisibleCondition(stateListener) {
        override fun match(adapterPosition: Int, v: View, localVisibleRect: Rect, locationOnScreen: IntArray): Boolean {
            if (!itemsVisible) return false
            if (localVisibleRect.top >= 0 && localVisibleRect.bottom >= 0) {
                // This is the visible height from getLocalVisibleRect, not the view's full height.
                val measuredHeight = localVisibleRect.bottom - localVisibleRect.top
                val visibleBottomPositionOnScreen = mBottomOffset - locationOnScreen[1]
                if (visibleBottomPositionOnScreen < mShowMinHeight) return false
                if (measuredHeight >= mShowMinHeight && locationOnScreen[1] + measuredHeight >= 0) {
                    return true
                }
            }
            return false
        }
    }

    /**
     * Needs two thirds of the view's measured height visible. It ignores itemsVisible, so dwell
     * timing continues while shows are suppressed. Example: a 600px view needs 400px; a top at
     * screen y 1900 with mBottomOffset 2190 leaves 290 < 400, so it does not match.
     */
    inner class StayTimeVisibleCondition(stateListener: (Int, Boolean) -> Unit) : VisibleCondition(stateListener) {
        override fun match(adapterPosition: Int, v: View, localVisibleRect: Rect, locationOnScreen: IntArray): Boolean {
            if (localVisibleRect.top >= 0 && localVisibleRect.bottom >= 0) {
                val showMinHeight = (v.measuredHeight * 2.0f / 3).toInt()
                val visibleBottomPositionOnScreen = mBottomOffset - locationOnScreen[1]
                if (visibleBottomPositionOnScreen < showMinHeight) return false
                val measuredHeight = localVisibleRect.bottom - localVisibleRect.top
                if (measuredHeight >= showMinHeight && locationOnScreen[1] + measuredHeight >= 0) {
                    return true
                }
            }
            return false
        }
    }

    /**
     * Nullable fields set by the host and read only by logRecommendCourse.
     */
    class CourseLogExtra {
        var from: String? = null
        var tabName: String? = null
        var themeName: String? = null
        var difficulty: String? = null
        var isFree: String? = null
        var collectionName: String? = null
    }

    /**
     * The listener receives the adapter position and true on entering or false on leaving.
     * visibleRange holds the run reported as matching at the end of the last pass.
     */
    abstract class VisibleCondition(val stateListener: (Int, Boolean) -> Unit) {
        val visibleRange = VisibleRange()
        abstract fun match(adapterPosition: Int, v: View, localVisibleRect: Rect, locationOnScreen: IntArray): Boolean
    }

    /**
     * A -1 at either end means no stored run, so the next match counts as all new.
     */
    class VisibleRange(var first: Int = -1, var last: Int = -1) {
        fun reset() {
            first = -1
            last = -1
        }
    }

    /**
     * Holds the conditions and, on each pass, turns the current matches into enter and leave calls
     * against each condition's stored run.
     */
    private class VisibleStateHelper {
        /**
         * Buffer for the two staggered span positions, reused on every pass.
         */
        private val mStaggeredVisibleArray = IntArray(2)
        private val mConditions: MutableList<VisibleCondition> = mutableListOf()

        fun registerCondition(condition: VisibleCondition) {
            // The same condition instance registered twice is kept only once.
            if (!mConditions.contains(condition)) {
                mConditions.add(condition)
            }
        }

        fun resetAllVisibleArea() {
            mConditions.forEach {
                it.visibleRange.reset()
            }
        }

        fun resolveVisibleState(recyclerView: RecyclerView) {
            LogcatUtils.e("TLog resolve")
            var firstCompletelyVisibleItemPosition: Int
            var lastCompletelyVisibleItemPosition: Int
            // These positions include partly visible items; the conditions decide how much of an
            // item must show.
            when (recyclerView.layoutManager) {
                is LinearLayoutManager -> {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    firstCompletelyVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    lastCompletelyVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                }
                is StaggeredGridLayoutManager -> {
                    val layoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager
                    // Only two spans are handled; other span counts return and leave the stored
                    // ranges as they were. Example: first positions [4, 5] and last positions [10,
                    // 11] give the range 4..11.
                    if (layoutManager.spanCount == 2) {
                        layoutManager.findFirstVisibleItemPositions(mStaggeredVisibleArray)
                        firstCompletelyVisibleItemPosition = Math.min(mStaggeredVisibleArray[0], mStaggeredVisibleArray[1])

                        layoutManager.findLastVisibleItemPositions(mStaggeredVisibleArray)
                        lastCompletelyVisibleItemPosition = Math.max(mStaggeredVisibleArray[0], mStaggeredVisibleArray[1])
                    } else {
                        return
                    }
                }
                is GridLayoutManager -> {
                    val layoutManager = recyclerView.layoutManager as GridLayoutManager
                    firstCompletelyVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    lastCompletelyVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                }
                else -> {
                    return
                }
            }
            LogcatUtils.e("TLog find first $firstCompletelyVisibleItemPosition last $lastCompletelyVisibleItemPosition")
            // A negative position means nothing is laid out, such as an empty list; that case goes
            // to the else branch below.
            if (firstCompletelyVisibleItemPosition >= 0 && lastCompletelyVisibleItemPosition >= 0) {
                for (condition in mConditions) {
                    LogcatUtils.e("TLog origin condition first ${condition.visibleRange.first} last ${condition.visibleRange.last}")
                    // Finds the first contiguous run of matching positions. The scan stops at the
                    // first non-match, or the first position with no view holder, after the run
                    // starts, so later matches are ignored. Example: range 3..9 with matches at 4,
                    // 5 and 6, and 7 failing, gives the run 4..6.
                    var isBreak = false
                    var newFirst = -1
                    var newLast = -1
                    if (firstCompletelyVisibleItemPosition <= lastCompletelyVisibleItemPosition) {
                        for (i in firstCompletelyVisibleItemPosition..lastCompletelyVisibleItemPosition) {
                            val view: View? = recyclerView.findViewHolderForAdapterPosition(i)?.itemView
                            if (view != null) {
                                val visibleRect = Rect()
                                view.getLocalVisibleRect(visibleRect)
                                val locationOnScreen = IntArray(2)
                                view.getLocationOnScreen(locationOnScreen)
                                val matched = condition.match(i, view, visibleRect, locationOnScreen)
                                if (matched) {
                                    if (!isBreak) {
                                        newFirst = i
                                        isBreak = true
                                    }
                                } else if (isBreak) {
                                    newLast = i - 1
                                    break
                                }
                            } else if (isBreak) {
                                newLast = i - 1
                                break
                            }
                            if (i == lastCompletelyVisibleItemPosition) {
                                break
                            }
                        }
                    }
                    // A run that was still going at the end of the range extends to the last
                    // position.
                    if (isBreak && newLast == -1) {
                        newLast = lastCompletelyVisibleItemPosition
                    }
                    LogcatUtils.e("TLog match for condition first $newFirst last $newLast")
                    // With no stored run, every position in the new run counts as entering.
                    if (condition.visibleRange.first < 0 || condition.visibleRange.last < 0) {
                        if (newFirst >= 0 && newLast >= 0) {
                            LogcatUtils.e("TLog callback by -1")
                            // all new visible
                            for (i in newFirst..newLast) {
                                condition.stateListener.invoke(i, true)
                            }
                        }
                    } else if (newFirst < 0) {
                        // Nothing matches any more, so every position of the previous run leaves.
                        for (i in condition.visibleRange.first..condition.visibleRange.last) {
                            condition.stateListener.invoke(i, false)
                        }
                    } else {
                        // Both runs exist, so each end is compared separately. Example: stored
                        // 4..8 and new 6..10 report 4 and 5 as leaving, and 9 and 10 as entering.
                        if (newFirst < condition.visibleRange.first) {
                            LogcatUtils.e("TLog callback by 0")
                            for (i in newFirst until condition.visibleRange.first) {
                                condition.stateListener.invoke(i, true)
                            }
                        } else if (newFirst > condition.visibleRange.first) {
                            LogcatUtils.e("TLog callback by 1")
                            for (i in condition.visibleRange.first until newFirst) {
                                condition.stateListener.invoke(i, false)
                            }
                        }

                        if (newLast < condition.visibleRange.last) {
                            LogcatUtils.e("TLog callback by 2")
                            for (i in (newLast + 1)..condition.visibleRange.last) {
                                condition.stateListener.invoke(i, false)
                            }
                        } else if (newLast > condition.visibleRange.last) {
                            LogcatUtils.e("TLog callback by 3")
                            for (i in (condition.visibleRange.last + 1)..newLast) {
                                condition.stateListener.invoke(i, true)
                            }
                        }
                    }
                    // The new run becomes the stored run, or -1..-1 when nothing matched.
                    condition.visibleRange.first = newFirst
                    condition.visibleRange.last = newLast
                }
            } else {
                // With nothing visible, every stored position is reported as leaving. The layout
                // manager's values, at least one of them negative, are then stored, so the next
                // pass treats all matches as new.
                mConditions.forEach {
                    if (it.visibleRange.first >= 0 && it.visibleRange.last >= 0) {
                        for (i in it.visibleRange.first..it.visibleRange.last) {
                            it.stateListener.invoke(i, false)
                        }
                    }
                    it.visibleRange.first = firstCompletelyVisibleItemPosition
                    it.visibleRange.last = lastCompletelyVisibleItemPosition
                }
            }
        }
    }
}
