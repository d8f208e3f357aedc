/*
 * Base class for home feed fragments that turns scrolling and touch gestures into EventBus events
 * showing or hiding the home header, bottom tab, recommend header and search view. Subclasses
 * supply the feed list through getBodyRecyclerView and the first fully visible row through
 * findFirstCompletelyVisibleItemPosition, which default to null and 0. When includeMainPacketView
 * is true, a MainPacketScrollListener is attached to that list once the view exists, and attached
 * or detached as visibility changes. The class also starts or stops video rows, turns landscape
 * back to portrait on back press, and offers a static video delete that posts a BlogDeleteEvent.
 */
package com.ss.android.evvidex.common.fragment

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.dialog.controller.DialogFactory
import com.ss.android.evvidex.common.eventbus.HomeHeaderVisibleEvent
import com.ss.android.evvidex.common.eventbus.HomeSearchViewVisibleEvent
import com.ss.android.evvidex.common.eventbus.MainTabVisibleEvent
import com.ss.android.evvidex.common.eventbus.RecommendHeaderVisibleEvent
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.detail.model.VideoHttpAgent
import com.ss.android.evvidex.feed.controller.MainPacketScrollListener
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import com.ss.android.evvidex.feed.view.OnFilmPostPlayOrStopListener
import com.ss.android.evvidex.main.controller_v2.IHomeFragment
import com.ss.android.evvidex.main.controller_v2.RecommendHomeTabFragment
import com.ss.android.evvidex.main.view.IHomeHeaderView

import de.greenrobot.event.EventBus

import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.IResult

abstract class BaseHomeFragment : BackHandledFragment() {

    /**
     * Cached header view filled by getHeaderView once a suitable parent has created its view;
     * nothing in this class resets it.
     */
    private var vHeaderView: IHomeHeaderView? = null
    /**
     * Last raw touch position seen by the touch listener; the pair (0,0) means no drag is in
     * progress.
     */
    private var downX = 0f
    private var downY = 0f
    /**
     * Subclasses override this to true to use the MainPacketScrollListener; while it is false no
     * attach or detach ever happens.
     */
    open val includeMainPacketView = false
    /**
     * Distance between two consecutive move events, not from the start of the gesture.
     */
    private var offsetX = 0f
    private var offsetY = 0f
    /**
     * One instance per fragment, shared by onViewCreated, setUserVisible and setUserVisibleHint so
     * that the same object is attached and detached.
     */
    private val mMainPacketScrollListener: MainPacketScrollListener by lazy {
        MainPacketScrollListener()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set after super.onCreate so this value replaces whatever the base class assigned.
        startSelectedFragment = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (includeMainPacketView) {
            // With the default getBodyRecyclerView this is null and nothing is attached.
            val recyclerView = if (isViewValid()) getBodyRecyclerView() else null
            recyclerView?.let {
                mMainPacketScrollListener.attach(it)
            }
        }
    }

    /**
     * Both arguments default to empty strings, so callers may reload without a target post.
     */
    abstract fun reLoad(topPostId: String = "", position: String = "")

    /**
     * Only opening posts events; closing leaves the current header, recommend header and search
     * view state as it is.
     */
    open fun fragmentSwitch(openOrClose: Boolean) {
        //当切换到该页面时，显示头部。
        if (openOrClose) {
            changeHomeHeaderFooterVisibility(true)
            changeRecommendHeaderVisibility(true)
            changeHomeSearchViewVisibility(true)
        }

    }

    /**
     * Same attach and detach logic as setUserVisibleHint, but it also updates the base visibility
     * flag and memory hint first.
     */
    open fun setUserVisible(isVisibleToUser: Boolean) {
        setVisibleToUser(isVisibleToUser)
        resumeActiveMemoryInUserVisibleHint(isVisibleToUser)
        if (includeMainPacketView) {
            val recyclerView = if (isViewValid()) getBodyRecyclerView() else null
            recyclerView?.let {
                if (isVisibleToUser) {
                    mMainPacketScrollListener.attach(it)
                } else {
                    mMainPacketScrollListener.detach(it)
                }
            }
        }
    }

