/*
 * Hosts the home screen: a header with a tab strip over a ViewPager of channel fragments, plus a
 * floating red packet view, a live header and one-time tab bubbles. Tabs come first from cached
 * settings in onViewCreated, then from the network in getNavigateTabList; either source is
 * funnelled through init, which rebuilds the adapter, the header tabs, the selected index and the
 * page listener. EventBus events, web socket handlers and the live manager are registered in
 * onCreateView/onViewCreated and released in onDestroyView. Header and search view animations run
 * through a main-looper handler with a short delay, so rapid show/hide events collapse into the
 * last one.
 */
package com.ss.android.evvidex.main.controller

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.ss.android.evvidex.common.eventbus.HomeHeaderVisibleEvent
import com.ss.android.evvidex.common.eventbus.HomeSearchViewVisibleEvent
import com.ss.android.evvidex.common.fragment.BaseHomeFragment
import com.ss.android.evvidex.common.fragment.IPrimaryAction
import com.ss.android.evvidex.common.security.AESUtil
import com.ss.android.evvidex.common.util.DataUtil
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.common.view.tablayout.TabModel
import com.ss.android.evvidex.feed.model.GotoWallPaperTagEvent
import com.ss.android.evvidex.find.controller.SearchActivity
import com.ss.android.evvidex.main.channel.HomeChannelChangeEvent
import com.ss.android.evvidex.main.channel.UserChannelEditActivity
import com.ss.android.evvidex.main.controller_v2.IHomeFragment
import com.ss.android.evvidex.main.live.HomeLiveHeaderView
import com.ss.android.evvidex.main.live.HomeLiveManager
import com.ss.android.evvidex.main.live.LiveEntryResponse
import com.ss.android.evvidex.main.model.CheckNavigationEvent
import com.ss.android.evvidex.main.model.HomeFollowModel
import com.ss.android.evvidex.main.model.HomeHttpAgent
import com.ss.android.evvidex.main.model.HomePagerAdapter
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.main.model.MainHttpAgent
import com.ss.android.evvidex.main.model.NavigateResultModel
import com.ss.android.evvidex.main.model.NewMoneyRewardEvent
import com.ss.android.evvidex.main.model.RedPacketChangeEvent
import com.ss.android.evvidex.main.view.HomeHeaderView
import com.ss.android.evvidex.main.view.IHomeHeaderView
import com.ss.android.evvidex.main.view.MainRedPacketView
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.video.home.VideoHomeFragment
import com.ss.android.evvidex.wallpaper.controller.FeedWallpaperFragment

import de.greenrobot.event.EventBus

import platform.android.extension.bind
import platform.android.extension.fillStatusBarColor
import platform.android.extension.setVisible
import platform.android.util.ImmersedStatusBarHelper
import platform.android.util.ToastUtils
import platform.http.responsehandler.JsonSecureResponseHandler
import platform.http.responsehandler.WebSocketBooleanHandler
import platform.http.responsehandler.WebSocketJsonHandler
import platform.http.result.IResult

import websocket.WebSocketAgent

class HomeFragmentNew : BackHandledFragment(), IMainActivityFragment, IHomeFragment, WeakHandler.IHandler {
    /**
     * Delegates to the adapter's current page, so it reads as an empty string until onViewCreated
     * has created the adapter.
     */
    override val pageName: String
        get() = mHomePagerAdapter?.getCurrentFragmentPageName() ?: ""

    /**
     * Runs on the main looper for the delayed messages queued by the HomeHeaderVisibleEvent and
     * HomeSearchViewVisibleEvent handlers; any other what value is ignored.
     */
    override fun handleMsg(msg: Message) {
        when (msg.what) {
            MSG_WHAT_SHOW_HEADER_TAB -> vHeaderView?.startAnimation(true, null)
            MSG_WHAT_HIDE_HEADER_TAB -> vHeaderView?.startAnimation(false, null)
            MSG_WHAT_SHOW_HOME_SEARCH_VIEW-> vHeaderView?.startSearchViewShowAnimation(true)
            MSG_WHAT_HIDE_HOME_SEARCH_VIEW -> vHeaderView?.startSearchViewShowAnimation(false)
        }
    }

