/*
 * Measures how long a feed card stays the most visible child of a RecyclerView and reports that
 * dwell time. When scrolling settles, onScrollStateChanged picks the child with the largest
 * visible height, closes and reports the previous item's interval, then starts timing the new item
 * and listens to its ViewTreeObserver scroll changes. onScrollChanged ends the interval early once
 * the tracked view shows a third of its height or less. Both routes go through reportStayTime,
 * which drops durations outside one second to five minutes and sends monitor and log events for
 * post cards.
 */
package com.ss.android.evvidex.feed.controller

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.applog.monitor.MonitorHelper
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.feed.view.FeedFilmPostViewHolder
import com.ss.android.evvidex.feed.view.FeedPicPostViewHolder
import com.ss.android.evvidex.feed.view.FeedTextPostViewHolder

class FeedScrollItemUseViewStayTimeListener : RecyclerView.OnScrollListener(), ViewTreeObserver.OnScrollChangedListener {
    private var attachedRecyclerView: RecyclerView? = null
    /**
     * The item view being timed; null before any item is picked, or after onScrollChanged has
     * already reported its interval.
     */
    private var stayView: View? = null
    private var rectDebugEnabled: Boolean = false
    private var logEnabled: Boolean = false
    /**
     * Adapter position of the current or last timed item, -1 at first; onScrollChanged does not
     * reset it, so an idle state that settles on that same position returns early without starting
     * a new interval.
     */
    private var stayPosition: Int = -1
    /**
     * The construction-time value is never reported, because reporting needs a non-null stayView,
     * and stayView is only set together with a fresh start time.
     */
    private var stayStartTime: Long = System.currentTimeMillis()
    /**
     * Scratch Rect shared by every measurement path; its contents hold only until the next
     * getLocalVisibleRect call.
     */
    private val visibleRect = Rect()
    /**
     * Read once at construction; getVisibleHeight compares child top and bottom, which are
     * relative to the RecyclerView, against it.
     */
    private val screenHeight = ScreenUtil.getScreen_Height()

    // consts
    private val useViewBounds = true

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Stored because onScrollChanged gets no RecyclerView argument but needs one to report.
        attachedRecyclerView = recyclerView
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val itemView =
                findMaxVisibleItemView(recyclerView)
            val currentMaxItemPosition = itemView?.let { recyclerView.getChildAdapterPosition(it) } ?: RecyclerView.NO_POSITION
            // The same position settling again keeps the running interval instead of restarting
            // it.
            if (currentMaxItemPosition == RecyclerView.NO_POSITION || currentMaxItemPosition == stayPosition) {
                return
            }
            // Removing before adding keeps a single registration of this listener when the tracked
            // view changes.
            stayView?.viewTreeObserver?.removeOnScrollChangedListener(this)
            // A null stayView means nothing was tracked yet or its time was already reported, so
            // nothing is reported twice.
            if (stayView != null) {
                val now = System.currentTimeMillis()
                val stayTime = now - stayStartTime
                LogUtil.d(
                    "FeedScrollItemStayTimeListener fps ##########   currentTimerPosition=" + currentMaxItemPosition + ",   position=" + stayPosition + ",   stayTime=" + stayTime
                )
                reportStayTime(recyclerView, stayPosition, stayTime)
            }

            stayView = itemView

            // From here, scroll changes in that view's tree call onScrollChanged until the
            // interval ends.
            stayView?.viewTreeObserver?.addOnScrollChangedListener(this@FeedScrollItemUseViewStayTimeListener)