    /**
     * The framework may call this before the view exists; the isViewValid check then yields no
     * list and the listener is left alone.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (includeMainPacketView) {
            val recyclerView = if (isViewValid()) getBodyRecyclerView() else null
            recyclerView?.let {
                if (isVisibleToUser) {
                    mMainPacketScrollListener.attach(it)
                } else {
                    mMainPacketScrollListener.detach(it)
                }
            }
        }
    }

    /**
     * Consumes the back press only in landscape or reverse landscape, by switching to portrait;
     * any other orientation returns false so the caller handles back normally.
     */
    override fun onBackPressed(): Boolean {
        val activity = activity
        if (null != activity) {
            val requestedOrientation = activity.requestedOrientation
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                return true
            }
        }
        return false
    }

    /**
     * Visits only the rows currently attached as children and calls startPlay or stopPlay on
     * holders that implement OnFilmPostPlayOrStopListener. Passing needVisibleToUser as false
     * skips the user-visible check. Any throwable is logged and swallowed, so a failure midway
     * leaves the later rows untouched.
     */
    protected fun resumeOrPauseFilm(recyclerView: RecyclerView?, isResume: Boolean, needVisibleToUser: Boolean) {
        recyclerView?.apply {
            try {
                if (isVisible() && isViewValid() && (!needVisibleToUser || isVisibleToUser())) {
                    val count: Int = childCount
                    var view: View?
                    for (index in 0..count - 1) {
                        view = getChildAt(index)

                        var videoPlayCallBack: OnFilmPostPlayOrStopListener? = null
                        if (view != null) {
                            val childView = getChildViewHolder(view)
                            if (childView is OnFilmPostPlayOrStopListener) {
                                videoPlayCallBack = childView
                            }
                        }

                        videoPlayCallBack?.let {
                            if (isResume) {
                                it.startPlay()
                            } else {
                                it.stopPlay()
                            }
                        }
                    }
                }
            } catch (throwable: Throwable) {
                LogcatUtils.logException(throwable)
            }
        }
    }

    /**
     * Each call builds a new listener with its own state. A five-slot ring of recent dy values
     * smooths direction, and mScrollY sums the gesture. With a 1920 px screen the threshold is
     * 480: the header hides when the recent sum is positive, over 480 px has scrolled and row 2 or
     * later is first fully visible. It shows when the sum is negative and either over 480 px has
     * scrolled back or a row before 2 is first visible.
     */
    protected fun genScrollListenerForHomeHeader(): RecyclerView.OnScrollListener {
        return object : RecyclerView.OnScrollListener() {
            var mDy: Int = 0
            var mScrollY: Int = 0
            var mArray: IntArray = intArrayOf(0, 0, 0, 0, 0)
            var mIndex: Int = 0
            val mScreenHeight = ScreenUtil.getScreenHeight(EvviDexApplication.instance())

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // State 0 is idle, so every new fling or drag starts counting from zero.
                if (newState == 0) {
                    mScrollY = 0
                    mDy = 0
                    mIndex = 0
                    mArray.forEachIndexed { index, _ ->
                        mArray[index] = 0
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                this.mDy = dy
                this.mScrollY += dy
                // mIndex keeps growing and the modulo picks the slot; after dy values 10, 12 and
                // -3 the sum is 19, so the direction counts as downward.
                mArray[mIndex++ % mArray.size] = dy
                val sum = mArray.sum()
                val initShowHeaderPosition = mScreenHeight / 4
                if (sum > 0 && this.mScrollY > initShowHeaderPosition) {
                    if (findFirstCompletelyVisibleItemPosition() >= 2) {
                        changeHomeHeaderFooterVisibility(false)
                    }
                } else if (sum < 0 && (this.mScrollY < -initShowHeaderPosition || findFirstCompletelyVisibleItemPosition() < 2)) {
                    changeHomeHeaderFooterVisibility(true)
                }
            }
        }
    }

    /**
     * 用于控制recommendHeader显示隐藏
     */
    private val mScrollListenerForRecommendHeader by lazy {

        // Created lazily once and returned by every genScrollListenerForRecommendHeader call, so
        // all lists it is added to share this state.
        object : RecyclerView.OnScrollListener() {
            var mDy: Int = 0
            var mScrollY: Int = 0
            var mArray: IntArray = intArrayOf(0, 0, 0, 0, 0)
            var mIndex: Int = 0
            val mScreenHeight = ScreenUtil.getScreenHeight(EvviDexApplication.instance())
            /**
             * Time of the last forced show or change; 0 means none since the last idle state.
             */
            var recyclerTopBlockTimeStamp: Long = 0

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == 0) {
                    recyclerTopBlockTimeStamp = 0
                    mScrollY = 0
                    mDy = 0
                    mIndex = 0
                    mArray.forEachIndexed { index, _ ->
                        mArray[index] = 0
                    }

                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                this.mDy = dy
                this.mScrollY += dy
                mArray[mIndex++ % mArray.size] = dy
                //以下缺陷：
                // 当在顶部时，由于手指滑动惯性（当手指离开屏幕后）可能触发顶部的UI弹出。所以这里，只要recyclerview触顶了，500ms内都不触发UI显示/隐藏逻辑。
                if (!recyclerView.canScrollVertically(-1)) {
                    Log.i("onScrolled_homeHeader", "show canScrollVertically")
                    recyclerTopBlockTimeStamp = System.currentTimeMillis()
                    changeRecommendHeaderVisibility(true)
                }
                // Debounce: after any change, scroll events within 500 ms are ignored. mScrollY
                // has already been added to above, so distance still accumulates during the
                // window.
                if (System.currentTimeMillis() - recyclerTopBlockTimeStamp <= 500) {
                    return
                }

                // A single event over 5 px decides at once: negative dy (toward the top) shows,
                // positive hides.
                if (dy < -5) {//上滑
                    Log.i("onScrolled_homeHeader", "show dy: $dy")
                    recyclerTopBlockTimeStamp = System.currentTimeMillis()
                    changeRecommendHeaderVisibility(true)
                } else if (dy > 5) {//下滑
                    Log.i("onScrolled_homeHeader", "dismiss dy: $dy")
                    recyclerTopBlockTimeStamp = System.currentTimeMillis()
                    changeRecommendHeaderVisibility(false)
                } else if (mScrollY <= -150) {//上滑
                    Log.i("onScrolled_homeHeader", "show mScrollY: $mScrollY")
                    recyclerTopBlockTimeStamp = System.currentTimeMillis()
                    mScrollY = 0
                    changeRecommendHeaderVisibility(true)
                } else if (mScrollY >= 150) {//下滑
                    Log.i("onScrolled_homeHeader", "dismiss mScrollY: $mScrollY")
                    recyclerTopBlockTimeStamp = System.currentTimeMillis()
                    mScrollY = 0
                    changeRecommendHeaderVisibility(false)
                }

            }
        }
    }

    /**
     * Returns the same lazy instance on every call.
     */
    protected fun genScrollListenerForRecommendHeader(): RecyclerView.OnScrollListener {
        return mScrollListenerForRecommendHeader
    }

    /**
     * Header and bottom tab always change together; subclasses may override to change this
     * pairing.
     */
    protected open fun changeHomeHeaderFooterVisibility(isVisible: Boolean) {
        EventBus.getDefault().post(HomeHeaderVisibleEvent(isVisible, false))
        //隐藏/显示底部tab
        EventBus.getDefault().post(MainTabVisibleEvent(isVisible))
    }

    protected fun changeRecommendHeaderVisibility(isVisible: Boolean) {
        EventBus.getDefault().post(RecommendHeaderVisibleEvent(isVisible))
    }

    fun changeHomeSearchViewVisibility(visible: Boolean) {
        EventBus.getDefault().post(HomeSearchViewVisibleEvent(visible))
    }

    /**
     * Returns the cache if set. Otherwise it checks the parent, or the grandparent when the parent
     * is a RecommendHomeTabFragment. That fragment must be an IHomeFragment and a BaseFragment
     * whose view is created. If not, null is returned without caching, so later calls try again.
     */
    protected fun getHeaderView(): IHomeHeaderView? {
        vHeaderView?.let { return it }

        var parentFragment: androidx.fragment.app.Fragment? = parentFragment
        if (parentFragment is RecommendHomeTabFragment) {
            parentFragment = getParentFragment()?.parentFragment
        }
        if (parentFragment != null && parentFragment is IHomeFragment && parentFragment is BaseFragment) {
            val fragment: BaseFragment = parentFragment
            if (fragment.isViewCreated()) {
                vHeaderView = (parentFragment as IHomeFragment).homeHeaderView()
                return vHeaderView
            }
        }
        return null
    }

    open fun getBodyRecyclerView(): RecyclerView? {
        return null
    }

    /**
     * With this default the home header hide branch never runs, and the show branch only needs a
     * negative recent sum.
     */
    protected open fun findFirstCompletelyVisibleItemPosition(): Int {
        //默认第一个可完整见的条目为第0个，子类需要时重写
        return 0
    }

    /**
     * Returns 0 only when a header is found and its translationY is exactly 0; a missing or
     * shifted header gives 1.
     */
    protected fun firstShowPos(): Int {
        val headerView = getHeaderView()
        return if (headerView == null || headerView.translationY() != 0f) 1 else 0
    }

    /**
     * Compared against each move step, not the whole drag, so a slow drag whose steps stay at or
     * under 20 px never posts.
     */
    private var scrollOffset = 20f//位移阈值。当手指滑动距离超过该值后，才判定不在原地移动
    /**
     * The first move only records a position, since down events are not handled. After that, a
     * mainly vertical step over 20 px shows the search view when the finger moves down and hides
     * it when the finger moves up. Example: (100,500) to (105,470) gives offsetY -30, so it hides.
     * It returns false so the view still gets the event.
     */
    protected val mScrollHideSearchViewTouchListener: View.OnTouchListener = object : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    // A real touch at exactly (0,0) also counts as no drag yet and only sets the
                    // start.
                    if (downX == 0f && downY == 0f) {
                        downX = event.rawX
                        downY = event.rawY
                    } else {
                        offsetX = event.rawX - downX
                        offsetY = event.rawY - downY
                        if (Math.abs(offsetY) > Math.abs(offsetX) && Math.abs(offsetY) > scrollOffset) {
                            if (offsetY > 0) {
                                EventBus.getDefault().post(HomeSearchViewVisibleEvent(true))
                            } else {
                                EventBus.getDefault().post(HomeSearchViewVisibleEvent(false))
                            }
                        }
                        downX = event.rawX
                        downY = event.rawY
                    }
                }
                // Cancel and up both clear the start point, so the next gesture begins with a
                // fresh first move.
                MotionEvent.ACTION_CANCEL -> {
                    downX = 0f
                    downY = 0f
                }
                MotionEvent.ACTION_UP -> {
                    downX = 0f
                    downY = 0f
                }
            }
            return false
        }

    }

    companion object {
        @JvmStatic
        fun deleteVideo(pageLifecycle: PageLifecycle, mDialogFactory: DialogFactory, videoCard: VideoCard) {
            VideoHttpAgent.deleteVideo(videoCard.vid, object : SimpleJsonResponseHandler() {
                override fun lifecycle(): PageLifecycle {
                    return pageLifecycle
                }

                override fun begin() {
                    mDialogFactory.showProgressDialog("正在删除", true)
                }

                override fun end(result: IResult) {
                    mDialogFactory.dissProgressDialog()
                }

                override fun success() {
                    ToastUtils.show("视频删除成功")
                    EventBus.getDefault().post(BlogDeleteEvent(videoCard.vid, "video"))
                }
            })
        }
    }

}
