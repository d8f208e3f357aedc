/*
 * Hosts the home page's channel pager: a ViewPager of child channel fragments with a header tab
 * strip bound to it. The list of channels lives in mTabList. It is filled from cached settings in
 * firstLoad or replaced by a channel-change event, and inflateHomePage then rebuilds the adapter
 * titles, the header tabs, the selected page, the page-change listener and the log helper. The
 * view lookups in initViews must run before inflateHomePage, because that method uses the lateinit
 * pager and header. EventBus handlers, registered in onViewCreated and unregistered in onDestroy,
 * switch pages and show or hide the header through delayed messages on mMainHandler; back presses,
 * reloads and visibility changes are passed to the child at the current page.
 */
package com.ss.android.evvidex.main.controller_v2

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.eventbus.PhotoUpLoadProgressEvent
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.applog.ViewPagerLogHelper
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.eventbus.RecommendHeaderVisibleEvent
import com.ss.android.evvidex.common.fragment.BaseHomeFragment
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.video.view.VideoPlayerView
import com.ss.android.evvidex.common.view.tablayout.TabModel
import com.ss.android.evvidex.feed.controller.BaseFeedListFragment
import com.ss.android.evvidex.feed.controller.BaseRecommendFragment
import com.ss.android.evvidex.feed.controller.FollowFragment
import com.ss.android.evvidex.main.channel.EditRecommendChannelEvent
import com.ss.android.evvidex.main.channel.RecommendChannelChangeEvent
import com.ss.android.evvidex.main.channel.SwitchRecommendChannelEvent
import com.ss.android.evvidex.main.controller.HorizontalVideoChildCompatViewPager
import com.ss.android.evvidex.main.controller.MainConsts
import com.ss.android.evvidex.main.model.CheckNavigationEvent
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.main.model.RecommendHomeTabPagerAdapter
import com.ss.android.evvidex.main.view.RecommendHomeHeaderView
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.video.common.BaseVideoFragment
import com.ss.android.evvidex.video.controller.BaseVideoFlowFragment

import de.greenrobot.event.EventBus

import platform.android.extension.setVisible
import platform.util.action.Action0

/**
 * Implements WeakHandler.IHandler so messages sent to mMainHandler are delivered to handleMsg.
 */
class RecommendHomeTabFragment : BaseHomeFragment(), WeakHandler.IHandler {
    /**
     * Passed to the adapter constructor in initViews.
     */
    private var mHotPostFirstId = ""
    /**
     * Set by make() as a plain field rather than in the arguments bundle, then copied onto the
     * "recommend" channel in firstLoad.
     */
    private var mFirstPostId = ""
    /**
     * Channels in pager order, so a pager position is also an index into this list; lookups by
     * name go through MainConsts.mapHomeIndex.
     */
    private val mTabList = ArrayList<HomeTabModel>()
    private lateinit var mHeaderView: RecommendHomeHeaderView
    private lateinit var mViewPager: HorizontalVideoChildCompatViewPager
    /**
     * Created in initViews with the child fragment manager, so every page is a child fragment of
     * this one.
     */
    private var mHomePagerAdapter: RecommendHomeTabPagerAdapter? = null
    private var mViewPagerListener: ViewPager.OnPageChangeListener? = null
    private var vpLogHelper: ViewPagerLogHelper? = null
    private var mIsViewMove = false
    /**
     * Name of the selected channel, used for index lookups in reLoad and inflateHomePage and for
     * the "newfilm"/"recommend" checks on upload events.
     */
    private var mCurrentPageTabName: String = "recommend"// tab 名字
    /**
     * Holds the refer set by onPageChanged; a page selected through the pager listener clears it.
     */
    private var mEnterFrom: String = ""

    /**
     * Bound to the main looper, so header show and hide messages run on the UI thread.
     */
    private val mMainHandler: Handler = WeakHandler(Looper.getMainLooper(), this)
    /**
     * Set at the start of inflateHomePage, even when the tab list turns out to be empty.
     */
    private var mHomeInit = false

