/*
 * Keeps one floating video player lined up over a face view inside a RecyclerView list and picks
 * which list item should autoplay. Scroll-state callbacks from the list are mapped to local
 * constants. When scrolling stops and autoplay is allowed, onScrollStateIdle asks
 * getNextTrackerView for the most visible tracker view, and detach and attach then move the
 * player's container over it through rebindView. While the player is attached, the face view's
 * ViewTreeObserver callbacks reach moveCurrentView, which re-positions the player, pins it to the
 * top or bottom edge and detaches it once too little of the face view shows. startAutoPlay and
 * stopAutoPlay manage a delayed Handler message that binds the first fully visible face view and
 * plays it.
 */
package com.ss.android.evvidex.common.video.scrolldetector

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.eventbus.AutoPlayCancelEvent
import com.ss.android.evvidex.common.util.AppUtil
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.video.videoController.VideoViewController
import com.ss.android.evvidex.common.video.videoController.ViewAnimator
import com.ss.android.evvidex.common.video.view.VideoFaceView
import com.ss.android.evvidex.video.flow.VideoFlowActivity
import de.greenrobot.event.EventBus
import platform.util.action.Action0

/**
 * Listens to the list's scroll state and to the bound face view's scroll-changed and, optionally,
 * global-layout events. The init block looks up R.id.video_player_view inside containerLayout, so
 * that container must hold such a view or construction fails.
 */
