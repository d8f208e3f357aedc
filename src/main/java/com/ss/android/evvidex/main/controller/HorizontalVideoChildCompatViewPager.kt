/*
 * Decides, for a horizontal ViewPager whose pages hold vertical video lists, whether a touch
 * should stay with a child in the current page or be judged by this pager. On each intercept call
 * it resolves the current page's fragment from the adapter, then that fragment's RecyclerView and
 * player view, then walks the visible view holders. A touch inside a face view that shares its
 * screen position with the player returns false, and so does a touch inside a holder's own child
 * view that keeps its touches, so the child gets the gesture. Otherwise
 * onOverrideInterceptTouchEvent applies a touch-slop check that takes mostly horizontal drags when
 * interceptChildVpScrolling is set, and defers to ViewPagerFixed for the rest. The lookup helpers
 * recognise only specific adapter, fragment and holder types and return null for anything else,
 * which sends the event to that fallback.
 */
package com.ss.android.evvidex.main.controller

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.circle.viewholder.CircleFindFeedRecommendViewHolder
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.video.view.VideoFaceView
import com.ss.android.evvidex.common.video.view.VideoPlayerView
import com.ss.android.evvidex.common.view.ViewPagerFixed
import com.ss.android.evvidex.feed.controller.BaseRecommendFragment
import com.ss.android.evvidex.feed.controller.FollowFragment
import com.ss.android.evvidex.feed.view.BaseFeedTopicViewHolder
import com.ss.android.evvidex.feed.view.FeedContributionWorkHolder
import com.ss.android.evvidex.feed.view.FeedHotCircleHolder
import com.ss.android.evvidex.feed.view.FeedLeaderBoardUserHolder
import com.ss.android.evvidex.feed.view.FeedPhotoContestHolder
import com.ss.android.evvidex.feed.view.FeedRecommendWallpaperHolder
import com.ss.android.evvidex.feed.view.RecommendCommonVideoHolder
import com.ss.android.evvidex.main.controller_v2.RecommendHomeTabFragment
import com.ss.android.evvidex.main.model.HomePagerAdapter
import com.ss.android.evvidex.main.model.HomePagerAdapterV2
import com.ss.android.evvidex.main.model.RecommendHomeTabPagerAdapter
import com.ss.android.evvidex.main.view.viewholder.FeedCourseHolder
import com.ss.android.evvidex.main.view.viewholder.FeedPicPostHolder
import com.ss.android.evvidex.main.view.viewholder.FeedVideoHolder
import com.ss.android.evvidex.video.basics.BasicsFragmentPagerAdapter
import com.ss.android.evvidex.video.basics.BasicsVideoHolder
import com.ss.android.evvidex.video.common.BaseVideoFragment
import com.ss.android.evvidex.video.controller.BaseVideoFlowFragment

/**
 * 处理在纵向视频播放的viewpager或者recyclerview中嵌套的横向viewpager拦截掉事件的情况
 */
class HorizontalVideoChildCompatViewPager : ViewPagerFixed {

    /**
     * Read only in the ACTION_MOVE branch of onOverrideInterceptTouchEvent; while false, that
     * branch never forces interception and the parent class decides.
     */
    var interceptChildVpScrolling = false //拦截内部viewpager的横向滑动

