/*
 * Hosts the home screen: a header view with a tab strip, a view pager whose pages come from
 * HomePagerAdapterV2, a red packet view and a live header. The tab list mTabList is the shared
 * state. It is filled from cached settings in onViewCreated, from the network through
 * onLoadNavigateTabs, or from a channel edit event, and each path then calls inflateHomePage to
 * rebind the adapter, header and page listener. Tab bubbles wait for three flags: live data
 * loaded, tab data not from cache, and no user movement. EventBus, socket and live-manager
 * listeners are registered in onViewCreated and removed in onDestroy.
 */
package com.ss.android.evvidex.main.controller_v2

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.account.model.PersonalProtectRecommendChangeEvent
import com.ss.android.evvidex.antcertificate.AntCertificateUtils
import com.ss.android.evvidex.comment.eventbus.PhotoUpLoadProgressEvent
import com.ss.android.evvidex.common.app.AccountGalleryInfo
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.applog.AuthorizeLogHelper
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.applog.ViewPagerLogHelper
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.bubble.TCTriangleBubbleWrapper
import com.ss.android.evvidex.common.dialog.controller.RedPacketCloseDialogFragment
import com.ss.android.evvidex.common.eventbus.HomeSearchViewVisibleEvent
import com.ss.android.evvidex.common.eventbus.RecommendHeaderVisibleEvent
import com.ss.android.evvidex.common.fragment.BaseHomeFragment
import com.ss.android.evvidex.common.security.AESUtil
import com.ss.android.evvidex.common.util.DataUtil
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.common.view.tablayout.TabModel
import com.ss.android.evvidex.feed.model.GotoWallPaperTagEvent
import com.ss.android.evvidex.find.controller.SearchActivity
import com.ss.android.evvidex.main.channel.EditRecommendChannelEvent
import com.ss.android.evvidex.main.channel.HomeChannelChangeV2Event
import com.ss.android.evvidex.main.controller.HorizontalVideoChildCompatViewPager
import com.ss.android.evvidex.main.controller.HotPostEvent
import com.ss.android.evvidex.main.controller.IMainActivityFragment
import com.ss.android.evvidex.main.controller.MainConsts
import com.ss.android.evvidex.main.live.HomeLiveHeaderView
import com.ss.android.evvidex.main.live.HomeLiveManager
import com.ss.android.evvidex.main.live.LiveEntryResponse
import com.ss.android.evvidex.main.model.CheckNavigationEvent
import com.ss.android.evvidex.main.model.HomeFollowModel
import com.ss.android.evvidex.main.model.HomeHttpAgent
import com.ss.android.evvidex.main.model.HomePagerAdapterV2
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.main.model.MainHttpAgent
import com.ss.android.evvidex.main.model.NewMoneyRewardEvent
import com.ss.android.evvidex.main.model.RedPacketChangeEvent
import com.ss.android.evvidex.main.view.HomeHeaderViewV2
import com.ss.android.evvidex.main.view.IHomeHeaderView
import com.ss.android.evvidex.main.view.MainRedPacketView
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.video.home.VideoHomeFragment
import com.ss.android.evvidex.wallpaper.controller.FeedWallpaperFragment
import de.greenrobot.event.EventBus
import java.lang.reflect.Field
import platform.android.extension.bind
import platform.android.extension.unsafeBind
import platform.android.extension.fillStatusBarColor
import platform.android.extension.setVisible
import platform.android.util.ImmersedStatusBarHelper
import platform.android.util.ToastUtils
import platform.http.responsehandler.JsonSecureResponseHandler
import platform.http.responsehandler.WebSocketBooleanHandler
import platform.http.responsehandler.WebSocketJsonHandler
import platform.http.result.IResult
import platform.util.action.Action0
import websocket.WebSocketAgent

/**
 * Implements WeakHandler.IHandler so the delayed header messages sent through mMainHandler come
 * back to handleMsg.
 */
class HomeFragmentV2 : BackHandledFragment(), IMainActivityFragment, IHomeFragment, WeakHandler.IHandler {

    /**
     * 本地保存的Tab数据
     */
    private val mTabList: ArrayList<HomeTabModel> = ArrayList()
    private lateinit var mViewPager: HorizontalVideoChildCompatViewPager
    internal lateinit var mHeaderView: HomeHeaderViewV2
    internal lateinit var mMainRedPacketView: MainRedPacketView
    private var mHomePagerAdapter: HomePagerAdapterV2? = null