class ScrollDetector(
    activity: Activity,
    videoController: VideoViewController,
    recyclerView: RecyclerView,
    containerLayout: View,
    trackerViewId: Int,
    pageName: String? = "",
    canAutoPlay: Boolean = true,
) : RecyclerView.OnScrollListener(),
    ViewTreeObserver.OnGlobalLayoutListener,
    ViewTreeObserver.OnScrollChangedListener {
    var mFaceView: View? = null
    lateinit var mPlayerView: View
    /**
     * Position passed to the last attach call that had a non-null face view.
     */
    var mPositon = 0
    var mContext: Activity = activity
    private var mVideoController: VideoViewController = videoController
    var mRecyclerView: RecyclerView = recyclerView
    var mTrackerViewId = trackerViewId
    var mContainerLayout: View = containerLayout
    /**
     * Runs before the video is stopped in detach and when scrolling settles with a started video,
     * so it sees the current playback.
     */
    var savePositionAction: Action0? = null
    val NONE_EDGE = 0
    val SCROLL_STATE_IDLE = 0
    var isBindView = false
    val SCROLL_STATE_TOUCH_SCROLL = 1
    val SCROLL_STATE_FLING = 2
    var mScrollState = SCROLL_STATE_IDLE
    /**
     * When 0, the player's x translation is the face view's x offset from the list; otherwise it
     * is the list's own screen x.
     */
    var mHorizontalMargin: Int = 0
    val TAG = "ScrollDetector"
    val TOP_EDGE = 1
    val BOTTOM_EDGE = 2
    /**
     * When true, attach also registers the global-layout listener and detach removes it; the flag
     * is checked on both sides, so it should not change while a face view is bound.
     */
    var addGlobalLayoutListener = false
    /**
     * Set by moveCurrentView: TOP_EDGE or BOTTOM_EDGE while the player is pinned to that edge,
     * NONE_EDGE while it follows a fully visible face view.
     */
    protected var mCurrentEdge = NONE_EDGE
    var enableGlobalLayout = true
    /**
     * Lets a host suppress the cancel event that a drag would otherwise post.
     */
    var needSendAutoPlayCancelEvent = true
    private var mPageName: String? = ""
    /**
     * Reused by every getNextTrackerView call and overwritten for each candidate.
     */
    private val mFaceRect = Rect()
    private var mCanAutoPlay = canAutoPlay
    /**
     * Adapter positions that getNextTrackerView skips when choosing a view to play.
     */
    val disablePositions = ArrayList<Int>()
    /**
     * The view and position of the last attach; onScrollStateIdle compares against them to avoid
     * rebinding the same item. detach resets them to null and -1.
     */
    private var mLastTrackView: View? = null
    private var mLastTrackPosition: Int = -1

    /**
     * Filters list state changes: nothing happens off Wi-Fi, or when autoplay is off outside
     * VideoFlowActivity. The raw RecyclerView states can be compared with the local constants
     * because both use 0, 1 and 2 for idle, dragging and settling.
     */
    fun onScrollStateChanged(scrollState: Int) {
        if (!Utils.isWIFI(mContext)) return
        if (!AccountManager.instance().extraInfo.videoAutoPlayOpen && mContext !is VideoFlowActivity) {
            return
        }
        // A drag posts AutoPlayCancelEvent before anything else so listeners can cancel pending
        // autoplay.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL && needSendAutoPlayCancelEvent) {
            EventBus.getDefault().post(AutoPlayCancelEvent(""))
        }
        if (scrollState == SCROLL_STATE_IDLE) {
            if (mVideoController.isVideoStarted()) {
                savePositionAction?.action()
            }
            onScrollStateIdle(true)
        }
    }

    /**
     * Runs after the field initializers above, so mRecyclerView is already set when the listener
     * is added.
     */
    init {
        mPageName = pageName
        mRecyclerView.addOnScrollListener(this)
        mPlayerView = containerLayout.findViewById(R.id.video_player_view)
    }


    /**
     * Moves listener registration to the new face view. The old view's listeners are removed
     * first, so only one face view feeds callbacks. With a null faceView only that removal
     * happens, and every other field keeps its value.
     */
    fun attach(faceView: View?, position: Int) {
        if (addGlobalLayoutListener) {
            mFaceView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        }
        mFaceView?.viewTreeObserver?.removeOnScrollChangedListener(this)
        if (faceView != null) {
            mPositon = position
            mFaceView = faceView

            mContainerLayout.visibility = View.VISIBLE
            mPlayerView.visibility = View.VISIBLE
            if (addGlobalLayoutListener) {
                faceView.viewTreeObserver.addOnGlobalLayoutListener(this)
            }
            faceView.viewTreeObserver.addOnScrollChangedListener(this)
            // Places and sizes the player before isBindView and the last-tracked pair record the
            // binding.
            rebindView(mPlayerView, mFaceView!!)
            isBindView = true
            mLastTrackView = faceView
            mLastTrackPosition = position
        }
    }

    /**
     * Does nothing unless a face view was bound. Hiding, listener removal and stopping only happen
     * while the player is not already GONE, so a second call only resets the tracking fields.
     */
    fun detach(stopVideo: Boolean = true) {
        if (mFaceView != null) {
            isBindView = false
            if (mPlayerView.visibility != View.GONE) {
                mPlayerView.visibility = View.GONE
                mContainerLayout.visibility = View.GONE
                if (addGlobalLayoutListener) {
                    mFaceView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
                mFaceView?.viewTreeObserver?.removeOnScrollChangedListener(this)
                // With stopVideo false the player is only hidden; onScrollStateIdle uses this when
                // it moves the player to another item.
                if (stopVideo) {
                    savePositionAction?.action()
                    mVideoController.videoStop()
                }
            }
            mLastTrackView = null
            mLastTrackPosition = -1
        }
    }

    /**
     * Lines fromView up with toView by translating fromView's parent in screen coordinates
     * relative to the list, resetting fromView's own offset to zero and copying toView's size. For
     * example, with the face view at (40, 900), the list at (0, 200) and mHorizontalMargin 0, the
     * parent is translated to (40, 700).
     */
    private fun rebindView(fromView: View, toView: View) {
        val location = IntArray(2)
        toView.getLocationOnScreen(location)
        val startView: View = fromView.parent as View
        val parentLocation = IntArray(2)
        mRecyclerView.getLocationOnScreen(parentLocation)
        LogcatUtils.e(
            ">>> rebindView: "
                    + mHorizontalMargin + " - "
                    + location.contentToString() + " - "
                    + parentLocation.contentToString()
        )
        ViewAnimator.putOn(startView)
            .translation(
                (if (mHorizontalMargin == 0) location[0] - parentLocation[0] else parentLocation[0]).toFloat(),
                (location[1] - parentLocation[1]).toFloat()
            ).andPutOn(fromView)
            .translation(0f, 0f)

        val width: Int = toView.width
        val height: Int = toView.height

        // Width and height are copied into fromView's layout params; requestLayout makes the new
        // size take effect.
        fromView.layoutParams.width = width
        fromView.layoutParams.height = height
        fromView.requestLayout()
    }

    /**
     * Stores the mapped state in mScrollState and then runs the autoplay logic with the raw state.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> mScrollState = SCROLL_STATE_IDLE
            RecyclerView.SCROLL_STATE_DRAGGING -> mScrollState = SCROLL_STATE_TOUCH_SCROLL
            RecyclerView.SCROLL_STATE_SETTLING -> mScrollState = SCROLL_STATE_FLING
        }
        onScrollStateChanged(newState)

    }

    /**
     * Chooses what to play after scrolling stops (isScrollStatedChanged true) or after a page
     * switch (false). If the chosen item is already bound, a scroll callback does nothing, but a
     * page switch replays it. Any other item is bound first and then played. Playback starts only
     * if the face view has click listeners: a VideoFaceView gets doAutoPlay, and any other view
     * has its click run.
     */
    fun onScrollStateIdle(isScrollStatedChanged: Boolean) {
        val data = getNextTrackerView(mRecyclerView)
        val playerView = data.first
        val position = data.second
        if (AccountManager.instance().extraInfo.videoAutoPlayOpen && mCanAutoPlay || mContext is VideoFlowActivity) {
            if (playerView != null && position != -1) {
                // Same view and position as the last attach means the player already covers this
                // item.
                if (isBindView && mLastTrackView == playerView && position == mLastTrackPosition) {
                    Log.d(TAG, "PlayerView bound already!")
                    if (isScrollStatedChanged) {
                        Log.d(
                            TAG,
                            "PlayerView bound already when scroll state changed! No action performed since it's callback from scrollListener"
                        )
                    } else {
                        Log.d(
                            TAG,
                            "PlayerView bound already after page switch! Do autoplay if possible!"
                        )
                        if (mFaceView?.hasOnClickListeners() == true) {
                            mPlayerView.tag = "auto_play"
                            if (mFaceView == null || mFaceView is VideoFaceView) {
                                (mFaceView as? VideoFaceView)?.doAutoPlay(mPageName)
                            } else {
                                playerView.callOnClick()
                            }
                        }
                    }
                } else {
                    Log.d(
                        TAG,
                        "PlayerView failed to bind! Detach first then attach playerView with faceView, do autoplay finally!"
                    )
                    // Hides the player without stopping the video, because attach makes the
                    // container visible again right away.
                    detach(false)
                    attach(playerView, position)
                    if (mFaceView?.hasOnClickListeners() == true) {
                        mPlayerView.tag = "auto_play"
                        if (mFaceView == null || mFaceView is VideoFaceView) {
                            (mFaceView as? VideoFaceView)?.doAutoPlay(mPageName)
                        } else {
                            playerView.callOnClick()
                        }
                    }
                }
            } else {
                Log.d(TAG, "No video detected!")
            }

        } else {
            // With autoplay off, a page switch passes status 0 to the chosen face view; scroll
            // callbacks leave it unchanged.
            if (!isScrollStatedChanged && playerView is VideoFaceView) {
                playerView.setFaceViewStatus(0)
            }
        }
    }

    override fun onScrollChanged() {
        changePlayerViewPos()
    }

    /**
     * Skipped while no face view was ever bound or the activity requests a landscape orientation,
     * so list scrolling does not move a full-screen player.
     */
    private fun changePlayerViewPos() {
        if (mFaceView == null || isFullScreen) {
            return
        }

        moveCurrentView(getVerticalScrollView(), mPlayerView, mFaceView!!)
    }

    override fun onGlobalLayout() {
        if (enableGlobalLayout) {
            changePlayerViewPos()
        }
    }

    fun getVerticalScrollView(): View {
        return mRecyclerView
    }

    /**
     * True only for the three landscape orientation requests; other values, including unspecified,
     * count as not full screen.
     */
    val isFullScreen: Boolean
        get() {
            val mOrientation: Int = mContext.requestedOrientation
            return mOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || mOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || mOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }

    /**
     * Keeps fromView over toView as the list scrolls. getLocalVisibleRect gives the part of toView
     * that is shown, in toView's own coordinates. A full rect means the player simply follows the
     * face view. A clipped rect pins the player's parent to the list's top or bottom padding and
     * offsets fromView so its shown part matches the face view's visible slice.
     */
    fun moveCurrentView(scrollParent: View, fromView: View, toView: View) {
        val scrollLoc = IntArray(2)
        scrollParent.getLocationOnScreen(scrollLoc)

        val animView: View = fromView.parent as View
        val location: IntArray = intArrayOf(0, 0)
        animView.getLocationOnScreen(location)

        val loc: IntArray = IntArray(2)

        toView.getLocationOnScreen(loc)

        val vLoc: IntArray = IntArray(2)

        fromView.getLocationOnScreen(vLoc)
        val visibleRect = Rect()
        toView.getLocalVisibleRect(visibleRect)
        var animX: Float = 0f
        var animY: Float = 0f
        if (visibleRect.top == 0
            && visibleRect.bottom == toView.height
            && visibleRect.left == 0
            && visibleRect.right == toView.width
        ) {
            // A screen location of (0, 0) only records TOP_EDGE and moves nothing.
            if (loc[0] == 0 && loc[1] == 0) {
                mCurrentEdge = TOP_EDGE
            } else {
                LogcatUtils.e(
                    ">>> moveCurrentView: "
                            + loc.contentToString() + " "
                            + location.contentToString() + " "
                            + scrollLoc.contentToString() + " "
                            + vLoc.contentToString() + " "
                            + visibleRect.flattenToString()
                )
                // The parent follows only when the list starts at screen x 0. For example, a face
                // view at y 900 with the list at y 200 gives a translationY of 700.
                if (scrollLoc[0] == 0) {
                    ViewAnimator.putOn(animView)
                        .translation(
                            (
                                    if (mHorizontalMargin == 0) loc[0] else scrollLoc[0]).toFloat(),
                            (loc[1] - scrollLoc[1]).toFloat()
                        ).andPutOn(fromView)
                        .translation(0f, 0f)
                }
                mCurrentEdge = NONE_EDGE
            }

            return
        } else {
            // Top clipped: the parent sits at the list's top padding and fromView moves up by the
            // hidden amount. For example, a 400 px face view with 150 px hidden above gives animY
            // -150.
            if (visibleRect.top > 0 && visibleRect.top != 0) {
                animX = -visibleRect.left.toFloat()
                animY = -visibleRect.top.toFloat()

                ViewAnimator.putOn(animView)
                    .translation(
                        getVerticalScrollView().paddingLeft + getVerticalScrollView().left.toFloat(),
                        getVerticalScrollView().paddingTop.toFloat()
                    )
                mCurrentEdge = TOP_EDGE

            }
            // Bottom clipped: the parent's bottom is placed at the list's bottom padding and
            // fromView moves down by the hidden amount. For example, 400 px tall with visible
            // bottom 300 gives animY 100. If both edges are clipped, this branch runs second and
            // its values win.
            if (visibleRect.bottom > 0 && visibleRect.bottom != toView.height) {
                animY = (toView.height - visibleRect.bottom).toFloat()
                animX = (toView.width - visibleRect.right).toFloat()

                ViewAnimator.putOn(animView)
                    .translation(
                        getVerticalScrollView().paddingLeft + getVerticalScrollView().left.toFloat(),
                        (scrollParent.height - toView.height - getVerticalScrollView().paddingBottom).toFloat()
                    )
                mCurrentEdge = BOTTOM_EDGE
            }
            // The offsets are applied to the player itself, on top of the parent translation set
            // above.
            ViewAnimator.putOn(fromView).translation(animX, animY)

            // Detach once too little of the face view is still visible
            if (visibleRect.top >= 0) {
                // For example, a visible rect from 150 to 400 on a 400 px view gives 0.625, which
                // is below 0.65, so the player is detached and the video stops.
                val currentFacePercent: Float =
                    (visibleRect.bottom - visibleRect.top) * 1.0f / toView.height
                if (currentFacePercent < 0.65f) {
                    detach()
                }
            } else if (visibleRect.height() > 0) {
                // Top negative: detaches when the visible bottom is under half of the visible
                // height; an empty rect falls through to an unconditional detach.
                val currentHeight: Int = visibleRect.bottom
                if (currentHeight < visibleRect.height() / 2) {
                    detach()
                }
            } else {
                detach()
            }
        }

    }

    /**
     * Scans the visible range of a LinearLayoutManager list for the tracker view. The first
     * VideoFaceView that is fully shown and starts inside the list is returned at once. Otherwise
     * the one with the tallest visible part wins, and the earlier item wins a tie. Returns (null,
     * -1) for a null list, a different layout manager or no candidate.
     */
    fun getNextTrackerView(recyclerView: RecyclerView?): Pair<View?, Int> {
        if (recyclerView == null) {
            return Pair(null, -1)
        }
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val first = layoutManager.findFirstVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()
            if (first <= last) {
                var playerView: View? = null
                var position = -1
                var maxHeight = 0
                // Disabled positions and unattached children are skipped; at the last index, break
                // and continue both end the loop.
                for (idx in first..last) {
                    if (disablePositions.contains(idx)) {
                        if (idx != last) {
                            continue
                        } else {
                            break
                        }
                    }
                    val child = layoutManager.findViewByPosition(idx)
                    if (child == null) {
                        if (idx != last) {
                            continue
                        } else {
                            break
                        }
                    }
                    // Views with the tracker id that are not VideoFaceView are never chosen.
                    val view = child.findViewById<View?>(mTrackerViewId)
                    view?.let {
                        if (view is VideoFaceView) {
                            view.getLocalVisibleRect(mFaceRect)
                            if (mFaceRect.height() > maxHeight && mFaceRect.height() > 0 && mFaceRect.top < mRecyclerView.height) {
                                maxHeight = mFaceRect.height()
                                playerView = view
                                position = idx
                            }
                            if (mFaceRect.top >= 0 && mFaceRect.bottom >= 0
                                && view.getHeight() == mFaceRect.height()
                                && mFaceRect.height() > 0 && mFaceRect.top < mRecyclerView.height
                            ) {
                                return Pair(view, idx)
                            }
                        }
                    }
                }
                return Pair(playerView, position)
            } else {
                return Pair(null, -1)
            }
        } else {
            return Pair(null, -1)
        }
    }


    /**
     * Bound to the Looper of the thread that builds the detector. Returning false lets the message
     * go on to the Handler's own handling.
     */
    private val handler: Handler = Handler(Handler.Callback {
        when (it.what) {
            WHAT_AUTO_PLAY_VIDEO -> {
                autoPlayVideo()
            }
        }
        false
    })

    private val WHAT_AUTO_PLAY_VIDEO = 90001
    /**
     * Removing any pending message first means repeated calls produce a single run 400 ms after
     * the last call. Nothing is scheduled while the app is in the background.
     */
    fun startAutoPlay() {
        handler.removeMessages(WHAT_AUTO_PLAY_VIDEO)

        if (AppUtil.isAppOnForeground) {
            handler.sendEmptyMessageDelayed(WHAT_AUTO_PLAY_VIDEO, 400L)
        }
    }

    /**
     * Plays the first fully visible face view when in VideoFlowActivity, or when on Wi-Fi with
     * autoplay on; mCanAutoPlay is not consulted here.
     */
    private fun autoPlayVideo() {
        LogcatUtils.v("autoPlayVideo")

        val extraInfo = AccountManager.instance().extraInfo

        if (mContext is VideoFlowActivity || (Utils.isWIFI(mContext) && extraInfo.videoAutoPlayOpen)) {
            getFirstPlayItem(mRecyclerView)?.let {
                LogcatUtils.v("autoPlayVideo set faceView")
                mFaceView = it
                // Binds by assigning mFaceView and calling rebindView directly. Unlike attach,
                // this registers no ViewTreeObserver listeners and leaves isBindView and the
                // last-tracked pair unchanged.
                rebindView(mPlayerView, mFaceView!!)
                if (mFaceView is VideoFaceView) {
                    mPlayerView.tag = "auto_play"
                    (mFaceView as VideoFaceView).doAutoPlay(mPageName)
                }
            }

        }
    }


    fun stopAutoPlay() {
        handler.removeMessages(WHAT_AUTO_PLAY_VIDEO)
    }

    /**
     * Returns the first VideoFaceView, in list order, whose visible rect starts at its own
     * top-left corner and spans its full height; it returns null if none qualifies or the layout
     * manager is not a LinearLayoutManager.
     */
    private fun getFirstPlayItem(recyclerView: RecyclerView?): View? {
        if (recyclerView != null) {
            val layoutManager = recyclerView.layoutManager
            if (layoutManager is LinearLayoutManager) {

                val first = layoutManager.findFirstVisibleItemPosition()
                val last = layoutManager.findLastVisibleItemPosition()
                if (first <= last) {
                    for (idx in first..last) {
                        val child = layoutManager.findViewByPosition(idx)
                        if (child != null) {
                            val view = child.findViewById<View?>(mTrackerViewId)
                            if (view != null) {
                                val rect = Rect()
                                if (view is VideoFaceView) {
                                    view.getLocalVisibleRect(rect)
                                    // Stricter than getNextTrackerView: a partly clipped view
                                    // never qualifies here, however large its visible part.
                                    if (rect.bottom >= 0 && rect.left == 0 && rect.top == 0 && rect.bottom - rect.top == view.getHeight()) {
                                        return view
                                    }
                                }
                            }
                        }
                        if (last == idx) {
                            break
                        }
                    }
                }
            }
        }
        return null
    }
}