            stayPosition = currentMaxItemPosition
            stayStartTime = System.currentTimeMillis()
        }
    }

    override fun onScrollChanged() {
        val start = System.nanoTime()
        // Does nothing once stayView has been cleared.
        stayView?.let {
            val visibleHeight = if (useViewBounds) getVisibleHeight(it) else {
                it.getLocalVisibleRect(visibleRect)
                if (rectDebugEnabled) {
                    logViewInfo(
                        attachedRecyclerView,
                        stayView,
                        "onScrollChanged rectHeight==viewBoundHeight:${visibleRect.bottom - visibleRect.top == getVisibleHeight(
                            it
                        )} viewBoundHeight:${getVisibleHeight(it)} rTop:${visibleRect.top} vTop:${it.top} rBottom:${visibleRect.bottom} vBottom:${it.bottom}"
                    )
                }
                visibleRect.bottom - visibleRect.top
            }
            // Integer division sets the cut-off: a 900 px view ends its interval at 300 px visible
            // or less, while 301 px keeps it running.
            if (visibleHeight <= it.height / 3) {
                stayView?.viewTreeObserver?.removeOnScrollChangedListener(this)
                stayView = null

                val now = System.currentTimeMillis()
                val stayTime = now - stayStartTime
                // With no recorded RecyclerView this returns without reporting and also skips the
                // timing log.
                attachedRecyclerView?.let { recyclerView ->
                    if (logEnabled) {
                        LogUtil.d("FeedScrollItemStayTimeListener fps ##########   onScrollChanged  position=" + stayPosition + ",   stayTime=" + stayTime)
                    }
                    reportStayTime(recyclerView, stayPosition, stayTime)
                } ?: return
            }
        }
        if (logEnabled) {
            LogcatUtils.e(TAG, "fps onScrollChanged ${(System.nanoTime() - start) / 1000} us")
        }
    }

    private fun reportStayTime(
        recyclerView: RecyclerView,
        position: Int,
        stayTime: Long
    ) {
        // Inclusive range in milliseconds, one second to five minutes; any other duration is
        // dropped silently.
        if (stayTime in 1000..300000) {
            val start = System.nanoTime()
            // Null when the position no longer has a laid-out holder, and then nothing is sent.
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
            viewHolder?.let {
                // Only these three holder types supply a card; any other holder sends nothing.
                val item: FeedCard? =
                    when (it) {
                        is FeedPicPostViewHolder -> it.item
                        is FeedTextPostViewHolder -> it.item
                        is FeedFilmPostViewHolder -> it.item
                        else -> null
                    }
                item?.postCard?.let { postCard ->
                    if (logEnabled) {
                        LogUtil.d("FeedScrollItemStayTimeListener fps ##########   postCard username   =" + postCard.siteName)
                    }
                    val postId = postCard.post_id
                    MonitorHelper.sendPostReadCount(postId)
                    // stayTime is at most 300000 here, so toInt keeps its value.
                    FeedLogHelper.feedRecommendDurationEvent(postCard, "feed_staytime", stayTime.toInt())
                }
            }
            if (logEnabled) {
                LogcatUtils.e(TAG, "fps sendFeedItemStayTime ${(System.nanoTime() - start) / 1000} us")
            }
        }
    }

    private fun findMaxVisibleItemView(
        recyclerView: RecyclerView
    ): View? {
        val start = System.nanoTime()
        // Starting at 0 means a child with no visible height is never picked, and null is returned
        // when there are no children or all are hidden.
        var maxVisibleHeight = 0
        var maxVisibleHeightItem: View? = null
        val itemCount = recyclerView.childCount
        for (index in 0 until itemCount) {
            val child = recyclerView.getChildAt(index)
            val visibleHeight: Int =
                child?.let {
                    if (useViewBounds) getVisibleHeight(it) else {
                        it.getLocalVisibleRect(visibleRect)
                        if (rectDebugEnabled) {
                            LogcatUtils.e(
                                TAG,
                                "fps localRectHeight:${visibleRect.bottom - visibleRect.top} localRectHeight == ViewBoundHeight:${visibleRect.bottom - visibleRect.top == getVisibleHeight(
                                    it
                                )} viewBoundHeight:${getVisibleHeight(it)} rTop:${visibleRect.top} vTop:${it.top} rBottom:${visibleRect.bottom} vBottom:${it.bottom}"
                            )
                        }
                        visibleRect.bottom - visibleRect.top
                    }
                } ?: continue
            // Strict comparison, so on a tie the child with the lower index wins.
            if (visibleHeight > maxVisibleHeight) {
                LogUtil.d("FeedScrollItemStayTimeListener fps ########## index=" + index + ",    maxVisibleHeight   =" + visibleHeight)
                maxVisibleHeight = visibleHeight
                maxVisibleHeightItem = child
            }
        }
        if (rectDebugEnabled) {
            logViewInfo(recyclerView, maxVisibleHeightItem, "getMaxVisibleItemPosition")
        }
        if (logEnabled) {
            LogcatUtils.e(TAG, "fps getMaxVisibleItemPosition $itemCount ${(System.nanoTime() - start) / 1000} us")
        }
        return maxVisibleHeightItem
    }

    /**
     * Example with a screen height of 2000: top -200 and bottom 600 gives 600, and top 100 and
     * bottom 700 gives 600.
     */
    private fun getVisibleHeight(view: View): Int {
        if (view.top < 0 && view.bottom < 0) {
            return 0
        }
        // Any view matching this also matches the next check, and both cases go to the parent
        // clamp.
        if (view.top > screenHeight && view.bottom > screenHeight) {
            return getVisibleHeightInParent(view)
        }
        return if (view.bottom > screenHeight) {
            getVisibleHeightInParent(view)
        } else {
            if (view.top < 0) {
                view.bottom
            } else {
                view.bottom - view.top
            }
        }
    }

    /**
     * Clamps to the parent's height. Example with a parent of 1800: top 1500 and bottom 2100 gives
     * 300, and top -100 and bottom 1900 gives 1800.
     */
    private fun getVisibleHeightInParent(view: View): Int {
        return if (view.parent is View) {
            val parentHeight = (view.parent as View).height
            if (view.bottom > parentHeight) {
                if (view.top < 0) {
                    parentHeight
                } else if (view.top > parentHeight) {
                    0
                } else {
                    parentHeight - view.top
                }
            } else {
                if (view.top < 0) {
                    view.bottom
                } else {
                    view.bottom - view.top
                }
            }
        } else {
            // With no View parent, falls back to the local visible rect, which overwrites the
            // shared visibleRect.
            view.getLocalVisibleRect(visibleRect)
            visibleRect.bottom - visibleRect.top
        }
    }

    private fun logViewInfo(recyclerView: RecyclerView?, view: View?, s: String) {
        // Logging only; it logs the card's site name when logging is on and both arguments are
        // present.
        if (logEnabled && view != null && recyclerView != null) {
            when (val viewHolder = recyclerView.findContainingViewHolder(view)) {
                is BaseViewHolder<*> -> {
                    val item: FeedCard? =
                        when (viewHolder) {
                            is FeedPicPostViewHolder -> viewHolder.item
                            is FeedTextPostViewHolder -> viewHolder.item
                            is FeedFilmPostViewHolder -> viewHolder.item
                            else -> null
                        }
                    item?.postCard?.site?.let {
                        LogcatUtils.e(TAG, "fps $s ${it.name}")
                    }
                }
            }
        }

    }

    companion object {
        private const val TAG = "FeedScrollItemStayTimeListener"
    }
}