    /**
     * Logging is off while this is null; setting it turns on log output under a tag suffixed with
     * this value.
     */
    var logTag:String? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * The child checks run on every event passed here, not only ACTION_DOWN, so a false result can
     * be returned part way through a gesture.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {

        log("onInterceptTouchEvent")

        if (adapter != null) {
            val itemCount = adapter!!.count
            val currentItem = currentItem
            // Guards against an empty adapter or a current index past its count, in which case the
            // child checks are skipped and only the slop check applies.
            if (currentItem >= 0 && itemCount > currentItem) {
                // 如果在视频里，且在视频界面上，不要拦截
                // 先判断下是否是视频播放fragment，，如果是，就不要嵌套viewpager拦事件
                log("start to find video fragment")

                val videoFragment = getVideoFragment()
                // No recognised video fragment for this page means there is no child to hand the
                // touch to, so only the slop-based decision is made.
                if (videoFragment == null) {
                    return onOverrideInterceptTouchEvent(ev)
                }
                log("start to find recyclerview in video fragment")
                val recyclerView = getRecyclerView(videoFragment) ?: return onOverrideInterceptTouchEvent(ev)

                // Assumes the list uses a LinearLayoutManager; any other manager makes this cast
                // throw.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // On an empty list both positions are RecyclerView.NO_POSITION (-1), so the loop
                // makes a single pass at -1.
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

                log("current visible item positions:first-" +
                        firstVisibleItemPosition +
                        ", last-" +
                        lastVisibleItemPosition)
                var position = firstVisibleItemPosition
                while (position <= lastVisibleItemPosition) {
                    // Null for positions without a bound holder; the holder helpers below then
                    // return null and both hit tests are skipped for that position.
                    val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
                    val videoFaceView = getVideoFaceView(viewHolder)
                    // The player view belongs to the fragment rather than the holder, so the same
                    // view is compared against every visible item.
                    val playerView = getVideoPlayerView(videoFragment)

                    log(if (videoFaceView != null) "find faceView" else "can't find faceView")

                    log(if (playerView != null) "find playerView" else "can't find playerView")

                    if (videoFaceView != null && playerView != null) {
                        val faceViewLoc = IntArray(2)
                        val playerViewLoc = IntArray(2)
                        videoFaceView.getLocationOnScreen(faceViewLoc)
                        playerView.getLocationOnScreen(playerViewLoc)

                        // Equal top-left screen coordinates are taken to mean the player sits over
                        // this item's face view, so a touch there is on the playing video.
                        if (faceViewLoc[0] == playerViewLoc[0] && faceViewLoc[1] == playerViewLoc[1]) {
                            // -1 stands for a null event, so the hit test below is skipped.
                            val downX = ev?.rawX?.toInt() ?: -1
                            val downY = ev?.rawY?.toInt() ?: -1
                            if (downX != -1 && downY != -1) {
                                // Inclusive bounds test in raw screen coordinates: with the face
                                // view at (0, 300) sized 1080x608, a touch at rawY 600 is inside
                                // (300 <= 600 <= 908) and one at rawY 950 is not.
                                val inHorizontalRange = faceViewLoc[0] <= downX &&
                                        faceViewLoc[0] + videoFaceView.width >= downX
                                val inVerticalRange = faceViewLoc[1] <= downY &&
                                        faceViewLoc[1] + videoFaceView.height >= downY
                                if (inHorizontalRange && inVerticalRange) {
                                    log("video player return")
                                    // Not intercepting lets the touch continue to the playing
                                    // video view.
                                    return false
                                }
                            }
                        }
                    }

                    // Some holder types expose a child view that must keep its own touches; a
                    // touch inside that view's screen rectangle returns false so this pager does
                    // not take it.
                    val interceptEventView = getNeedInterceptEventChildView(viewHolder)
                    interceptEventView?.let {
                        val loc = IntArray(2)
                        interceptEventView.getLocationOnScreen(loc)
                        if (ev != null) {
                            val x = ev.rawX.toInt()
                            val y = ev.rawY.toInt()
                            if (loc[0] <= x && loc[0] + interceptEventView.width >= x &&
                                    loc[1] <= y && loc[1] + interceptEventView.height >= y) {

                                log("need intercept child return")
                                return false
                            }
                        }
                    }
                    if (position == lastVisibleItemPosition) {
                        break
                    }
                    position++
                }
            }
        }

        log("interceptChildVpScrolling result: $interceptChildVpScrolling")

        // Reached when no visible holder claimed the touch, or the first guard failed.
        return onOverrideInterceptTouchEvent(ev)
    }

    /**
     * Screen position of the last ACTION_DOWN; ACTION_MOVE measures from here, so offsets are
     * cumulative from the start of the touch, not per move.
     */
    private var lastX: Float = 0F
    private var lastY: Float = 0F

    /**
     * Rewritten on each ACTION_MOVE and only read within that same call.
     */
    private var offsetX: Float = 0F
    private var offsetY: Float = 0F