    fun getCurrentRecyclerView():RecyclerView? {
        // Returns null when the adapter does not exist yet or has no fragment at the current
        // position; in the when, the first matching type wins.
        val fragment = mHomePagerAdapter?.getFragment(mViewPager.currentItem) ?: return null

        return when (fragment) {
            is BaseRecommendFragment -> fragment.mRecyclerView
            is BaseVideoFlowFragment -> fragment.mRecyclerView
            is FollowFragment -> fragment.mListView
            is BaseVideoFragment -> fragment.recyclerView
            is BaseFeedListFragment<*> -> fragment.mRecyclerView
            else -> null
        }
    }

    fun getPlayerView(): VideoPlayerView? {
        // Same lookup as getCurrentRecyclerView, but a BaseFeedListFragment page falls to the else
        // branch and yields null.
        val fragment = mHomePagerAdapter?.getFragment(mViewPager.currentItem) ?: return null

        return when (fragment) {
            is BaseRecommendFragment -> fragment.mVideoPlayerView
            is BaseVideoFlowFragment -> fragment.mPlayerView
            is FollowFragment -> fragment.mVideoPlayerView
            is BaseVideoFragment -> fragment.mPlayerView
            else -> null
        }
    }

    companion object {
        private const val MSG_WHAT_SHOW_HEADER_TAB = 10001
        private const val MSG_WHAT_HIDE_HEADER_TAB = 10002

        @JvmStatic
        fun make(pageRefer: PageRefer, firstPostId: String): RecommendHomeTabFragment {
            val fragment = RecommendHomeTabFragment()
            // The arguments carry only the page refer; the first post id travels in mFirstPostId.
            val bundle: Bundle = pageRefer.newBundle()
            fragment.arguments = bundle
            fragment.mFirstPostId = firstPostId
            return fragment
        }
    }


    /**
     * This uses the cached channel selection. With no selected channels, the pager stays unbuilt.
     * The first post id given to make() goes to the recommend channel.
     */
    override fun firstLoad() {
        val homeNavigateModel = AppSettingManager.instance().homeNavigateModelV2
        val navigateModels = homeNavigateModel.selected
        // With an empty cached selection, the pager stays without an adapter until a
        // RecommendChannelChangeEvent supplies channels.
        if (navigateModels.isNotEmpty()) {
            // Only the first channel of type "recommend" receives the id; if no channel has that
            // type, the id is dropped.
            navigateModels.firstOrNull { it.type == "recommend" }?.firstPostId = mFirstPostId
            mTabList.addAll(navigateModels)
            // isFromCache = true, so no CheckNavigationEvent is posted for this build.
            inflateHomePage(true)
        }
    }

    //获取当前页面的名称
    override val pageName: String get() {
        // Empty string when the adapter has not been created.
        return mHomePagerAdapter?.getCurrentFragmentPageName() ?: ""
    }