    /**
     * log
     */
    private var vpLogHelper: ViewPagerLogHelper? = null
    /**
     * Kept so inflateHomePage can remove the previous listener before adding a new one; without
     * this, every re-inflate would add another listener and log each page change again.
     */
    private var mViewPagerListener: ViewPager.OnPageChangeListener? = null

    /**
     * Bound to the main looper, so header animations, bubbles and navigation checks posted here
     * run on the UI thread.
     */
    private val mMainHandler = WeakHandler(Looper.getMainLooper(), this)

    private var mHomeInit: Boolean = false
    private var resumeTimestamp: Long = System.currentTimeMillis()

    /**
     * Name of the selected tab, used with MainConsts.mapHomeIndex to find the pager position.
     * onCreate overwrites it from the arguments, with an empty string when the key is absent.
     */
    private var mCurrentPageTabName: String = "recommend"
    /**
     * Written into the matching tab's firstPostId on each network tab load; empty means no
     * override.
     */
    private var mTopPostId: String = ""
    /**
     * Passed to the adapter constructor; HotPostEvent later replaces the adapter's copy directly.
     */
    private var mHotPostFirstId: String = ""

    companion object {
        const val TAB_BUBBLE_TAG: String = "TabBubble"
        /**
         * The show and hide pairs trigger the same header animation in handleMsg; the separate
         * codes let the search-view handler cancel only its own pending messages.
         */
        private const val MSG_WHAT_SHOW_HEADER_TAB: Int = 10001
        private const val MSG_WHAT_HIDE_HEADER_TAB: Int = 10002
        private const val MSG_WHAT_SHOW_HOME_SEARCH_VIEW: Int = 10003
        private const val MSG_WHAT_HIDE_HOME_SEARCH_VIEW: Int = 10004
        private const val KEY_TAB_PAGE_NAME: String = "tab_page_name"
        private const val KEY_TOP_POST_ID: String = "top_post_id"
        private const val KEY_HOT_POST_FIRST_ID: String = "hot_post_first_id"

        @JvmStatic
        fun make(pageRefer: PageRefer, tabPageName: String, firstPostId: String?, hotPostId: String?): HomeFragmentV2 {
            val fragment = HomeFragmentV2()
            fragment.arguments = pageRefer.newBundle().also {
                it.putString(KEY_TAB_PAGE_NAME, tabPageName)
                it.putString(KEY_TOP_POST_ID, firstPostId)
                it.putString(KEY_HOT_POST_FIRST_ID, hotPostId)
            }
            return fragment
        }
    }

    override val pageName: String get() {
        // Reads the current page's name from the adapter, or an empty string before the adapter
        // exists.
        return mHomePagerAdapter?.getCurrentFragmentPageName() ?: ""
    }