    val homePageName: String = "page_home"

    private val MSG_WHAT_SHOW_HEADER_TAB = 10001
    private val MSG_WHAT_HIDE_HEADER_TAB = 10002
    private val MSG_WHAT_SHOW_HOME_SEARCH_VIEW = 10003
    private val MSG_WHAT_HIDE_HOME_SEARCH_VIEW = 10004

    /**
     * Messages posted here are delivered to handleMsg, because this fragment is passed as the
     * handler callback.
     */
    private val mHandler: Handler = WeakHandler(Looper.getMainLooper(), this)

    private var mViewPager: HorizontalVideoChildCompatViewPager? = null
    var vHeaderView: HomeHeaderView? = null
    private val mLiveHeaderView by bind<HomeLiveHeaderView>(R.id.home_fl_live_header)

    private var mHomePagerAdapter: HomePagerAdapter? = null
    private var mViewPagerListener: ViewPager.OnPageChangeListener? = null

    // 标识首页红包
    internal var mainRedPacketView: MainRedPacketView? = null
    /**
     * Set once the user slides the tab strip, a page is selected or the search view is hidden;
     * from then on showTabBubble does nothing.
     */
    private var isViewMove: Boolean = false
    /**
     * Set on every init call, including calls that return early because the tab list is empty.
     */
    private var homeInit: Boolean = false
    private var mCourseTextView: View? = null
    /**
     * Becomes true when the live header reports its data loaded; it is one of the three gates in
     * showTabBubble.
     */
    private var mIsLiveDataGet = false

    var vpLogHelper: ViewPagerLogHelper? = null

    lateinit var bundle: Bundle
    var mTabList = ArrayList<HomeTabModel>()
    /**
     * Name of the selected tab. It is matched against mTabList with MainConsts.mapHomeIndex and
     * updated by onPageSelected, onPageChanged and the channel change event.
     */
    var mCurrentPageTabName = "recommend"
    private var mTopPostId: String? = null
    /**
     * Stays true until an init from network data posts its header callback, so bubbles never show
     * for tabs that came only from cache.
     */
    private var isTabDataFromCache = true

    /**
     * Written on each main activity resume and read nowhere else in this class.
     */
    private var resumeTimestamp: Long = System.currentTimeMillis()
    /**
     * One-shot switch: when cleared through updateVpLogHelperEnableState, the next pause skips the
     * log helper's onPause and turns the switch back on.
     */
    var isVpLogHelperEnabled = true
    var enterFrom = ""

    /**
     * Pushes each live entry response into the live header; registered with HomeLiveManager in
     * onViewCreated and unregistered in onDestroyView.
     */
    private val mLiveResponseListener by lazy {
        object : HomeLiveManager.LiveResponseListener {
            override fun onResponse(response: LiveEntryResponse) {
                mLiveHeaderView?.updateByResponse(response)
            }
        }
    }
    private val mHomeFollowCountSocket by lazy {
        object : WebSocketJsonHandler<HomeFollowModel>(20012, 4) {
            override fun onSuccess(data: HomeFollowModel) {
                // A missing count is treated as 0, so the red dot appears only for a positive
                // activity count, and only if a "follow" tab exists.
                if (data?.activityCount ?: 0 > 0) {
                    val position = MainConsts.mapHomeIndex("follow", mTabList)
                    if (position != -1) {
                        vHeaderView?.showRedDot(position)
                    }
                }
            }

            override fun onFailed(result: IResult) {}
        }
    }

    private val mHomeLiveSocket by lazy {
        // A true message triggers a new live entry request, whose response then reaches
        // mLiveResponseListener.
        object : WebSocketBooleanHandler(20012, 1) {
            override fun onSuccess(data: Boolean) {
                if (data) {
                    HomeLiveManager.instance.request()
                }
            }

            override fun onFailed(result: IResult) {}
        }
    }