    override fun onBackPressed(): Boolean {
        val fragment = mHomePagerAdapter?.getFragment(mViewPager.currentItem)
        // The back press is passed down only if the current child can handle it and is still
        // attached; otherwise false lets the caller handle it.
        if (fragment != null && fragment is BackHandledFragment) {
            if (fragment.activity != null) {
                return fragment.onBackPressed()
            }
        }
        return false
    }


    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Also hides the whole root view whenever the menu is not visible.
        view?.setVisible(menuVisible)
    }

    private fun onPageChanged(tagName: String) {
        // A name that is not found falls back to page 0, so this needs a non-empty mTabList.
        var currentIdx = MainConsts.mapHomeIndex(tagName, mTabList)
        if (currentIdx < 0) {
            currentIdx = 0
        }
        mCurrentPageTabName = mTabList[currentIdx].name
        mViewPager.setCurrentItem(currentIdx, true)
        val refer = pageRefer
        // Only a non-empty refer replaces mEnterFrom and is passed to updateRefer.
        if (refer.length > 0) {
            mEnterFrom = refer
            updateRefer(refer)
        }
    }

    override fun setUserVisible(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isViewCreated) {
            return
        }
        // Visibility is passed only to the current page's child, and only when both this view and
        // the child's view exist.
        val currentItemFragment = mHomePagerAdapter?.getFragment(mViewPager.currentItem)
        if (currentItemFragment != null && currentItemFragment is BaseHomeFragment && currentItemFragment.isViewCreated()) {
            currentItemFragment.setUserVisible(isVisibleToUser)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isViewCreated) {
            return
        }
        // Same forwarding as setUserVisible, for the framework visibility hint.
        val currentItemFragment = mHomePagerAdapter?.getFragment(mViewPager.currentItem)
        if (currentItemFragment != null && currentItemFragment is BaseHomeFragment && currentItemFragment.isViewCreated()) {
            currentItemFragment.setUserVisible(isVisibleToUser)
        }
    }


    override fun handleMsg(msg: Message?) {
        // A null message matches neither code and is ignored.
        if (msg?.what == MSG_WHAT_SHOW_HEADER_TAB) {
            mHeaderView.setVisibleState(true, null)
        } else if (msg?.what == MSG_WHAT_HIDE_HEADER_TAB) {
            mHeaderView.setVisibleState(false, null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run before onBindActions, which sets a click action on mHeaderView.
        initViews(view)
        onBindActions()
        // The isRegistered check keeps a repeat onViewCreated from registering this object with
        // EventBus a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun reLoad(topPostId: String, position: String) {
        // The header is asked to show even when no matching page is found below.
        EventBus.getDefault().post(RecommendHeaderVisibleEvent(true))
        // The reload target is found by channel name, not by the pager's current item.
        val index = MainConsts.mapHomeIndex(mCurrentPageTabName, mTabList)
        if (index == -1) return
        val fragment = mHomePagerAdapter?.getFragment(index)
        if (fragment != null && fragment is BaseHomeFragment) {
            fragment.reLoad(topPostId, position)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun initViews(rootView: View) {
        mHeaderView = rootView.findViewById<RecommendHomeHeaderView>(R.id.view_home_tab_recommend_header)
        mViewPager = rootView.findViewById<HorizontalVideoChildCompatViewPager>(R.id.view_home_tab_recommend_viewpager)
        mViewPager.logTag = "RecommendHomeTabFragment"
        val fm = childFragmentManager
        mHomePagerAdapter = RecommendHomeTabPagerAdapter(fm, this, mHotPostFirstId)
    }

    private fun onBindActions() {
        // The click posts the header's y position in the window (location[1]) and the current
        // channel name with the edit request.
        mHeaderView.tagMoreClickAction = Action0 {
            val location = IntArray(2)
            mHeaderView.getLocationInWindow(location)
            val event =
                EditRecommendChannelEvent(
                    true,
                    location[1],
                    currentChannel = mCurrentPageTabName
                )
            EventBus.getDefault().post(event)
        }

    }

    /**
     * isFromCache skips the navigation check, changeChannel re-picks the default tab, and
     * excludeLogFacade suppresses the first tab log.
     */
    private fun inflateHomePage(
        isFromCache: Boolean,
        changeChannel: Boolean = true,
        excludeLogFacade: Boolean = false
    ) {
        mHomeInit = true
        val tabSize = mTabList.size
        // mHomeInit is already true here, even if the method returns early.
        if (tabSize <= 0) return

        if (excludeLogFacade) {
            //重置页面日志，并跳过一次上报
            vpLogHelper?.apply {
                // The old helper is reset and told to skip its next report; the new helper created
                // below gets the same flag.
                reset()
                disableOnce = true
            }
        }

        // Titles are set before the adapter is reassigned, so the pager reads the new page count.
        mHomePagerAdapter?.setTitles(mTabList)
        mViewPager.adapter = mHomePagerAdapter
        if (changeChannel) {
            // Picks the first channel flagged default; with none, it falls back to the fixed name
            // literal below.
            mCurrentPageTabName = mTabList.firstOrNull { it.default }?.name ?: ""
            if (mCurrentPageTabName.isBlank()) {
                mCurrentPageTabName = "推荐"
            }
        }
        // Copies only name, type and red-dot flag into the header's tab models.
        val list = mTabList.map {
            TabModel().apply {
                name = it.name
                type = it.type
                isRedDot = it.isRedDot
            }
        }
        mHeaderView.setupWithViewPager(
            viewPager = mViewPager,
            tabModelList = ArrayList(list)
        )
        // Removing the previous listener keeps repeated rebuilds from stacking listeners.
        mViewPagerListener?.let { mViewPager.removeOnPageChangeListener(it) }
        // An unknown name gives -1, which is raised to 0; because tabSize > 0, index is always
        // valid for mTabList.
        val index = MainConsts.mapHomeIndex(mCurrentPageTabName, mTabList).coerceAtLeast(0)
        // The listener is not attached yet, so this jump does not trigger onPageSelected; the tab
        // log call below covers it instead.
        mViewPager.setCurrentItem(index)
        if (!excludeLogFacade) {
            LogFacade.topTabClick(mTabList[index].name)
        }
        mViewPagerListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(pos: Int, posOffset: Float, posOffsetPx: Int) {}
            override fun onPageSelected(pos: Int) {
                mEnterFrom = ""
                // The bounds check guards against a position reported outside the current tab
                // list.
                if (mTabList.size > pos) {
                    mCurrentPageTabName = mTabList[pos].name
                    LogFacade.topTabClick(mCurrentPageTabName)
                }
                mHomePagerAdapter?.getFragment(pos)?.run {
                    // Inside run, this is the selected child fragment, so resetSelectedFragment is
                    // called on that child.
                    if (this is BackHandledFragment) {
                        resetSelectedFragment()
                    }
                    mIsViewMove = true
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        }
        mViewPagerListener?.run { mViewPager.addOnPageChangeListener(this) }
        mHomePagerAdapter?.run {
            // A new log helper wraps the adapter on every rebuild and replaces the previous one.
            vpLogHelper = ViewPagerLogHelper(this)
        }
        if (excludeLogFacade) {
            // The non-null assertion relies on mHomePagerAdapter existing, which initViews
            // ensures.
            vpLogHelper!!.disableOnce = true
        }
        if (!isFromCache) {
            // Posted to the next main-loop turn so the event goes out after the header has been
            // set up; it marks only the top bar as ready.
            mMainHandler.post {
                EventBus.getDefault().post(
                    CheckNavigationEvent(
                        isTopReady = true,
                        isBottomReady = false,
                        where = "HomeHeaderView"
                    )
                )
            }
        }
    }

    fun onEventMainThread(event: RecommendHeaderVisibleEvent) {
        // Cancels the pending opposite message and schedules this one 30 ms later, so for hide
        // then show within 30 ms only show runs.
        if (event.isViewVisible) {
            mMainHandler.removeMessages(MSG_WHAT_HIDE_HEADER_TAB)
            mMainHandler.sendEmptyMessageDelayed(MSG_WHAT_SHOW_HEADER_TAB, 30)
        } else {
            mMainHandler.removeMessages(MSG_WHAT_SHOW_HEADER_TAB)
            mMainHandler.sendEmptyMessageDelayed(MSG_WHAT_HIDE_HEADER_TAB, 30)
        }
    }

    fun onEventMainThread(event: RecommendChannelChangeEvent) {
        //推荐频道response数据变更
        if (event.channelModel.selected.isNotEmpty()) {
            mTabList.clear()
            mTabList.addAll(event.channelModel.selected)
            if (!event.originSelected.isNullOrBlank()) {
                val tab =
                    mTabList.firstOrNull { it.name == event.originSelected }
                if (tab != null) {
                    // The previously selected channel still exists, so changeChannel = false keeps
                    // it selected after the rebuild.
                    mCurrentPageTabName = event.originSelected
                    inflateHomePage(
                        isFromCache = false,
                        changeChannel = false,
                        excludeLogFacade = true
                    )
                } else {
                    // The previous channel was removed, so the name is cleared and the default
                    // changeChannel picks the default tab.
                    mCurrentPageTabName = ""
                    inflateHomePage(
                        isFromCache = false,
                        excludeLogFacade = true
                    )
                }
            }
        }
    }


    fun onEventMainThread(event: SwitchRecommendChannelEvent) {
        //点击切换频道
        val position = MainConsts.mapHomeIndex(event.channel.name, mTabList)
        mViewPager.setCurrentItem(position)
        // Set after setCurrentItem, so it overrides the name that onPageSelected took from
        // mTabList.
        mCurrentPageTabName = event.channel.name
    }


    fun onEventMainThread(progressEvent: PhotoUpLoadProgressEvent) {
        // Beat videos switch to the "newfilm" channel and other uploads to "recommend", unless
        // that channel is already selected.
        if (progressEvent.isBeatVideo) {
            if (mCurrentPageTabName != "newfilm") {
                onPageChanged("newfilm")
            }
        }
        else {
            if (mCurrentPageTabName != "recommend") {
                onPageChanged("recommend")
            }
        }
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so no events reach this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_home_tab_recommend
}