    /**
     * Both show codes start the header animation with true and both hide codes with false; a null
     * message or unknown code does nothing.
     */
    override fun handleMsg(msg: Message?) {
        when (msg?.what) {
            MSG_WHAT_SHOW_HEADER_TAB, MSG_WHAT_SHOW_HOME_SEARCH_VIEW -> {
                mHeaderView.startAnimation(true, null)
            }
            MSG_WHAT_HIDE_HEADER_TAB, MSG_WHAT_HIDE_HOME_SEARCH_VIEW -> {
                mHeaderView.startAnimation(false, null)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mCurrentPageTabName = it.getString(KEY_TAB_PAGE_NAME) ?: ""
            mTopPostId = it.getString(KEY_TOP_POST_ID) ?: ""
            mHotPostFirstId = it.getString(KEY_HOT_POST_FIRST_ID) ?: ""
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_home_v2

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run first because onBindActions sets actions on mHeaderView and
        // mMainRedPacketView, which it assigns.
        initViews(view)
        onBindActions()
        // 首次进入默认使用本地的数据进行展示
        val fixed = AppSettingManager.instance().homeNavigateModelV2.fixed
        // The cached tabs are inflated with isFromCache = true, so no navigation check or bubble
        // is scheduled until network data arrives.
        if (fixed.isNotEmpty()) {
            mTabList.addAll(fixed)
            inflateHomePage(true)
        }
        // The check keeps a recreated view from registering the same subscriber a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        WebSocketAgent.instance.registerMessageListener(mHomeLiveSocket)
        WebSocketAgent.instance.registerMessageListener(mHomeFollowCountSocket)
        HomeLiveManager.instance.registerResponseListener(mLiveResponseListener)
        // The response reaches mLiveResponseListener, which was registered just above.
        HomeLiveManager.instance.request()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to every child fragment, whether or not it started the request.
        childFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        // Undoes each registration made in onViewCreated.
        EventBus.getDefault().unregister(this)
        WebSocketAgent.instance.unregisterMessageListener(mHomeLiveSocket)
        WebSocketAgent.instance.unregisterMessageListener(mHomeFollowCountSocket)
        HomeLiveManager.instance.unregisterResponseListener(mLiveResponseListener)
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        //此处反射手动销毁 mChildFragmentManager
        val fieldChildFragmentManager: Field?
        try {
            // Sets the platform Fragment's private mChildFragmentManager field to null on this
            // instance by reflection. If the field is missing or not accessible, the exception is
            // swallowed and nothing changes.
            fieldChildFragmentManager = Fragment::class.java.getDeclaredField("mChildFragmentManager")
            fieldChildFragmentManager.isAccessible = true
            fieldChildFragmentManager[this] = null
        } catch (e: NoSuchFieldException) {
        } catch (e: IllegalAccessException) {
        }
    }

    override fun onMainActivityResume(enterFrom: String) {
        // Red packet visibility is recomputed because the current page may be a wallpaper or video
        // page, where it is hidden.
        updateMainRedPacketVisibility()
        if (vpLogHelper != null) {
            vpLogHelper!!.onResume()
        }
        resumeTimestamp = System.currentTimeMillis()
    }

    override fun onMainActivityPause(enterFrom: String) {
        mMainRedPacketView.showTextView(false)
        // If updateVpLogHelperEnableState(false) was called, this pause is not logged and logging
        // is re-enabled, so exactly one pause is skipped.
        if (mIsVpLogHelperEnabled) {
            if (vpLogHelper != null) {
                vpLogHelper!!.onPause()
            }
        } else {
            mIsVpLogHelperEnabled = true
        }
    }

    /**
     * Requests the navigation tabs from the network on first load; the cached tabs shown in
     * onViewCreated are replaced when the reply arrives.
     */
    override fun firstLoad() {
        onLoadNavigateTabs()
    }

    fun onEventMainThread(event: HomeChannelChangeV2Event) {
        // Only acts when the new channel model has tabs and names the previously selected tab;
        // otherwise mTabList is left untouched.
        if (event.channelModel.fixed.isNotEmpty()) {
            mTabList.clear()
            mTabList.addAll(event.channelModel.fixed)
            if (event.originSelected.isNotBlank()) {
                val targetItem = mTabList.firstOrNull {
                    it.name == event.originSelected
                }
                // If the old tab was removed, the name is cleared and changeChannel stays true, so
                // inflateHomePage picks the default tab. If it still exists, the selection is
                // kept. Both paths skip the tab-click log.
                if (targetItem == null) {
                    mCurrentPageTabName = ""
                    inflateHomePage(false, excludeLogFacade = true)
                } else {
                    mCurrentPageTabName = event.originSelected
                    inflateHomePage(false, changeChannel = false, excludeLogFacade = true)
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Delegates back handling to the visible page if it handles back itself and is still
        // attached; otherwise reports the event as unhandled.
        val currentFragment: Fragment? = mHomePagerAdapter?.getFragment(mViewPager.currentItem)
        if (currentFragment != null && currentFragment is BackHandledFragment && currentFragment.activity != null) {
            return currentFragment.onBackPressed()
        }
        return false
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Shows or hides the whole root view together with the menu visibility.
        this.view?.setVisible(menuVisible)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only forwards visibility to the current page once both this view and the page's view
        // exist.
        if (!isViewCreated) return
        val currentFragment: Fragment? = mHomePagerAdapter?.getFragment(mViewPager.currentItem)
        if (currentFragment is BaseHomeFragment) {
            if (currentFragment.isViewCreated) {
                currentFragment.setUserVisible(isVisibleToUser)
            }
        }
    }

    override fun updateRefer(refer: String?) {
        super.updateRefer(refer)
        // Empty or null refer strings are ignored; otherwise the log helper's enter-from and every
        // child BaseFragment get the new refer.
        if (!TextUtils.isEmpty(refer)) {
            vpLogHelper?.cEnterFrom = refer!!
            if (isViewCreated) {
                childFragmentManager.fragments.forEach {
                    if (it is BaseFragment) {
                        it.updateRefer(refer)
                    }
                }
            }
        }
    }

    override fun refreshPage(pTopPostId: String, position: String) {
        // The page is found by the stored tab name, not by the pager's current item; an unknown
        // name means no reload.
        val tabPosition = MainConsts.mapHomeIndex(mCurrentPageTabName, mTabList)
        if (tabPosition == -1) return
        var currentFragment: Fragment? = mHomePagerAdapter?.getFragment(tabPosition)
        if (currentFragment is BaseHomeFragment) {
            currentFragment.reLoad(pTopPostId, position)
        }
    }

    override fun onPageChanged(tagName: String) {
        val tabPosition = MainConsts.mapHomeIndex(tagName, mTabList)
        if (tabPosition != -1) {
            // Stores the list's own name for the matched tab rather than the name passed in.
            mCurrentPageTabName = mTabList[tabPosition].name
            mViewPager.setCurrentItem(tabPosition, true)
            // Must follow setCurrentItem. When the page changes, the listener's onPageSelected
            // runs inside that call and clears mEnterFrom, so setting it earlier would be lost.
            if (pageRefer.isNotEmpty()) {
                mEnterFrom = pageRefer
                updateRefer(pageRefer)
            }
        }
    }

    override fun updateVpLogHelperEnableState(enable: Boolean) {
        // Read by onMainActivityPause; false makes the next pause skip logging once.
        mIsVpLogHelperEnabled = enable
    }

    override fun tryGetMainPacketLocation(): IntArray? {
        // Returns null while the red packet view is hidden, so callers get a location only for a
        // visible view.
        if (mMainRedPacketView.visibility != View.VISIBLE) {
            return null
        }
        return mMainRedPacketView.location
    }

    override fun homeHeaderView(): IHomeHeaderView {
        return mHeaderView
    }

    override fun tabList(): ArrayList<HomeTabModel> {
        return mTabList
    }

    private fun initViews(rootView: View) {
        mHeaderView = rootView.findViewById(R.id.v_home_header)
        mViewPager = rootView.findViewById(R.id.home_viewpager)
        // Keeps one page on each side of the current page alive.
        mViewPager.offscreenPageLimit = 1
        mViewPager.logTag = "HomeFragmentV2"
        mMainRedPacketView = rootView.findViewById(R.id.home_money_layout)
        // Initial visibility follows the setting or the testing override; later updates go through
        // updateMainRedPacketVisibility.
        mMainRedPacketView.setVisible(AppSettingConsts.redPacketVisible || TestingEnvManager.isBubbleAlways())
        mMainRedPacketView.loadIcon(this)
        // Pages are created in childFragmentManager, which is why results, refer updates and back
        // presses are routed to child fragments.
        mHomePagerAdapter = HomePagerAdapterV2(childFragmentManager, this, mHotPostFirstId)
        if (mLiveHeaderView != null) {
            mLiveHeaderView
                .mFinishLoadLiveDataAction = Action0 {
                mIsLiveDataGet = true
                showTabBubble()
                showCustomBubble()
            }
        }
        if (mLiveHeaderView != null) {
            mLiveHeaderView.initLiveHeader(this)
        }
    }

    private val mLiveResponseListener: HomeLiveManager.LiveResponseListener by lazy {
        object : HomeLiveManager.LiveResponseListener {

            /**
             * Passes each live entry response straight to the live header view.
             */
            override fun onResponse(response: LiveEntryResponse) {
                if (mLiveHeaderView != null) {
                    mLiveHeaderView.updateByResponse(response)
                }
            }
        }
    }

    /**
     * Bubble gate flags. Live data loaded, tab data replaced by network data, and whether the user
     * has slid the tabs, changed page or scrolled the search view away. Bubbles show only while
     * the first two are true and the third is false.
     */
    private var mIsLiveDataGet: Boolean = false
    private var mIsTabDataFromCache: Boolean = true
    private var mIsViewMove: Boolean = false

    private fun onBindActions() {
        // Any tab strip slide counts as movement and blocks later bubbles.
        mHeaderView.tlvTabLayoutSlideAction = platform.util.action.Action0 {
            mIsViewMove = true
        }
        mHeaderView.searchClickAction = platform.util.action.Action0 {
            // Opens search, then replaces the activity transition with this fragment's enter
            // animation and a fixed exit animation.
            startActivity(SearchActivity.makeIntent(requireContext(), this))
            activity?.let {
                it.overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop)
            }
        }
        mHeaderView.providePhotoClickAction = platform.util.action.Action0 {
            ButtonClickLogHelper.clickPhotoSell(pageName, pageRefer)
            activity?.let {
                // The gallery request is only made after a successful login check; a failed check
                // does nothing.
                TCLoginDelegate.checkLogin(this) { login ->
                    if (login) {
                        MainHttpAgent.getPhotoGalleryUserInfo(object : JsonSecureResponseHandler<AccountGalleryInfo>(
                            AppSettingManager.instance().isSensitiveInfoEncrypted) {
                            override fun decrypt(data: AccountGalleryInfo): AccountGalleryInfo? {
                                // An empty mobile number passes through unchanged. A non-empty one
                                // is AES-decrypted and kept only if it is a valid phone number;
                                // otherwise decrypt returns null.
                                if (data.userInfo.mobileNumber.isNotEmpty()) {
                                    val realString = AESUtil.decryptMessage(data.userInfo.mobileNumber, AESUtil.getEvvidexPassword())
                                    if (realString != null && DataUtil.isPhoneNumberValid(realString)) {
                                        data.userInfo.mobileNumber = realString
                                    } else {
                                        return null
                                    }
                                }
                                return data
                            }

                            override fun onDecryptSuccess(data: AccountGalleryInfo) {
                                AuthorizeLogHelper.clickAuthorizeInto(data.authorized)
                                // Authorized users go to the certificate status review page and
                                // others to the photo intro page; in both cases the account's
                                // gallery info is then updated.
                                if (data.authorized) {
                                    AntCertificateUtils.gotoAllCertificateStatusReviewActivity(it, pageName, AccountManager.instance().userId)
                                } else {
                                    AntCertificateUtils.gotoProvidePhotoIntroPage(it, pageName)
                                }
                                AccountManager.instance().modifyPhotoGalleryInfo(data)
                            }

                            override fun onDecryptFailed() {
                                ToastUtils.show("数据请求失败")
                            }

                            override fun end(iResult: IResult) {
                                super.end(iResult)
                                // Adds a no-network toast on top of the base handler's end
                                // processing.
                                if (iResult.type() == IResult.NETWORK_FAILED) {
                                    ToastUtils.show("没有网络了，请稍候重试")
                                }
                            }
                        })
                    }
                }
            }
        }
        mMainRedPacketView.redPacketViewCloseClick = platform.util.action.Action0 {
            // Expands a collapsed red packet icon before logging the click and asking for
            // confirmation to close it.
            if (mMainRedPacketView.collapseState) {
                mMainRedPacketView.collapseIcon(false)
            }
            ButtonClickLogHelper.clickRedPacket(-1, pageName, pageRefer)
            mDialogFactory.showRedPacketCloseDialog(mRedPacketConfirmDialogFragmentListener)
        }
    }

    private var mIsVpLogHelperEnabled = true

    /**
     * 展示首页Tab信息，并加载第一次展示的内容
     */
    private fun inflateHomePage(isFromCache: Boolean, changeChannel: Boolean = true, excludeLogFacade: Boolean = false) {
        // Set before the empty check, so it is true even when there are no tabs to show.
        mHomeInit = true
        if (mTabList.size <= 0) return
        // Resets the old log helper and suppresses its next log before it is replaced below.
        if (excludeLogFacade) {
            vpLogHelper?.reset()
            vpLogHelper?.disableOnce = true
        }
        mHomePagerAdapter?.apply {
            // Rebinding the adapter with the refreshed list rebuilds the pages for the new tabs.
            titles = mTabList
        }
        mViewPager.adapter = mHomePagerAdapter
        if (changeChannel) {
            // Chooses the tab flagged default, falling back to a fixed name when none is. For
            // example, tabs follow and hot with hot flagged select hot; with no flag set, the
            // fallback name is used.
            mCurrentPageTabName = mTabList.firstOrNull {
                it.default
            }?.name ?: ""
            if (mCurrentPageTabName.isBlank()) {
                mCurrentPageTabName = "推荐"
            }
        }
        // Copies name, type, red dot and bubble into TabModel objects for the header's tab strip.
        val titles = ArrayList<TabModel>()
        for (item in mTabList) {
            val model = TabModel()
            model.name = item.name
            model.type = item.type
            model.isRedDot = item.isRedDot
            model.bubble = item.bubble
            titles.add(model)
        }
        //绑定tab和viewpager
        mHeaderView.setupWithViewPager(mViewPager, titles)

        //重设所有的监听
        if (mViewPagerListener != null) {
            mViewPager.removeOnPageChangeListener(mViewPagerListener!!)
        }
        val position = MainConsts.mapHomeIndex(mCurrentPageTabName, mTabList)
        // Set before the new listener is attached, so this first selection does not post
        // EditRecommendChannelEvent, clear mEnterFrom or mark the view as moved.
        mViewPager.currentItem = position
        // Logs the opening tab unless logging is excluded or the name matched no tab.
        if (!excludeLogFacade && position >= 0) {
            LogFacade.topTabClick(mTabList[position].name)
        }

        mViewPagerListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Each page selection posts an edit-channel event and clears the entry source.
                // onPageChanged sets the source again after a programmatic switch.
                EventBus.getDefault().post(EditRecommendChannelEvent())
                mEnterFrom = ""
                // Guards against a position past the end of the current tab list.
                if (mTabList.size > position) {
                    mCurrentPageTabName = mTabList[position].name
                    LogFacade.topTabClick(mCurrentPageTabName)
                }
                val currentFragment: Fragment? = mHomePagerAdapter?.getFragment(position)
                if (currentFragment != null) {
                    if (currentFragment is BackHandledFragment) {
                        currentFragment.resetSelectedFragment()
                    }
                    updateMainRedPacketVisibility()
                    // A page change counts as user movement, so pending bubbles are no longer
                    // shown.
                    mIsViewMove = true
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        }
        mViewPager.addOnPageChangeListener(mViewPagerListener!!)
        if (mHomePagerAdapter != null) {
            // A new log helper is built for each inflate, so the exclusion flag is set again on
            // the new instance.
            vpLogHelper = ViewPagerLogHelper(mHomePagerAdapter!!)
        }
        if (excludeLogFacade) {
            vpLogHelper!!.disableOnce = true
        }
        // For network data, the navigation check and bubble attempts are posted so they run after
        // this method and the header binding finish. Clearing mIsTabDataFromCache here satisfies
        // one bubble condition.
        if (!isFromCache) {
            mMainHandler.post(object : Runnable {
                override fun run() {
                    EventBus.getDefault().post(CheckNavigationEvent(true, false, "HomeHeaderView"))
                    mIsTabDataFromCache = false
                    showTabBubble()
                    showCustomBubble()
                }
            })
        }
    }

    internal val mRedPacketConfirmDialogFragmentListener: RedPacketCloseDialogFragment.RedPacketConfirmDialogFragmentListener = object : RedPacketCloseDialogFragment.RedPacketConfirmDialogFragmentListener {
        override fun onConfirmClick() {
            // Passes the activity's iv_mine view, or null if the fragment is detached, to the
            // close animation.
            mMainRedPacketView.closeRedPacketView(activity?.findViewById<ImageView>(R.id.iv_mine))
        }
    }

    private fun updateMainRedPacketVisibility() {
        if (!isViewCreated) return
        val fragment = mHomePagerAdapter?.getFragment(mViewPager.currentItem)
        if (fragment != null) {
            // Shows the red packet only when the setting allows it and the current page is neither
            // a wallpaper nor a video page; it does nothing before the view or page exists.
            mMainRedPacketView.setVisible((AppSettingConsts.redPacketVisible && fragment !is FeedWallpaperFragment && fragment !is VideoHomeFragment))
        }
    }

    private val mHomeLiveSocket: WebSocketBooleanHandler by lazy {
        object : WebSocketBooleanHandler(20012, 1) {
            override fun onSuccess(booleanValue: Boolean) {
                // A true push triggers a new live entry request, whose response reaches
                // mLiveResponseListener.
                if (booleanValue) {
                    HomeLiveManager.instance.request()
                }
            }

            override fun onFailed(result: IResult) {

            }
        }
    }

    private val mHomeFollowCountSocket: WebSocketJsonHandler<HomeFollowModel> by lazy {
        object : WebSocketJsonHandler<HomeFollowModel>(20012, 4) {
            override fun onSuccess(data: HomeFollowModel) {
                // A null or non-positive count is ignored; a positive count marks a red dot on the
                // follow tab if that tab exists.
                if (data.activityCount != null && data.activityCount!! > 0) {
                    val tabIndex = MainConsts.mapHomeIndex("follow", mTabList)
                    if (tabIndex != -1) {
                        mHeaderView.showRedDot(tabIndex)
                    }
                }
            }

            override fun onFailed(result: IResult) {

            }
        }
    }

    private fun showCustomBubble() {
        // Uses the same three-flag gate as showTabBubble and picks the first tab with a non-empty
        // bubble.
        if (!mIsViewMove && mIsLiveDataGet && !mIsTabDataFromCache) {
            val model = mTabList.firstOrNull {
                it.bubble.isNotEmpty()
            }
            if (model != null) {
                mMainHandler.post(object : Runnable {
                    override fun run() {
                        // The index is looked up when the runnable runs, against whatever mTabList
                        // holds at that time.
                        val tabIndex = MainConsts.mapHomeIndex(model.name, mTabList)
                        mHeaderView.showBubble(tabIndex, model.bubble)
                    }
                })
            }
        }
    }


    private val mLiveHeaderView: HomeLiveHeaderView by unsafeBind(R.id.home_fl_live_header)
    /**
     * Set by onPageChanged and cleared on each page selection; returned by enterFrom().
     */
    private var mEnterFrom: String = ""

    private fun showTabBubble() {
        if (!mIsViewMove && mIsLiveDataGet && !mIsTabDataFromCache) {
            val model = mTabList.firstOrNull {
                it.bubbleText.isNotEmpty()
            }
            if (model != null) {
                mMainHandler.post(object : Runnable {
                    override fun run() {
                        val tabIndex = MainConsts.mapHomeIndex(model.name, mTabList)
                        // Only tabs at index 0 through 5 get a bubble; for example, a match at
                        // index 6, or -1 for no match, is skipped.
                        if (tabIndex >= 0 && 5 >= tabIndex) {
                            showTabBubble(mHeaderView.getCourseTextView(tabIndex), model.bubbleText, model.bubbleIconImg)
                        }
                    }
                })
            }
        }
    }

    internal fun showTabBubble(targetView: View, bubbleText: String, bubbleIconUrl: String? = "") {
        // Shown only while the stored preference allows it or the testing override is on. The
        // preference is cleared after showing, so without the override the bubble appears once.
        if (SharedPrefTipUtils.showTabBubble || TestingEnvManager.isBubbleAlways()) {
            TCTriangleBubbleWrapper.showBubble(TCTriangleBubbleWrapper.BubbleParam(targetView, activity, bubbleText).apply {
                autoFoot = false
                footAt = TCTriangleBubbleWrapper.BubbleFootAt.TOP
                outsideClickToDismiss = true
                if (!bubbleIconUrl.isNullOrEmpty()) {
                    firstLineLeftImgUrl = bubbleIconUrl
                }
            }).also { view ->
                SharedPrefTipUtils.showTabBubble = false
                // Hides the bubble after functionGuideBubbleHideInterval seconds, for example 5
                // becomes 5000 ms.
                mMainHandler.postDelayed(object : Runnable {
                    override fun run() {
                        view?.setVisible(false)
                    }
                }, (AppSettingConsts.functionGuideBubbleHideInterval * 1000).toLong())
            }
        }
    }

    override fun enterFrom(): String {
        return mEnterFrom
    }

    private fun onLoadNavigateTabs() {
        HomeHttpAgent.requestHomeTabsV2 { tabList, isLocalData ->
            if (!isLocalData) {
                // The current tab is looked up in the new list. For example, if it sits at index 2
                // and mTopPostId is set, tab 2 gets that first post id.
                val position = MainConsts.mapHomeIndex(mCurrentPageTabName, tabList.fixed)
                //修正命中位置的最新postId
                if (position != -1 && mTopPostId.isNotEmpty()) {
                    tabList.fixed[position].firstPostId = mTopPostId
                }
                mTabList.clear()
                mTabList.addAll(tabList.fixed)
                if (isViewCreated) {
                    // Passing position == -1 as changeChannel keeps the current tab when it still
                    // exists and otherwise falls back to the default. If the view is not created,
                    // only mTabList is updated.
                    inflateHomePage(false, position == -1)
                }
            } else {
                mMainHandler.post(object : Runnable {
                    override fun run() {
                        EventBus.getDefault().post(CheckNavigationEvent(true, false, "HomeHeaderView"))
                    }
                })
            }
        }
    }

    private fun updateTitleBarAnimation(isTransparent: Boolean) {
        // The alpha is 0 when transparent and 255 otherwise; the status bar fill and the overlay
        // color values passed differ below Android M.
        val changeAlpha = (255 * (if (isTransparent) 0 else 1))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mBaseActivity.fillStatusBarColor(R.color.transparent, changeAlpha != 0)
            ImmersedStatusBarHelper.addTranslucentView(mBaseActivity, changeAlpha, 255, 255, 255)
        } else {
            ImmersedStatusBarHelper.addTranslucentView(mBaseActivity, changeAlpha, 128, 131, 135)
        }
    }

    fun onEventMainThread(event: GotoWallPaperTagEvent) {
        val titles = mHomePagerAdapter?.titles
        if (titles == null || titles.isEmpty()) return
        // Switches to the first tab of type wallpaper, if any.
        for (item in titles) {
            if (item.type == "wallpaper") {
                onPageChanged(item.name)
                break
            }
        }
    }

    fun updatePageLogCategoryAndResetEnterTime(category: String) {
        vpLogHelper?.category = category
        // Also restarts the log helper's enter time, which updatePageLogCategory below leaves
        // unchanged.
        vpLogHelper?.enterTimestamp = System.currentTimeMillis()
    }

    fun updatePageLogCategory(category: String) {
        vpLogHelper?.category = category
    }

    fun onEventMainThread(event: RedPacketChangeEvent) {
        // New red packet data is applied only when the red packet is enabled or the testing
        // override is on.
        if (AppSettingConsts.redPacketVisible || TestingEnvManager.isBubbleAlways()) {
            if (event.msg.isNotEmpty()) {

            }
            mMainRedPacketView.setRedPacketData(event.msg, event.link)
        }
    }

    fun onEventMainThread(event: HomeSearchViewVisibleEvent) {
        // Hiding the search view counts as movement and blocks bubbles.
        if (!event.isVisible) {
            mIsViewMove = true
        }
        if (event.isVisible) {
            // Each direction cancels a pending message of the opposite direction and waits 50 ms.
            // For example, show followed by hide within 50 ms runs only the hide animation.
            mMainHandler.removeMessages(MSG_WHAT_HIDE_HOME_SEARCH_VIEW)
            mMainHandler.sendEmptyMessageDelayed(MSG_WHAT_SHOW_HOME_SEARCH_VIEW, 50)
        } else {
            mMainHandler.removeMessages(MSG_WHAT_SHOW_HOME_SEARCH_VIEW)
            mMainHandler.sendEmptyMessageDelayed(MSG_WHAT_HIDE_HOME_SEARCH_VIEW, 50)
        }
    }

    fun onEventMainThread(event: PhotoUpLoadProgressEvent) {
        // Beat-video uploads switch to the newfilm tab and other uploads to the follow tab, unless
        // that tab is already selected.
        if (event.isBeatVideo) {
            if (mCurrentPageTabName != "newfilm") {
                onPageChanged("newfilm")
            }
        } else {
            if (mCurrentPageTabName != "follow") {
                onPageChanged("follow")
            }
        }
    }

    fun onEventMainThread(event: PersonalProtectRecommendChangeEvent) {
        // Reloads tabs from the network when the recommendation setting changes; the current tab
        // is kept if it still exists.
        onLoadNavigateTabs()
    }

    fun onEventMainThread(event: NewMoneyRewardEvent) {
        mHeaderView.updateRedDotVisibility(event.isRedDotVisible)
    }

    fun onEventMainThread(event: HotPostEvent) {
        mHomePagerAdapter?.hotPostFirstId = event.hotFirstPostId
    }

    fun onEventMainThread(event: RecommendHeaderVisibleEvent) {
        mHeaderView.isRecommendHeaderShow = event.isViewVisible
        // While the recommend header is visible, the pager stops intercepting scrolls of child
        // pagers.
        mViewPager.interceptChildVpScrolling = !event.isViewVisible
    }
}