    /**
     * The selected channels replace the tab list whenever they are non-empty, but the pager is
     * rebuilt only when the event names the previously selected tab.
     */
    fun onEventMainThread(event: HomeChannelChangeEvent) {
        if (!event.channelModel.selected.isEmpty()) {
            mTabList.clear()
            mTabList.addAll(event.channelModel.selected)
            if (!event.originSelected.isBlank()) {
                // 原来的栏目已移除，定位到推荐
                if (mTabList.find { it.name == event.originSelected } == null) {
                    // With the name cleared and changeChannel left at its default of true, init
                    // selects the tab flagged default, or "推荐" if none is.
                    mCurrentPageTabName = ""
                    init(false, excludeLogFacade = true)
                } else { // 原来的栏目仍在，原始位置不变
                    mCurrentPageTabName = event.originSelected
                    // changeChannel false keeps this name, so the pager returns to the same
                    // channel at its new index; excludeLogFacade suppresses the tab click log for
                    // this rebuild.
                    init(false, false, excludeLogFacade = true)
                }
            }
        }
    }

    /**
     * Does nothing until the adapter has titles; it then switches to the first tab whose type is
     * "wallpaper", matched by its name.
     */
    fun onEventMainThread(event: GotoWallPaperTagEvent) {
        // 跳转到壁纸标签
        val titleList = mHomePagerAdapter?.titles ?: return
        if (titleList.isEmpty()) {
            return
        }
        val wallPaperTab = titleList.find { it.type == "wallpaper" } ?: return
        onPageChanged(wallPaperTab.name)
    }

    fun onEventMainThread(event: RedPacketChangeEvent) {
        // Updates only when the red packet is enabled in settings or forced on by the testing
        // flag, the same condition used to show the view in assignViews.
        if (AppSettingConsts.redPacketVisible || TestingEnvManager.isBubbleAlways) {
            event.msg?.length
            mainRedPacketView?.setRedPacketData(event.msg, event.link)
        }
    }

