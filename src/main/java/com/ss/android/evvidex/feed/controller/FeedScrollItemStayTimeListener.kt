/*
 * Tracks which feed items a RecyclerView shows and for how long, and sends show and stay-time
 * analytics events for them. On each scroll it works out the visible adapter range, trims items
 * hidden under the top header or behind the bottom tab bar, and reports only the positions that
 * newly entered that range since the last call. When scrolling goes idle, the child with the
 * tallest visible area becomes the timed item, and the listener registers on that view's
 * ViewTreeObserver so it can end the timing once a third or less of the view stays visible. A stay
 * time is sent when the timed item changes, when it drops to a third or less visible, or when
 * stopFeedItemTimer is called. Only durations from 1 to 300 seconds produce duration events.
 */
package com.ss.android.evvidex.feed.controller

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sina.weibo.sdk.utils.UIUtils
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.applog.monitor.MonitorHelper
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.feed.model.BaseFeedListAdapter
import com.ss.android.evvidex.feed.model.FollowListAdapter
import com.ss.android.evvidex.feed.view.BaseCirclePostFeedViewHolder
import com.ss.android.evvidex.feed.view.FeedFilmPostViewHolder
import com.ss.android.evvidex.feed.view.FeedPhotoContestHolder
import com.ss.android.evvidex.feed.view.FeedPicPostViewHolder
import com.ss.android.evvidex.feed.view.FeedTextPostViewHolder
import com.ss.android.evvidex.feed.view.RecommendBaseVideoViewHolder
import com.ss.android.evvidex.feed.view.RecommendCourseHolder
import com.ss.android.evvidex.main.model.HomeTabActivityAdapter
import com.ss.android.evvidex.main.model.HomeTabItemModel
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.main.view.viewholder.FeedBeatVideoHolder
import com.ss.android.evvidex.main.view.viewholder.FeedPicPostHolder
import com.ss.android.evvidex.main.view.viewholder.FeedVideoHolder
import com.ss.android.evvidex.paidCourse.PaidCourseLogFacade
import com.ss.android.evvidex.wallpaper.model.WallpaperCardModel

/**
 * Must be added as a RecyclerView scroll listener, and it also registers itself on item views'
 * ViewTreeObservers. type is compared against "recommend", "circle", "follow" and
 * "home_tab_activity" to choose which events are sent, and fragmentVisibleToUser gates only the
 * show events sent from onScrolled.
 */