    /**
     * Forces interception only for a mostly horizontal drag past the touch slop while
     * interceptChildVpScrolling is true; every other case, including ACTION_UP, goes to the
     * ViewPager's own logic.
     */
    private fun onOverrideInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // With a slop of 24 px, a drag of 40 px sideways and 10 px down passes the slop (40 > 24)
        // and is horizontal-dominant (10 < 40), so it returns true when the flag is set; 20 px
        // sideways and 30 px down passes the slop but is vertical, so the parent decides.
        val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        // A null event yields a null action, matches no branch and goes straight to the parent
        // class.
        when(ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = ev.rawX
                lastY = ev.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                offsetX = Math.abs(ev.rawX - lastX)
                offsetY = Math.abs(ev.rawY - lastY)
                if (offsetX > touchSlop || offsetY > touchSlop) {
                    // 横向移动为主且需要拦截内部viewpager的滑动时，由本viewpager拦截事件
                    if (offsetY < offsetX && interceptChildVpScrolling) {
                        // 合法移动,手动拦截事件
                        return true
                    }
                }
            }

        }
        // 交给父类处理
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * 尝试获取当前页面的视频播放fragment
     */
    private fun getVideoFragment(): BaseFragment? {
        // Only these four adapter types are recognised; as? also yields null when the page's
        // fragment is not a BaseFragment.
        return if (adapter is HomePagerAdapter) {
            ((adapter as HomePagerAdapter).getFragment(currentItem)) as? BaseFragment
        } else if (adapter is BasicsFragmentPagerAdapter) {
            ((adapter as BasicsFragmentPagerAdapter).getFragment(currentItem)) as? BaseFragment
        } else if (adapter is HomePagerAdapterV2) {
            ((adapter as HomePagerAdapterV2).getFragment(currentItem)) as? BaseFragment
        } else if (adapter is RecommendHomeTabPagerAdapter) {
            ((adapter as RecommendHomeTabPagerAdapter).getFragment(currentItem)) as? BaseFragment
        } else {
            return null
        }
    }

    /**
     * 尝试获取可以视频滚动以及可以视频嵌套viewpager的recyclerview
     */
    private fun getRecyclerView(fragment: BaseFragment): RecyclerView? {
        // Each fragment type keeps its list under a different member; unrecognised types give null
        // and the caller falls back to the slop check.
        return if (fragment is BaseRecommendFragment) {
            fragment.mRecyclerView
        } else if (fragment is BaseVideoFlowFragment) {
            fragment.mRecyclerView
        } else if (fragment is FollowFragment) {
            fragment.mListView
        }else if (fragment is BaseVideoFragment){
            fragment.recyclerView
        }else if(fragment is RecommendHomeTabFragment) {
            fragment.getCurrentRecyclerView()
        }
        else null
    }

    /**
     * 从不同类型的viewholder中，尝试获取视频播放View
     */
    private fun getVideoFaceView(holder: RecyclerView.ViewHolder?): VideoFaceView? {
        // Null for a null holder or one without a face view, which skips the player-overlap check
        // for that position.
        return if (holder is FeedVideoHolder) {
            holder.videoFaceView
        } else if (holder is FeedCourseHolder){
            holder.videoFaceView
        } else if (holder is RecommendCommonVideoHolder) {
            holder.faceView
        } else if (holder is BasicsVideoHolder) {
            holder.videoFaceView
        } else {
            null
        }
    }

    /**
     * 从不同类型的viewholder中，尝试获取需要自行处理横向滑动的子View
     */
    private fun getNeedInterceptEventChildView(holder: RecyclerView.ViewHolder?): View? {
        // Null for any other holder type, which skips the child-region check for that position.
        return if (holder is FeedPicPostHolder) {
            holder.feedBannerView
        } else if (holder is FeedLeaderBoardUserHolder) {
            holder.recyclerView
        } else if (holder is FeedContributionWorkHolder) {
            holder.recyclerView
        } else if (holder is FeedHotCircleHolder) {
            holder.recyclerView
        } else if (holder is FeedRecommendWallpaperHolder) {
            holder.recyclerView
        } else if (holder is BaseFeedTopicViewHolder<*, *>) {
            holder.recyclerView
        } else if (holder is FeedPhotoContestHolder) {
            holder.listView
        } else if (holder is CircleFindFeedRecommendViewHolder){
            holder.recyclerView()
        } else {
            null
        }
    }

    /**
     * 从不同类型的fragment中，尝试获取视频播放View
     */
    private fun getVideoPlayerView(fragment: BaseFragment): VideoPlayerView? {
        // Null here disables the player-overlap comparison for every visible position, leaving
        // only the child-region check.
        return if (fragment is BaseRecommendFragment) {
            fragment.mVideoPlayerView
        } else if (fragment is BaseVideoFlowFragment) {
            fragment.mPlayerView
        } else if (fragment is FollowFragment){
            fragment.mVideoPlayerView
        }else if(fragment is BaseVideoFragment){
            fragment.mPlayerView
        }else if(fragment is RecommendHomeTabFragment) {
            fragment.getPlayerView()
        }
        else null
    }

    /**
     * With logTag set to "home", LogUtil.i receives the tag
     * HorizontalVideoChildCompatViewPager_home.
     */
    private fun log(logStr:String){
        logTag?.let {
            LogUtil.i("${TAG}_$it",logStr)
        }
    }

    companion object {

        private const val TAG = "HorizontalVideoChildCompatViewPager"

    }

}