    fun onEventMainThread(event: HomeHeaderVisibleEvent) {
        if (event.isViewVisible) {
            // Dropping the pending opposite message means that when show and hide arrive within 50
            // ms, only the later one animates.
            mHandler.removeMessages(MSG_WHAT_HIDE_HEADER_TAB)
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_SHOW_HEADER_TAB, 50)
        } else {
            mHandler.removeMessages(MSG_WHAT_SHOW_HEADER_TAB)
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_HIDE_HEADER_TAB, 50)
        }
        //隐藏状态栏做动画
        updateTitleBarAnimation(event.statusBarTransparent)
    }

    /**
     * Hiding the search view counts as the user moving the page, which blocks any later tab
     * bubble.
     */
    fun onEventMainThread(event: HomeSearchViewVisibleEvent) {
        if (!event.isVisible) {
            isViewMove = true
        }
        if (event.isVisible) {
            mHandler.removeMessages(MSG_WHAT_HIDE_HOME_SEARCH_VIEW)
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_SHOW_HOME_SEARCH_VIEW, 50)
        } else {
            mHandler.removeMessages(MSG_WHAT_SHOW_HOME_SEARCH_VIEW)
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_HIDE_HOME_SEARCH_VIEW, 50)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // bundle is assigned only when arguments exist; onViewCreated reads it unconditionally, so
        // a fragment without arguments throws when it reaches that read. make always supplies
        // arguments.
        arguments?.let {
            bundle = it
            mCurrentPageTabName = bundle.getString(KEY_PAGE_NAME) ?: ""
            mTopPostId = bundle.getString(KEY_TOP_POST_ID)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root view comes from the base class; the cast requires it to be non-null.
        val view = super.onCreateView(inflater, container, savedInstanceState) as View
        assignViews(view)

        // Registered here and unregistered in onDestroyView, so events are only handled while the
        // view exists.
        EventBus.getDefault().register(this)
        return view
    }

    private fun assignViews(rootView: View) {
        vHeaderView = rootView.findViewById(R.id.v_home_header)
        vHeaderView?.tlvTabLayoutSlideAction = platform.util.action.Action0 {
            isViewMove = true
        }
        mViewPager = rootView.findViewById(R.id.home_viewpager)
        // Keeps one neighbouring page on each side of the current one alive.
        mViewPager!!.setOffscreenPageLimit(1)

        mainRedPacketView = rootView.findViewById(R.id.home_money_layout)
        mainRedPacketView?.apply {
            this.setVisible(AppSettingConsts.redPacketVisible || TestingEnvManager.isBubbleAlways)
            loadIcon(this@HomeFragmentNew)
            // Closing first folds a collapsed icon back out, logs the click, then asks for
            // confirmation; the confirm listener at the end of the class performs the actual
            // close.
            redPacketViewCloseClick = platform.util.action.Action0 {
                if (collapseState) {
                    collapseIcon(false)
                }
                ButtonClickLogHelper.clickRedPacket(-1, pageName, pageRefer)
                mDialogFactory.showRedPacketCloseDialog(mRedPacketConfirmDialogFragmentListener)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Opens search with a custom enter animation applied right after startActivity.
        vHeaderView?.searchClickAction = platform.util.action.Action0 {
            val context = view.context
            val intent = SearchActivity.makeIntent(context, this)
            this@HomeFragmentNew.startActivity(intent)
            activity?.overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop)
        }

        vHeaderView?.tagMoreClickAction = platform.util.action.Action0 {
            startActivity(UserChannelEditActivity.makeIntent(pageName, mCurrentPageTabName))
        }

        // Logs the click, then requires login before requesting the user's gallery info; the
        // result decides which certificate page opens.
        vHeaderView?.providePhotoClickAction = platform.util.action.Action0 {
            ButtonClickLogHelper.clickPhotoSell(pageName, pageRefer)
            val activity = activity ?: return@Action0
            TCLoginDelegate.checkLogin(this) { res ->
                if (res) {
                    MainHttpAgent.getPhotoGalleryUserInfo(object : JsonSecureResponseHandler<AccountGalleryInfo>(AppSettingManager.instance().isSensitiveInfoEncrypted) {
                        // A non-empty mobile number is AES-decrypted in place; if decryption
                        // yields nothing or not a valid phone number, the whole response is
                        // rejected by returning null. An empty or missing number passes through
                        // unchanged.
                        override fun decrypt(data: AccountGalleryInfo): AccountGalleryInfo? {
                            if (data?.userInfo?.mobileNumber?.isNotEmpty() ?: false) {
                                val decryptMessage = AESUtil.decryptMessage(data.userInfo?.mobileNumber ?: "", AESUtil.getEvvidexPassword())
                                if (decryptMessage != null && DataUtil.isPhoneNumberValid(decryptMessage)) {
                                    data?.userInfo?.mobileNumber = decryptMessage
                                } else {
                                    return null
                                }
                            }
                            return data
                        }

                        // Authorized users go to the certificate status review, others to the
                        // photo intro page; either way the info is stored in AccountManager
                        // afterwards.
                        override fun onDecryptSuccess(data: AccountGalleryInfo) {
                            AuthorizeLogHelper.clickAuthorizeInto(data.authorized)
                            if (data.authorized) {
                                AntCertificateUtils.gotoAllCertificateStatusReviewActivity(activity, pageName, AccountManager.instance().userId)
                            } else {
                                AntCertificateUtils.gotoProvidePhotoIntroPage(activity, pageName)
                            }
                            AccountManager.instance().modifyPhotoGalleryInfo(data)
                        }

                        override fun onDecryptFailed() {
                            ToastUtils.show("数据请求失败")
                        }

                        override fun end(result: IResult) {
                            // The base end handling runs first; a network failure additionally
                            // shows a toast.
                            super.end(result)
                            if (result.type() == IResult.NETWORK_FAILED) {
                                ToastUtils.show("没有网络了，请稍候重试")
                            }
                        }
                    })
                }
            }
        }
        vHeaderView?.setSearchDefaultKey(AppSettingManager.searchDefaultWords)

        mHomePagerAdapter = HomePagerAdapter(childFragmentManager, this)
        // Requires bundle to be assigned in onCreate.
        mHomePagerAdapter?.hotPostFirstId = bundle.getString(KEY_HOT_FIRST_POST_ID) ?: ""

        // Cached navigation from settings gives an immediate tab bar; the network list arrives
        // later through firstLoad. init(true) marks the data as cached, so no bubble or
        // CheckNavigationEvent follows from it.
        val pair: NavigateResultModel = AppSettingManager.instance().homeNavigateList
        mTabList = ArrayList()

        if (pair.selected.size > 0) {
            mTabList = pair.selected
            init(true)
        }
        // One of the two triggers for showTabBubble; the other is the network init callback, so
        // whichever finishes last can actually show the bubble.
        mLiveHeaderView?.mFinishLoadLiveDataAction = platform.util.action.Action0 {
            mIsLiveDataGet = true
            showTabBubble()
        }
        mLiveHeaderView?.initLiveHeader(this)
        HomeLiveManager.instance.registerResponseListener(mLiveResponseListener)

        // Both socket handlers and the live listener are unregistered in onDestroyView;
        // registrations added here need a matching removal there.
        WebSocketAgent.instance.registerMessageListener(mHomeLiveSocket)

        WebSocketAgent.instance.registerMessageListener(mHomeFollowCountSocket)

        // Requests live entry data once at view creation; later requests come from the live
        // socket.
        HomeLiveManager.instance.request()
    }

    override fun firstLoad() {
        // Fetches the tab list from HomeHttpAgent; its callback may re-run init.
        getNavigateTabList()
    }

    /**
     * isFromCache skips the navigation check and bubble, changeChannel picks the default tab
     * instead of keeping mCurrentPageTabName, and excludeLogFacade suppresses the tab click log
     * for this rebuild.
     */
    fun init(isFromCache: Boolean, changeChannel: Boolean = true, excludeLogFacade: Boolean = false) {
        homeInit = true
        // With no tabs the adapter and pager are left as they were.
        if (mTabList.size <= 0) {
            return
        }
        if (excludeLogFacade) {
            // The old helper is reset and silenced before being replaced further down.
            vpLogHelper?.reset()
            vpLogHelper?.disableOnce = true
        }

        mHomePagerAdapter?.setTabList(mTabList)
        mViewPager?.apply {
            adapter = mHomePagerAdapter

            if (changeChannel) {
                // Example: tabs [follow, recommend(default), video] give "recommend"; with no
                // default flag the literal "推荐" is used, which may not match any tab.
                mCurrentPageTabName = mTabList.find { it.default }?.name ?: ""
                if (mCurrentPageTabName.isBlank()) {
                    mCurrentPageTabName = "推荐"
                }
            }
            val dataList = ArrayList<TabModel>()
            mTabList.forEach {
                val model = TabModel()
                model.name = it.name
                model.type = it.type
                model.isRedDot = it.isRedDot
                dataList.add(model)
            }

            vHeaderView?.setupWithViewPager(this, dataList)

            // Removing the previous listener keeps repeated init calls from stacking listeners on
            // the pager.
            mViewPagerListener?.let { removeOnPageChangeListener(it) }

            // An unmatched name gives -1, clamped to 0, so the first tab is selected; the list is
            // non-empty here, so mTabList[index] is in range.
            val index = MainConsts.mapHomeIndex(mCurrentPageTabName, mTabList).coerceAtLeast(0)
            currentItem = index
            if (!excludeLogFacade) {
                LogFacade.topTabClick(mTabList[index].name)
            }
            mViewPagerListener = object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                // Clears enterFrom on every selection; onPageChanged sets enterFrom only after its
                // setCurrentItem call, so its value is not cleared by this callback.
                override fun onPageSelected(position: Int) {
                    enterFrom = ""
                    if (mTabList.size > position) {
                        mCurrentPageTabName = mTabList[position].name
                        LogFacade.topTabClick(mCurrentPageTabName)
                    }
                    // The selected child resets its own inner selection, the red packet visibility
                    // is recomputed for the new page, and the bubble is blocked from then on.
                    mHomePagerAdapter?.getFragment(position)?.let {
                        if (it is BackHandledFragment) {
                            it.resetSelectedFragment()
                        }
                        updateMainRedPacketVisibility()
                        isViewMove = true
                    }
                }
            }
            addOnPageChangeListener(mViewPagerListener!!)
            mHomePagerAdapter?.let {
                // A new log helper is built for each init; the disable flag has to be set again
                // because the helper silenced above is discarded.
                vpLogHelper = ViewPagerLogHelper(it as IPrimaryAction)
                if (excludeLogFacade) {
                    vpLogHelper!!.disableOnce = true
                }
            }

            if (!isFromCache) {
                // Posted to the header so it runs after the new tabs are laid out; it also lifts
                // the cache gate so the bubble can appear.
                vHeaderView?.post {
                    EventBus.getDefault().post(CheckNavigationEvent(true, false, "HomeHeaderView"))
                    isTabDataFromCache = false
                    // 显示tab气泡
                    showTabBubble()
                }
            }
        }
    }

    /**
     * Hidden on wallpaper and video pages; on other pages only the redPacketVisible setting
     * decides. No-op before the view exists or while the adapter has no fragment at the current
     * index.
     */
    private fun updateMainRedPacketVisibility() {
        if (isViewCreated == false) {
            return
        }
        val fragment = mHomePagerAdapter?.getFragment(mViewPager?.currentItem ?: 0)
        if (fragment != null) {
            mainRedPacketView?.setVisible(
                if (fragment is FeedWallpaperFragment || fragment is VideoHomeFragment) {
                    false
                } else
                    AppSettingConsts.redPacketVisible
            )
        }
    }

    /**
     * Reloads only the current tab's fragment and only when it is a BaseHomeFragment; an unknown
     * tab name does nothing.
     */
    override fun refreshPage(pTopPostId: String, position: String) {
        val index = MainConsts.mapHomeIndex(mCurrentPageTabName, mTabList)
        if (index == -1) return
        val fragment = mHomePagerAdapter?.getFragment(index)
        if (fragment != null && fragment is BaseHomeFragment) {
            fragment.reLoad(pTopPostId, position)
        }
    }

    /**
     * tab 切换
     * @param tagName
     */
    override fun onPageChanged(tagName: String) {
        // Unknown names are ignored. The stored name is taken from the list entry found by
        // mapHomeIndex, and a non-empty pageRefer becomes enterFrom and is passed on to the
        // children.
        val index = MainConsts.mapHomeIndex(tagName, mTabList)
        if (index != -1) {
            mCurrentPageTabName = mTabList[index].name
            mViewPager?.setCurrentItem(index, true)
            if (!pageRefer.isNullOrEmpty()) {
                enterFrom = pageRefer!!
                updateRefer(enterFrom)
            }
        }
    }

    override fun enterFrom(): String {
        return enterFrom
    }

    fun onEventMainThread(event: PhotoUpLoadProgressEvent) {
        // Beat videos switch to the "newfilm" tab and other uploads to "follow", unless that tab
        // is already selected.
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
        getNavigateTabList()
    }

    // 获取导航栏导航TAB
    fun getNavigateTabList() {
        // Network results replace mTabList and re-run init; cached results only post a navigation
        // check to the header.
        HomeHttpAgent.requestHomeTabs { tabList, isFromCache ->
            if (!isFromCache) {
                // 当前栏目带上首条帖子 id
                val lastPosition = MainConsts.mapHomeIndex(mCurrentPageTabName, tabList)
                if (lastPosition != -1) {
                    if (!mTopPostId.isNullOrEmpty()) {
                        tabList[lastPosition].firstPostId = mTopPostId.toString()
                    }
                }
                mTabList.clear()
                mTabList.addAll(tabList)
                // The tab list is updated even without a view; the pager is rebuilt only when the
                // view exists.
                if (isViewCreated()) {
                    init(false, lastPosition == -1)
                }
            } else {
                vHeaderView?.post {
                    EventBus.getDefault().post(CheckNavigationEvent(true, false, "HomeHeaderView"))
                }
            }
        }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // The root view's visibility follows the menu visibility.
        view?.setVisible(menuVisible)
    }

    override fun onDetach() {
        super.onDetach()
        try {
            // Clears Fragment's private child manager field by reflection after detaching; if the
            // field or access is missing, the exceptions are swallowed and nothing changes.
            val childFragmentManagerField = Fragment::class.java.getDeclaredField("mChildFragmentManager")
            childFragmentManagerField.isAccessible = true
            childFragmentManagerField.set(this, null)
        } catch (e: NoSuchFieldException) {
        } catch (e: IllegalAccessException) {
        }
    }

    override fun onMainActivityResume(enterFrom: String) {
        // Recomputes the red packet visibility, resumes view-pager logging and records the resume
        // time.
        updateMainRedPacketVisibility()
        vpLogHelper?.onResume()
        resumeTimestamp = System.currentTimeMillis()
    }

    override fun onMainActivityPause(enterFrom: String) {
        // Hides the red packet text, then pauses logging unless the one-shot switch was cleared.
        mainRedPacketView?.showTextView(false)
        if (isVpLogHelperEnabled) {
            vpLogHelper?.onPause()
        } else {
            isVpLogHelperEnabled = true
        }
    }

    override fun updateRefer(enterFrom: String?) {
        super.updateRefer(enterFrom)
        // A non-empty refer goes to the log helper and, once the view exists, to every child
        // BaseFragment.
        if (!TextUtils.isEmpty(enterFrom)) {
            vpLogHelper?.cEnterFrom = enterFrom!!
            if (isViewCreated) {
                childFragmentManager.fragments.forEach {
                    if (it is BaseFragment) {
                        it.updateRefer(enterFrom)
                    }
                }
            }
        }
    }

    private fun updateTitleBarAnimation(isStatusBarTransparent: Boolean) {
        // Alpha 0 for a transparent status bar, 255 otherwise; the color is filled only when the
        // bar is opaque.
        val alpha = if (isStatusBarTransparent) 0 else 255
        // Marshmallow and newer use one set of overlay color values and older releases another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mBaseActivity.fillStatusBarColor(R.color.transparent, alpha != 0)
            ImmersedStatusBarHelper.addTranslucentView(mBaseActivity, alpha, 255, 255, 255)
        } else {
            ImmersedStatusBarHelper.addTranslucentView(mBaseActivity, alpha, 128, 131, 135)
        }
    }

    override fun onDestroyView() {

        EventBus.getDefault().unregister(this)

        WebSocketAgent.instance.unregisterMessageListener(mHomeLiveSocket)

        WebSocketAgent.instance.unregisterMessageListener(mHomeFollowCountSocket)

        HomeLiveManager.instance.unregisterResponseListener(mLiveResponseListener)
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean {
        // Back is delegated to the current child if it handles back and is attached; otherwise
        // false lets the caller handle it.
        val fragment = mHomePagerAdapter?.getFragment(mViewPager?.currentItem ?: 0)
        if (fragment != null) {
            if (fragment is BackHandledFragment && fragment.activity != null) {
                return fragment.onBackPressed()
            }
        }
        return false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isViewCreated == false) {
            return
        }
        // Forwards the visibility hint only to the current page, and only once both this view and
        // the child's view are created.
        val fragment = mHomePagerAdapter?.getFragment(mViewPager?.currentItem ?: 0)
        if (fragment != null) {
            if (fragment is BaseHomeFragment && fragment.isViewCreated == true) {
                fragment.setUserVisible(isVisibleToUser)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every child fragment receives every result, whichever child started the request.
        childFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun onEventMainThread(event: NewMoneyRewardEvent) {
        vHeaderView?.updateRedDotVisibility(event.isRedDotVisible)
    }

    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        // Re-applies the hot post id from the bundle; does nothing to an adapter that does not
        // exist yet.
        mHomePagerAdapter?.hotPostFirstId = bundle.getString(KEY_HOT_FIRST_POST_ID) ?: ""
    }

    fun onEventMainThread(event: HotPostEvent) {
        mHomePagerAdapter?.hotPostFirstId = event.hotFirstPostId
    }

    override fun tryGetMainPacketLocation(): IntArray? {
        // The location is reported only while the red packet view is visible; otherwise null.
        return if (mainRedPacketView?.visibility == View.VISIBLE) {
            mainRedPacketView?.location
        } else {
            null
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_home
    }

    private fun showTabBubble() {
        // Needs all of: no user movement yet, live data loaded, and tabs from the network. The
        // first tab with bubble text is chosen.
        if (isViewMove || !mIsLiveDataGet || isTabDataFromCache) {
            return
        }
        val tip = mTabList.firstOrNull {
            !it.bubbleText.isNullOrEmpty()
        } ?: return
        view?.post {
            val position = MainConsts.mapHomeIndex(tip.name, mTabList)
            // Bubbles are shown only for the first six tabs (indices 0 to 5).
            if (position in 0..5) {
                mCourseTextView = vHeaderView?.getCourseTextView(position)
                showTabBubble(tip.bubbleText!!, tip.bubbleIconImg)
            }
        }
    }

    private fun showTabBubble(bubbleText: String, bubbleIconUrl: String? = "") {
        // The preference flag is cleared after one display, so the bubble shows once unless the
        // testing flag forces it.
        if (SharedPrefTipUtils.showTabBubble || TestingEnvManager.isBubbleAlways) {
            val bubble = TCTriangleBubbleWrapper.showBubble(TCTriangleBubbleWrapper.BubbleParam(mCourseTextView, activity, bubbleText).apply {
                this.autoFoot = false
                this.footAt = TCTriangleBubbleWrapper.BubbleFootAt.TOP
                this.outsideClickToDismiss = true
                if (bubbleIconUrl?.isNotEmpty() == true) {
                    this.firstLineLeftImgUrl = bubbleIconUrl
                }
            })
            SharedPrefTipUtils.showTabBubble = false
            mHandler.postDelayed({
                bubble?.setVisible(false)
            }, AppSettingConsts.functionGuideBubbleHideInterval * 1000L)
        }
    }

    // 红包悬浮领取弹窗
    internal val mRedPacketConfirmDialogFragmentListener = object : RedPacketCloseDialogFragment.RedPacketConfirmDialogFragmentListener {
        // Confirming closes the red packet view with the activity's iv_mine image as the target;
        // the target is null when the fragment is detached.
        override fun onConfirmClick() {
            val activity = this@HomeFragmentNew.activity
            val target: ImageView? = activity?.findViewById(R.id.iv_mine)
            mainRedPacketView?.closeRedPacketView(target)
        }
    }

    override fun homeHeaderView(): IHomeHeaderView? {
        return vHeaderView
    }

    override fun tabList(): java.util.ArrayList<HomeTabModel> {
        return mTabList
    }

    override fun updateVpLogHelperEnableState(enable: Boolean) {
        // A false value makes only the next onMainActivityPause skip the log helper.
        isVpLogHelperEnabled = enable;
    }

    companion object {
        @JvmField
        val TAB_BUBBLE_TAG = "TabBubble"
        private val KEY_PAGE_NAME: String = "tab_page_name"
        private val KEY_HOT_FIRST_POST_ID: String = "hot_post_first_id"
        private val KEY_TOP_POST_ID: String = "top_post_id"

        @JvmStatic
        fun make(pageRefer: PageRefer, tabPageName: String, firstPostId: String?, hotPostId: String?): HomeFragmentNew {
            val fragment = HomeFragmentNew()
            val bundle = pageRefer.newBundle()
            bundle.putString(KEY_PAGE_NAME, tabPageName)
            bundle.putString(KEY_TOP_POST_ID, firstPostId)
            bundle.putString(KEY_HOT_FIRST_POST_ID, hotPostId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