class FeedScrollItemStayTimeListener(private var type: String, private val pageName: String?, private var fragmentVisibleToUser: Boolean,private val pageRefer:String? = null) :
        RecyclerView.OnScrollListener(),
        ViewTreeObserver.OnScrollChangedListener {

    /**
     * Set only in onScrollStateChanged, so onScrollChanged and stopFeedItemTimer send nothing
     * until the list has changed scroll state at least once.
     */
    private var mRecyclerView:RecyclerView? = null
    /**
     * -1 means no item is being timed. Because it never equals a real adapter position, the next
     * idle state always starts a new timer.
     */
    private var mTimerPosition = -1 //记录上一个计时的position
    private var mVisibleStartTime = System.currentTimeMillis() //上一个计时的position的可见开始时间
    /**
     * This is the one view whose ViewTreeObserver currently holds this listener. Every switch
     * removes the listener from the old view before adding it to the new one.
     */
    private var currentMaxItemView: View? = null
    private var currentState = RecyclerView.SCROLL_STATE_DRAGGING

    /**
     * visibleStart and visibleEnd hold the adapter positions, headers included, of the range from
     * the previous showEventByScroll call. -1 means there is no previous range, so the next call
     * reports the whole visible range.
     */
    private var visibleStart = -1
    private var visibleEnd = -1

    /**
     * The header height plus 60dp, in pixels. If the top of the item below the first visible one
     * sits above this screen y, the first item counts as covered by the header.
     */
    private val mTopOffset:Int
    by lazy {
        return@lazy EvviDexApplication.instance().resources.getDimensionPixelSize(R.dimen.home_header_height) +
                UIUtils.dip2px(60,
                        EvviDexApplication.instance())
    }

    /**
     * The screen height minus the tab bar height. An item whose top lies below this screen y
     * counts as hidden behind the tab bar.
     */
    private val mBottomOffset:Int
    by lazy {
        return@lazy EvviDexApplication.instance().resources.displayMetrics.heightPixels-EvviDexApplication.instance().resources.getDimensionPixelSize(R.dimen.tab_bar_height)
    }

    var homeTabModel: HomeTabModel? = null

    /**
     * Runs on every scroll frame. Show events are computed only while the fragment is marked
     * visible, so items scrolled past while it is hidden are never reported.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (fragmentVisibleToUser) {
            tryLogShowEventForRecyclerView(recyclerView)
        }
    }

    /**
     * Only changes the gate. It keeps the stored visible range, and resetVisibleArea is what
     * clears it.
     */
    fun setFragmentVisibleToUser(visible: Boolean) {
        fragmentVisibleToUser = visible
    }

    /**
     * After this call, the next scroll reports every item in the visible range again, not just the
     * ones that newly entered it.
     */
    fun resetVisibleArea() {
        visibleStart = -1
        visibleEnd = -1
    }



    /**
     * Dispatches by adapter type. showEventByScroll hands out adapter positions, and each callback
     * subtracts the header count to get a data index. HomeTabActivityAdapter is treated as having
     * exactly one leading item, and the span count is 1 in every case.
     */
    fun tryLogShowEventForRecyclerView(recyclerView: RecyclerView) {
        recyclerView.adapter?.run {
            when (this) {
                is BaseFeedListAdapter -> showEventByScroll(recyclerView, this.getItems(), this.getHeaderViewCount(),1) {
                    logFeedShowEventForPosition(this.getItems(), it - this.headerViewCount)
                }
                is FollowListAdapter -> showEventByScroll(recyclerView, this.getItems(), this.getHeaderViewCount(),1) {
                    logFeedShowEventForPosition(this.getItems(), it - this.headerViewCount)
                }
                is HomeTabActivityAdapter -> showEventByScroll(recyclerView, this.getData(), 1,1) {
                    logFeedShowEventForPosition(this.getData(), it - 1)
                }
            }
        }
    }

    /**
     * Measures the item spanCount positions after first. If its top on screen is above mTopOffset,
     * the first item is judged to be mostly under the header. Example: mTopOffset 300 and the next
     * item's top at 250 gives true. Returns false when that position has no laid-out view holder.
     */
    private fun needIncreaseFirst(recyclerView: RecyclerView, first: Int, spanCount:Int): Boolean {
        val rightAddSpacniView=recyclerView.findViewHolderForAdapterPosition(first + spanCount)?.itemView
        val rightAddSpacniViewLocation = IntArray(2);
        rightAddSpacniView?.let {
            it.getLocationOnScreen(rightAddSpacniViewLocation);
            if (rightAddSpacniViewLocation[1] < mTopOffset){
                return true
            }
        }

        return false
    }

    /**
     * Returns true when the last visible item's top on screen is below mBottomOffset, meaning it
     * has not yet come out from behind the tab bar. Returns false when there is no view holder.
     */
    private fun needDecreaseLast(recyclerView: RecyclerView, last: Int): Boolean {

        val leftOddSpacniView=recyclerView.findViewHolderForAdapterPosition(last)?.itemView
        val leftOddSpacniViewLocation = IntArray(2)
        leftOddSpacniView?.let {
            it.getLocationOnScreen(leftOddSpacniViewLocation)
            if(leftOddSpacniViewLocation[1] > mBottomOffset){
                return true
            }
        }

        return false

    }

    /**
     * Does nothing unless the layout manager is a LinearLayoutManager (GridLayoutManager extends
     * it). first and last start as the layout manager's visible positions and may each be trimmed
     * by spanCount before they are compared with the stored range.
     */
    private fun showEventByScroll(recyclerView: RecyclerView, data:List<*>, headerViewCount:Int, spanCount:Int, showListener:(position: Int) -> Unit) {

        val layoutManager = recyclerView.layoutManager

        if (layoutManager is LinearLayoutManager) {
            var first = layoutManager.findFirstVisibleItemPosition()
            var last = layoutManager.findLastVisibleItemPosition()
            /**
             * 这里，当第一个和最后一个都显示在可视区域
             */
            val firstRemoveHeader = (first + 1 - headerViewCount)
            // firstRemoveHeader is the data index of adapter position first + 1. With spanCount 1,
            // that is the same item whose view needIncreaseFirst measures. Example: one header and
            // first = 3 gives data[3], which is position 4.
            if (firstRemoveHeader < data.size && firstRemoveHeader>=0) {
                val firstViewData = data[firstRemoveHeader];

                if (firstViewData is FeedCard) {
                    // Only FeedCards and WallpaperCardModels that carry a post or video card, and
                    // any HomeTabItemModel, can move first. Any other data type leaves first
                    // unchanged.
                    if ((firstViewData.postCard != null || firstViewData.videoCard != null) && needIncreaseFirst(recyclerView, first, spanCount)) {
                        first += spanCount
                    }
                } else if (firstViewData is WallpaperCardModel) {
                    if ((firstViewData.postCard != null || firstViewData.videoCard != null) && needIncreaseFirst(recyclerView, first, spanCount)) {
                        first += spanCount
                    }
                } else if(firstViewData is HomeTabItemModel) {

                    if (needIncreaseFirst(recyclerView, first, spanCount)) {
                        first += spanCount
                    }
                }
            }

            val lastRemoveHeader = (last - headerViewCount);
            // Trimming is skipped when the two indices match, which happens when last == first +
            // 1. Example: one header, first 2 and last 3 both give index 2, so last stays 3.
            if (lastRemoveHeader < data.size && lastRemoveHeader >= 0 && firstRemoveHeader != lastRemoveHeader) {

                val lastViewData = data[lastRemoveHeader];
                if (lastViewData is FeedCard) {

                    if ((lastViewData.postCard != null || lastViewData.videoCard != null) && needDecreaseLast(recyclerView, last)) {
                        last -= spanCount
                    }
                } else if (lastViewData is WallpaperCardModel) {

                    if ((lastViewData.postCard != null || lastViewData.videoCard != null) && needDecreaseLast(recyclerView, last)) {
                        last -= spanCount
                    }
                } else if (lastViewData is HomeTabItemModel) {

                    if (needDecreaseLast(recyclerView, last)) {
                        last -= spanCount;
                    }
                }
            }

            // When a previous range exists, only positions that newly entered are reported. Moving
            // up reports first..visibleStart-1, otherwise moving down reports visibleEnd+1..last.
            // Example: previous 4..7, now 2..6 reports 2 and 3. Now 5..9 reports 8 and 9.
            // Positions below headerViewCount are headers and are never reported.
            if (visibleStart >= 0 && visibleEnd >= 0) {
                if (first < visibleStart) {
                    loop@ for (index in first..(visibleStart - 1)) {
                        if(index >= headerViewCount) {
                            showListener(index)
                        }
                    }
                } else if (last > visibleEnd) {
                    loop@ for (index in ++visibleEnd..last) {
                        if(index >= headerViewCount) {
                            showListener(index)
                        }
                    }
                }
            } else {
                // On the first call, or after resetVisibleArea, the whole trimmed range is
                // reported. If trimming made first pass last, nothing is reported.
                if (first <= last) {
                    loop@ for (index in first..last) {
                        if(index >=headerViewCount) {
                            showListener(index)
                        }
                    }
                }
            }

            // The trimmed range is saved even when nothing was reported, so the next call compares
            // against it. This also overwrites the visibleEnd that ++visibleEnd changed above.
            visibleStart = first
            visibleEnd = last
        }

    }

    /**
     * position is a data index, and values outside the list are ignored. For "home_tab_activity" a
     * tab activity show is logged first, and the method then carries on to the FeedCard check,
     * which returns for HomeTabItemModel data.
     */
    private fun logFeedShowEventForPosition(data:List<*>, position:Int) {

        if (position >= 0 && position < data.size) {

            if(type == "home_tab_activity") {
                val homeTabItemModel = data[position]

                if(homeTabItemModel is HomeTabItemModel) {
                    if (pageName != null) {
                        var eventId = "";
                        var eventType = "";
                        // eventModel takes priority over competitionListModel. If an item has
                        // neither, empty id and type strings are sent.
                        if (homeTabItemModel.eventModel != null) {
                            eventId = homeTabItemModel.eventModel!!.tagId;
                            eventType = homeTabItemModel.eventModel!!.eventType;
                        } else if (homeTabItemModel.competitionListModel != null) {
                            eventId = homeTabItemModel.competitionListModel!!.id;
                            eventType = homeTabItemModel.competitionListModel!!.eventType;
                        }
                        FeedLogHelper.tabActivityClick(pageName, pageRefer?:"","show", eventId, eventType, AccountManager.userId);
                    }
                }


            }

            val feedItem = data[position];

            if(feedItem !is FeedCard)
                return

            // postCard is checked first, so a card with both a post and a video is logged only as
            // a post. "follow" pages log only posts, and videos are logged only for "circle" and
            // "recommend".
            if(feedItem.postCard != null){
                val post = feedItem.postCard!!;
                //曝光埋点 (发现)
                when(type){
                    "circle" -> {
                        LogcatUtils.e("TLog circle1 show for position " + position);
                        MonitorHelper.sendPostReadCount(post.post_id);
                        FeedLogHelper.circleRecommendEvent(post, "show", pageName);
                    }
                    "follow" -> {
                        MonitorHelper.sendPostReadCount(post.post_id);
                        // The filter id and name come from the first image, and only when it has a
                        // filter model. Otherwise the shorter overload is used.
                        if(post.images != null && post.images.isNotEmpty() && post.images.get(0).imageFilterModel != null)
                            FeedLogHelper.feedFollowClickForPost(post, "show", pageName, post.images.get(0).imageFilterModel.filterId.toString(), post.images.get(0).imageFilterModel.filterName);
                        else
                            FeedLogHelper.feedFollowClickForPost(post, "show", pageName);
                    }

                    "recommend" -> {
                        LogcatUtils.e("TLog feed show for position " + position);
                        if(post.images != null && post.images.isNotEmpty() && post.images.get(0).imageFilterModel != null) {
                            FeedLogHelper.feedRecommendEventForPost(post, "show", pageName, post.images.get(0).imageFilterModel.filterId.toString(), post.images.get(0).imageFilterModel.filterName);
                        } else {
                            FeedLogHelper.feedRecommendEventForPost(post, "show", pageName);
                        }
                        MonitorHelper.sendPostReadCount(post.post_id);

                        // The recommend feed sends extra show events for each optional part the
                        // post carries: the paid-course bar, the best comment (two events, icon
                        // and content), the Douyin sync tag, the last event hashtag, and the
                        // banner. The banner position argument is 1 when searchRank is 1 and 3
                        // otherwise.
                        if(post.extraInfoModel?.bodyCourseBar != null) {
                            PaidCourseLogFacade.feedPaidCoursePhotoShow(post.post_id,
                                    post.extraInfoModel?.bodyCourseBar?.groupId
                                            ?:"",
                                    post.extraInfoModel?.bodySiteName?:"");
                        }

                        if(post.commentBest != null) {
                            FeedLogHelper.feedRecommendHotComment("show", "hot_comment_icon");
                            FeedLogHelper.feedRecommendHotComment("show", "hot_comment_content");
                        }

                        if(post.isSyncToDouyin) {
                            FeedLogHelper.feedRecommendHotComment("show", "douyin_hashtag");
                        }

                        if(post.lastEvent != null) {
                            FeedLogHelper.feedRecommendHashTag(post.author_id, post.post_id, null, "show", "activity_hashtag", "${post.lastEvent.tagId}", pageName);
                        }

                        feedItem.bannerCard?.let {
                            FeedLogHelper.feedRecommendBannerEvent(it.url, "show", if(it.searchRank == 1) 1 else 3,  pageName);
                        }


                    }

                }
            } else if(feedItem.videoCard != null) {
                val video = feedItem.videoCard!!;

                when(type){
                    "circle" -> {
                        LogcatUtils.e("TLog circle1 show for position " + position);
                        FeedLogHelper.circleFeedRecommendEventForVideo(video, "show", pageName);
                    }
                    "recommend" -> {
                        LogcatUtils.e("TLog feed show for position " + position);
                        FeedLogHelper.feedRecommendEventForVideo(video, "show", pageName);

                        if(video.extraInfoModel?.bodyCourseBar != null) {
                            PaidCourseLogFacade.feedPaidCoursePhotoShow(video.vid, video.extraInfoModel?.bodyCourseBar?.groupId
                                    ?:"", video.extraInfoModel?.bodySiteName?:"");
                        }

                        if(video.lastEvent != null)
                            FeedLogHelper.feedRecommendHashTag(video.authorId, null, video.vid, "show", "activity_hashtag", "${video.lastEvent!!.tagId}", pageName);
                    }
                }
            } else {
                // Cards without a post or video are dispatched on the card's own type. These
                // events do not check the listener's type, so they fire on every page type.
                when(feedItem.type){

                    "open_event" ->{
                        if(feedItem.openEvent != null) {
                            FeedLogHelper.feedRecommendForEvent(null, "show", pageName, "");
                        }
                    }

                    "course_group" ->{
                        val courseGroup = feedItem.courseGroup
                        if(courseGroup != null) {
                            PaidCourseLogFacade.feedCourseVideoShow(courseGroup.title, courseGroup.groupId);
                            FeedLogHelper.feedRecommendForCourse(courseGroup, "show", pageName)
                        }
                    }

                    "leaderboard" -> {
                        if(feedItem.leaderBoardUserModel != null) {
                            FeedLogHelper.feedRecommendForLeaderBoard(pageName?:"", "show");
                        }
                    }

                }

            }

        }

    }

    /**
     * The only place mRecyclerView is set. Timing changes only when scrolling becomes idle. If the
     * child with the most visible height has a different adapter position from the timed one, the
     * old interval is sent and a new one starts. If the position is the same, the running timer
     * continues.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState);

        mRecyclerView = recyclerView
        currentState = newState

        if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.layoutManager != null
                && recyclerView.layoutManager is LinearLayoutManager) {
            val targetView = getMaxVisibleItemPosition(recyclerView)
            if (targetView != null) {
                //最大的view已经更换
                val currentTimerPosition = recyclerView.getChildAdapterPosition(targetView)
                if (currentTimerPosition != -1 && currentTimerPosition != mTimerPosition) {
                    // The listener is removed from the old view before currentMaxItemView is
                    // reassigned, so that view stops triggering onScrollChanged.
                    currentMaxItemView?.viewTreeObserver?.removeOnScrollChangedListener(this)
                    //停止之前的view
                    if (currentMaxItemView != null) {
                        val stayTime = System.currentTimeMillis() - mVisibleStartTime

                        LogUtil.d("##########   currentTimerPosition=" + currentTimerPosition +",   position="+mTimerPosition+",   stayTime=" + stayTime)
                        sendFeedItemStayTime(recyclerView, mTimerPosition, stayTime)
                    }
                    currentMaxItemView = targetView
                    currentMaxItemView?.viewTreeObserver?.addOnScrollChangedListener(this)
                    mTimerPosition = currentTimerPosition
                    mVisibleStartTime = System.currentTimeMillis()
                }

            }

        }

    }

    /**
     * Fires on any scroll in the timed view's tree, including scrolls during a drag. Timing ends
     * once the visible height is at most a third of the view's height. Example: a 900px view with
     * 300px visible ends the timer.
     */
    override fun onScrollChanged() {

        currentMaxItemView?.run {

            val targetViewRectTmp = Rect()//View 的可见区域
            getLocalVisibleRect(targetViewRectTmp)

            if (targetViewRectTmp.bottom - targetViewRectTmp.top <= height/3) {
                // The listener is unregistered and the view cleared first, so later callbacks find
                // no view and cannot send this stay time again.
                currentMaxItemView?.viewTreeObserver?.removeOnScrollChangedListener(this@FeedScrollItemStayTimeListener)
                currentMaxItemView = null

                val stayTime = System.currentTimeMillis() - mVisibleStartTime
                mRecyclerView?.run {

                    LogUtil.d("##########   onScrollChanged   position=" + mTimerPosition + ",   stayTime=" + stayTime)
                    sendFeedItemStayTime(this, mTimerPosition, stayTime)
                }
                // After this reset, the next idle state can start timing any item, even the one
                // just closed.
                mTimerPosition = -1
                mVisibleStartTime = System.currentTimeMillis()

            }

        }
    }


    /**
     * Sends the time elapsed for the current timer position, then clears the timer and unregisters
     * from the view. It does nothing if the list has never changed scroll state, because
     * mRecyclerView is still null.
     */
    fun stopFeedItemTimer() {

        val stayTime = System.currentTimeMillis() - mVisibleStartTime

        mRecyclerView?.run {
            sendFeedItemStayTime(this, mTimerPosition, stayTime)
            mTimerPosition = -1
            mVisibleStartTime = System.currentTimeMillis()
            currentMaxItemView?.viewTreeObserver?.removeOnScrollChangedListener(this@FeedScrollItemStayTimeListener)
            currentMaxItemView = null

        }

    }

    /**
     * The FeedCard is read from the view holder at the position, for the holder classes listed. If
     * that position has no view holder or it is another type, no card is found and only the holder
     * check below applies. The post read count is sent whatever the duration.
     */
    private fun sendFeedItemStayTime(recyclerView: RecyclerView, position: Int, stayTime: Long) {

        val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)

        var feedCard:FeedCard? = null
        if (viewHolder is FeedPicPostViewHolder) {
            feedCard =  viewHolder.getItem()
        } else if (viewHolder is FeedTextPostViewHolder) {
            feedCard = viewHolder.getItem()
        } else if (viewHolder is FeedFilmPostViewHolder) {
            feedCard =  viewHolder.item
        } else if (viewHolder is RecommendBaseVideoViewHolder) {
            feedCard = viewHolder.item
        } else if (viewHolder is BaseCirclePostFeedViewHolder) {
            feedCard =  viewHolder.item
        } else if (viewHolder is RecommendCourseHolder) {
            feedCard =  viewHolder.item
        } else if (viewHolder is FeedPhotoContestHolder) {
            feedCard =  viewHolder.item
        } else if (viewHolder is FeedBeatVideoHolder) {
            feedCard =  viewHolder.item
        } else if (viewHolder is FeedVideoHolder) {
            feedCard =  viewHolder.item
        } else if (viewHolder is FeedPicPostHolder) {
            feedCard =  viewHolder.item
        }



        if (feedCard?.postCard != null) {
            MonitorHelper.sendPostReadCount(feedCard.postCard!!.post_id)
        }


        // The range is inclusive and in milliseconds. Example: 800 ms sends no duration event, and
        // 5000 ms does.
        if (stayTime in 1000..300000) {

            if (viewHolder != null) {
                if (feedCard != null && feedCard.postCard != null) {
                    val post:PostCard = feedCard.postCard!!;
                    LogUtil.d("##########   postCard username   =" + post.siteName)
                    // Post stay times are sent only for "recommend" and "circle"; other page types
                    // send none.
                    when (type) {
                        "recommend" -> FeedLogHelper.feedRecommendDurationForPost(post, "feed_staytime", stayTime.toInt(), pageName)
                        "circle" -> FeedLogHelper.circleRecommendDurationEvent(post, "feed_staytime", stayTime.toInt(), pageName)
                    }
                }

                feedCard?.videoCard?.run {


                    when (type) {
                        "recommend" -> FeedLogHelper.feedRecommendDurationForVideo(this, "feed_staytime", stayTime.toInt(), pageName)
                        "circle" -> FeedLogHelper.circleBeatVideoEvent("feed_staytime", this.vid, this.author?.siteId.toString(), pageName, this.circleTag?.tagId.toString(), this.rqtId, stayTime.toInt())
                    }
                }

                // Course group and open event stay times do not depend on the listener's type.
                feedCard?.courseGroup?.run {
                    PaidCourseLogFacade.courseVideoFeedStayTime(stayTime.toInt(), this.title, this.groupId);
                    FeedLogHelper.feedRecommendForCourse(this, "feed_staytime", pageName, stayTime.toInt())
                }

                if (feedCard != null && feedCard.openEvent != null) {
                    FeedLogHelper.feedRecommendForEvent(null, "feed_staytime", pageName, "", stayTime.toInt())
                }


            }

        }

    }


    /**
     * Returns the child view itself, not a position. The strict greater-than means the earliest
     * child wins ties. Returns null when no child has a positive visible height.
     */
    private fun getMaxVisibleItemPosition(recyclerView: RecyclerView): View? {

        var maxVisibleHeight = 0
        var maxVisibleView: View? = null
        for (index in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(index)
            if (child != null) {
                val viewRect = Rect()//View 的可见区域
                child.getLocalVisibleRect(viewRect)
                val height = viewRect.bottom - viewRect.top

                if (height > maxVisibleHeight) {
                    LogUtil.d("########## index=" + index +",    maxVisibleHeight   ="+height)
                    maxVisibleHeight = height
                    maxVisibleView = child
                }

            }

        }

        return maxVisibleView

    }

}
