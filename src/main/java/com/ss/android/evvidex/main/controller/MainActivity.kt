/*
 * Runs the app's main screen: a bottom tab bar whose four tab fragments are swapped by hand in one
 * FrameLayout through a pager adapter, with no ViewPager, plus overlay views for the publish
 * entry, the publish tip bubble, a hollow highlight mask and a channel-edit popup. parseIntent
 * fills tabName and tabPageName from saved state or intent extras, and initView then routes them
 * through selectTabWithIndex into showFragment, which instantiates the tab fragment and makes it
 * the adapter's primary item. Sticky EventBus events from other screens and delayed WeakHandler
 * messages drive the red-packet dialogs, publish tips and unread counts. A login success event
 * repeats the network requests made at startup, and onDestroy unregisters from the bus and drops
 * the pending messages.
 */
package com.ss.android.evvidex.main.controller

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.os.PersistableBundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import com.ss.android.tccommon.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.ss.android.instrumentation.LaunchDurationManager
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.PersonalInfoProtectGuideDialogFragment
import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.account.model.AppHttpAgent
import com.ss.android.evvidex.account.model.CoverRedirectEvent
import com.ss.android.evvidex.antcertificate.AntCertificateUtils
import com.ss.android.evvidex.application.TCInitializeTrigger
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.comment.eventbus.PhotoUpLoadProgressEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AccountRedDotInfo
import com.ss.android.evvidex.common.app.AppConsts
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.AppSettingReadyEvent
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.app.TCDevice
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.applog.MainActivityLogHelper
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.base.BackHandledInterface
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.base.JSBridge.UrlParser
import com.ss.android.evvidex.common.base.LazyFragment
import com.ss.android.evvidex.common.base.OnMainFragmentCallBack
import com.ss.android.evvidex.common.dialog.controller.RedPacketEventPostDialogFragment
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.entity.RedPacketEntity
import com.ss.android.evvidex.common.entity.ReferenceEntity
import com.ss.android.evvidex.common.eventbus.AppChannelLandPageEvent
import com.ss.android.evvidex.common.eventbus.CreatePicBlogEvent
import com.ss.android.evvidex.common.eventbus.MainTabVisibleEvent
import com.ss.android.evvidex.common.eventbus.OpenRedPacketEvent
import com.ss.android.evvidex.common.eventbus.WallCatPushEvent
import com.ss.android.evvidex.common.fragment.BaseHomeFragment
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.fragment.EvviDexFragmentPageAdapter
import com.ss.android.evvidex.common.music.MediaPlayerController
import com.ss.android.evvidex.common.security.AESUtil
import com.ss.android.evvidex.common.util.DataUtil
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.glide.StorageUtils
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.common.video.videoController.VideoController
import com.ss.android.evvidex.course.ui.HomeCourseFragment
import com.ss.android.evvidex.detail.model.NewPicDetailTipHelper
import com.ss.android.evvidex.dynamic.controller.ReviewFragment
import com.ss.android.evvidex.dynamic.model.DynamicHttpAgent
import com.ss.android.evvidex.dynamic.model.NewsTotalResponseHandler
import com.ss.android.evvidex.dynamic.model.NewsTotalResultModel
import com.ss.android.evvidex.feed.model.FeedHttpAgent
import com.ss.android.evvidex.feed.model.PublishResourceModel
import com.ss.android.evvidex.filter.FilterManager
import com.ss.android.evvidex.filter.TCFilterImageMaterialHelper
import com.ss.android.evvidex.find.controller.FindFragment
import com.ss.android.evvidex.main.channel.EditRecommendChannelEvent
import com.ss.android.evvidex.main.channel.UserChannelEditPopWindow
import com.ss.android.evvidex.main.controller_v2.HomeFragmentFactory
import com.ss.android.evvidex.main.controller_v2.IHomeFragment
import com.ss.android.evvidex.main.entry.PublishEntryViewContainer
import com.ss.android.evvidex.main.entry.ShowPublishEntryEvent
import com.ss.android.evvidex.main.live.HomeLiveManager
import com.ss.android.evvidex.main.model.CheckNavigationEvent
import com.ss.android.evvidex.main.model.MainActivityOnWindowFocusChangedEvent
import com.ss.android.evvidex.main.model.MainHttpAgent
import com.ss.android.evvidex.main.model.NewMoneyRewardEvent
import com.ss.android.evvidex.main.model.RedPacketChangeEvent
import com.ss.android.evvidex.main.view.MainNewTabHollowLayout
import com.ss.android.evvidex.main.view.MainPublishTipView
import com.ss.android.evvidex.main.view.MainTabView
import com.ss.android.evvidex.mine.home.MainUserFragment
import com.ss.android.evvidex.mine.model.ClickTipFirstPostEvent
import com.ss.android.evvidex.mine.model.MineHttpAgent
import com.ss.android.evvidex.mine.model.RefreshMinePageEvent
import com.ss.android.evvidex.mine.model.SiteResultModel
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.photomovie.controller.MusicAlbumTabPagerFragment
import com.ss.android.evvidex.privacy.PrivacyDeviceInfoApi
import com.ss.android.evvidex.publish.controller.BluePrintShareActivity
import com.ss.android.evvidex.publish.controller.GenThumbImageManager
import com.ss.android.evvidex.reward.model.LoginSuccessEvent
import com.ss.android.evvidex.setting.model.FeedbackHttpAgent
import com.ss.android.evvidex.setting.model.LicenseManager
import com.ss.android.evvidex.setting.model.SettingHttpAgent
import com.ss.android.evvidex.setting.model.UserSettingsResultModel
import com.ss.android.evvidex.setting.model.WorkAuthNotificationCheckResponse
import com.ss.android.evvidex.smash.ndk.SkyAnimationResManager
import com.ss.android.evvidex.ttad.TTAdManagerHolder
import com.ss.android.evvidex.tuku.auth.model.AuthHttpAgent
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.video.common.IHasVideoController
import com.umeng.message.PushAgent

import de.greenrobot.event.EventBus

import java.io.File

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

import platform.android.extension.bind
import platform.android.extension.fillStatusBarColor
import platform.android.extension.visible
import platform.android.util.ImmersedStatusBarHelper
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.JsonSecureResponseHandler
import platform.http.responsehandler.SimpleStringResponseHandler
import platform.http.result.FailedResult
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2

class MainActivity : BaseActivity(), BackHandledInterface, OnMainFragmentCallBack,
        WeakHandler.IHandler {
    /**
     * 用来实现：判断两次短事件内连续点击返回键，返回 true，退出程序
     */
    private var exitTime: Long = 0
    /**
     * Root layout of the screen. It is assigned in onCreate before initView runs, and the
     * channel-edit popup is added to it and removed from it directly.
     */
    private lateinit var mRootView: RelativeLayout
    /**
     * Bottom tab bar. Its clickAction is wired to onClickAction in initView, and the red-dot
     * observer and several event handlers write its state.
     */
    private val mainTabView: MainTabView by bind(R.id.main_tab)
    /**
     * Container for every tab fragment. It is assigned in initView, and every adapter call below
     * passes it as the container, so those calls depend on initView having run.
     */
    private lateinit var flContainer: FrameLayout
    /**
     * Taken from the "delay_init" extra. When it is above zero, onCreate posts initView on the
     * root view after that many milliseconds instead of calling it at once.
     */
    private var mDelayInit = 0L
    /**
     * Readiness flags latched by CheckNavigationEvent. Once a flag becomes true it stays true for
     * the life of this activity.
     */
    private var mIsBottomTabVisible = false
    private var mIsTopTabVisible = false
    /**
     * One-shot navigation target from the intent. gotoTarget() acts on it once and then clears it
     * to "".
     */
    private var gotoTarget = ""
    protected val KEY_LOGIN_TYPE = "login_type"
    protected val KEY_TOP_POST_ID = "top_post_id"
    /**
     * Sub-page inside the home tab. It defaults to "recommend", is written to saved state, and is
     * passed to the home fragment factory.
     */
    private var tabPageName: String = "recommend"
    private var loginType = ""
    /**
     * One-shot post id for the recommend sub-page. It is cleared after the home fragment is
     * created with it, or after onPageBack refreshes the page with it.
     */
    private var recommendTopPostId: String = ""
    private var findTopPostId: String = ""
    var wallCat = ""

    private var needRequestPermission: Boolean = false

    var needCheckFailTask = false
    private var mHasCheckedAllDialog = false

    /**
     * Fragment most recently passed through showFragment; getCurrentFragmentPageName reads its
     * pageName.
     */
    private var mLastShownFragment: Fragment? = null
    /**
     * Adapter driven directly by showFragment rather than by a ViewPager. Tab positions come from
     * MainConsts, and fragments are looked up by the adapter's tag per position.
     */
    private val mFragmentPagerAdapter = object : EvviDexFragmentPageAdapter(supportFragmentManager) {
        // Builds the fragment for a tab position. Any position whose mapped name is not listed
        // falls back to a home fragment.
        override fun getItem(position: Int): Fragment {
            LogcatUtils.e(this@MainActivity.javaClass.simpleName + " getItem " + position)
            when (MainConsts.mapTabPageName(position)) {
                "home" -> return HomeFragmentFactory.createHomeFragment(this@MainActivity, tabPageName, recommendTopPostId, hotPostFirstId).apply {
                    // The arguments were already read when the factory call was made, so clearing
                    // them here only stops a later re-creation of the home fragment from applying
                    // the same one-shot top post ids again.
                    hotPostFirstId = ""
                    recommendTopPostId = ""
                }
                "find" -> return HomeDiscoverFragment.make()
                "message" -> return ReviewFragment.instantiation("", pageName, true)
                "mine" -> {
                    // Stores the settings flag before the fragment is built, so MainUserFragment
                    // can read it while it initialises.
                    AppConsts.userHomeABValue = AppSettingManager.useMainUserFragment
                    return MainUserFragment()
                }
            }
            // Fallback for unmatched positions. Unlike the "home" branch, it leaves the one-shot
            // ids as they are.
            return HomeFragmentFactory.createHomeFragment(this@MainActivity, tabPageName, recommendTopPostId, hotPostFirstId)
        }

        // Acts only when the primary fragment actually changes. The old fragment loses menu
        // visibility, its user-visible hint and, for home fragments, its switch state. Then the
        // video controller's page name is updated, the new fragment gains those three, and the
        // adapter's primaryAction runs with it.
        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            val fragment = `object` as Fragment
            Log.d("MainTab", "setPrimaryItem fragment: " + fragment.javaClass.simpleName)
            Log.d("MainTab", "setPrimaryItem current fragment: " + mCurrentPrimaryItem?.javaClass?.simpleName)
            if (fragment != mCurrentPrimaryItem) {
                mCurrentPrimaryItem?.let {
                    it.setMenuVisibility(false)
                    it.userVisibleHint = false
                    if (it is BaseHomeFragment) {
                        it.fragmentSwitch(false)
                    }
                }
                // The page name is chosen in this order: the video controller's own name for
                // IHasVideoController, then the BaseFragment pageName, else an empty string. A
                // fragment implementing both interfaces uses the first.
                if (`object` is IHasVideoController) {
                    VideoController.get().currentPageName = (`object` as IHasVideoController).getVideoControllerPageName()
                } else if (`object` is BaseFragment) {
                    VideoController.get().currentPageName = `object`.pageName
                } else {
                    VideoController.get().currentPageName = ""
                }
                if (fragment is BaseHomeFragment) {
                    fragment.fragmentSwitch(true)
                }
                fragment.let {
                    it.setMenuVisibility(true)
                    it.userVisibleHint = true
                    // This must be recorded before primaryAction runs, so the action sees the new
                    // fragment as the current primary item.
                    mCurrentPrimaryItem = it
                    primaryAction?.let { action ->
                        action.action(fragment)
                    }
                }
                // Lets a back-handling fragment register itself again as the selected back handler
                // through setSelectedFragment.
                if (fragment is BackHandledFragment) {
                    fragment.resetSelectedFragment()
                }
            }
        }

        override fun getCount(): Int {
            // Fixed at four tabs. detachFragment loops over exactly this many positions.
            return 4
        }
    }

    /**
     * Listener for the red-packet post dialog. "More events" parses the check-in URL from settings
     * and opens it through BridgeUtil. Any parse or open failure is caught and printed, and
     * cancelling does nothing.
     */
    private var mRedPacketEventPostDialogListener = object : RedPacketEventPostDialogFragment.OnRedPacketEventPostDialogListener {
        override fun onMoreEventClicked(redPacketEntity: RedPacketEntity?) {
            try {
                val entity = BridgeUtil.parseWebViewUrl(AppSettingManager.checkinUrl)
                if (entity != null) {
                    BridgeUtil.openPageFromType(this@MainActivity, null, entity, pageName)
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }

        override fun onCancelClicked() {

        }
    }
    private var mBackHandedFragment: BackHandledFragment? = null

    private var mUploadingPost = false

    /**
     * True only when the red packet has not been opened yet, the install channel is "hongbao", and
     * a user is logged in. All three must hold.
     */
    private val showRedPackedEnable: Boolean
        get() = !AppSettingManager.instance().hongbaoOpend &&
                EvviDexAppContext.getChannel() == "hongbao" &&
                AccountManager.instance().isLogin


    private lateinit var mMainDialogManager: MainDialogManager
    private lateinit var vpLogHelper: MainActivityLogHelper

    override fun getViewLayout(): Int = R.layout.activity_main

    /**
     * The order matters. The dialog manager and sticky registration come first, because
     * registerSticky hands this activity any sticky events already posted. parseIntent must run
     * before initView and detachFragment, because both read tabName.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogcatUtils.e(javaClass.simpleName, "onCreate")
        mMainDialogManager = MainDialogManager(this)
        EventBus.getDefault().registerSticky(this)
        parseIntent(intent, savedInstanceState)
        initLogHelper()
        mRootView = findViewById(R.id.root_view)
        if (mDelayInit > 0) {
            // Deferring initView also defers flContainer and the first tab selection by mDelayInit
            // milliseconds.
            mRootView.postDelayed({ initView() }, mDelayInit)
        } else {
            initView()
        }
        // Only acts on a restore, where it removes restored fragments of the tabs that are not
        // current.
        detachFragment(savedInstanceState)
        pendingStartEvviDexService()
        mHasCheckedAllDialog = false
        // Passing true marks the call as coming from creation, unlike the call in the
        // LoginSuccessEvent handler.
        requestSomethings(true, savedInstanceState)
        firstLoad()
        // A deep link in the launch intent may open another page here and finish this activity.
        checkIfFromWeb(intent)
        clearExpiredUploadCacheAfterOverlaid()
        TCDevice.tryPostDevice()
        mWeakHandler.postDelayed({ }, 500)
        TCFilterImageMaterialHelper.instance.downloadUrls()
        NewPicDetailTipHelper.get().initData()
        trySaveXingtuIdInfo()
        registerCommonReceiver()
        updateLoginUserId()
        syncWorkAuthNotificationCheckStatus()
    }

    /**
     * Fetches the work-authorization status. On success it copies authorization and whiteList into
     * the app tip info and saves it through modifyAppTip. The auth dialog is shown only when
     * noticeDelivery is set.
     */
    private fun syncWorkAuthNotificationCheckStatus() {
        SettingHttpAgent.checkWorkAuthNotification(object : JsonResponseHandler<WorkAuthNotificationCheckResponse>() {
            override fun success(data: WorkAuthNotificationCheckResponse) {
                AppSettingManager.instance().apply {
                    val appTipInfo = AppSettingManager.instance().appTipInfo
                    appTipInfo.worksAuthorized = data.authorization
                    appTipInfo.showWorksAuthorized = data.whiteList
                    modifyAppTip(appTipInfo)
                }

                if (data.noticeDelivery) {
                    mDialogFactory.showWorkAuthDialog { }
                }
            }
        })
    }

    /**
     * Returns "" until the personal-info guide has been shown. After that it reads ANDROID_ID,
     * records it, stores its MD5 in mainIdCache and returns that hash. Any exception on the way is
     * printed and also gives "".
     */
    @SuppressLint("HardwareIds")
    fun trySaveXingtuIdInfo(): String? {
        if (!SharedPrefTipUtils.personalInfoProtectGuideHasShow) {
            return ""
        }

        try {
            val androidId = Settings.Secure.getString(EvviDexApplication.instance().contentResolver, Settings.Secure.ANDROID_ID)
            PrivacyDeviceInfoApi.updateAndroidIdRecord(androidId)
            AppSettingManager.mainIdCache = EvviDexMethod.md5(androidId)

            return AppSettingManager.mainIdCache

        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }

        return ""
    }

    /**
     * The mine red dot needs a login plus either a non-zero mine total or an enabled medal tip.
     * For example, logged in with a total of 0 and both medal flags true shows the dot. The
     * message badge is forced to 0 while logged out.
     */
    override fun addObservers() {
        AccountRedDotInfo.getLiveInstance().observe(this, Observer<AccountRedDotInfo> {
            it?.let {
                val showMineMedal = AppSettingManager.userMedalEnable && AppSettingManager.appTipInfo.showMineMedal
                mainTabView.redDotMineVisible = ((it.calculateMainMineTotal() > 0 || showMineMedal)
                                && AccountManager.isLogin)
                if (!AccountManager.isLogin) {
                    mainTabView.updateMessageState(0)
                } else {
                    mainTabView.updateMessageState(it.calculateMessageTotal())
                }
            }
        })
    }

    /**
     * Runs only when restoring from saved state. It looks up each non-current tab's fragment by
     * the FragmentPagerAdapter tag and destroys the ones it finds, so only the current tab is
     * left. For example, if the current index is 2, positions 0, 1 and 3 are checked. The
     * transaction is committed only when something was removed.
     */
    private fun detachFragment(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            val containerId = flContainer.id
            val count = mFragmentPagerAdapter.count
            val currentIndex = MainConsts.mapTabPageIndex(tabName)
            var updated = false
            for (i in 0 until count) {
                if (i != currentIndex) {
                    val fragmentName = FragmentPagerAdapter.makeFragmentName(containerId, i)
                    val fragment = supportFragmentManager.findFragmentByTag(fragmentName)
                    if (fragment != null) {
                        mFragmentPagerAdapter.destroyItem(flContainer, i, fragment)
                        updated = true
                    }
                }
            }
            if (updated) {
                mFragmentPagerAdapter.finishUpdate(flContainer)
            }
        }
    }

    /**
     * Saves both tab keys. parseIntent reads them back before any intent extras on re-creation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        LogcatUtils.i("onSaveInstanceState tabName " + tabName + " tabPageName " + tabPageName)
        outState.putString(KEY_TAB_NAME, tabName)
        outState.putString(KEY_TAB_PAGE_NAME, tabPageName)
    }

    /**
     * Startup and after-login requests: the new-user check, the unread count, the ad SDK, user
     * settings, the app launch call and the publish icon URL.
     */
    private fun requestSomethings(fromOnCreate: Boolean, savedInstanceState: Bundle? = null) {
        UserHttpAgent.checkIsNewUser(this)
        // Any pending count message is removed first, so only one is queued. A first install waits
        // 5000 ms before the count is fetched, otherwise it is fetched at once; handleMsg turns
        // this message into getMessageTotal.
        mWeakHandler.removeMessages(MSG_MAIN_RED_PACKET_ANIM)
        if (AppConsts.mAppFirstInstall) {
            mWeakHandler.sendEmptyMessageDelayed(MSG_MAIN_RED_PACKET_ANIM, 5000)
        } else {
            mWeakHandler.sendEmptyMessage(MSG_MAIN_RED_PACKET_ANIM)
        }
        // The ad SDK is initialised only if its holder still has no instance.
        if (TTAdManagerHolder.instance.get() == null) {
            TTAdManagerHolder.instance.doInit(EvviDexAppContext.getContext())
        }
        if (fromOnCreate && savedInstanceState == null) {
            needRequestPermission = false
        } else {
            needRequestPermission = false
        }
        getUserInfoData()
        MainHttpAgent.getAppLaunch()
        // Fills the publish tab icon URL. A null URL or a failed request leaves it as "".
        FeedHttpAgent.getFeedPublishIcon(object : JsonResponseHandler<PublishResourceModel>() {
            override fun lifecycle() = this@MainActivity

            override fun success(publishResourceModel: PublishResourceModel) {
                mainTabView.publish2Url = publishResourceModel.publishIconUrl ?: ""
            }

            override fun failed(result: FailedResult) {
                super.failed(result)
                mainTabView.publish2Url = ""
            }
        })
    }

    /**
     * 加载用户信息
     */
    private fun getUserInfoData() {
        // Requests user settings only for a logged-in account. The secure handler is built with
        // the current sensitive-info encryption flag.
        if (AccountManager.instance().isLogin) {
            SettingHttpAgent.getUserSettings(object : JsonSecureResponseHandler<UserSettingsResultModel>(
                    AppSettingManager.isSensitiveInfoEncrypted) {

                override fun lifecycle(): PageLifecycle? {
                    return this@MainActivity
                }

                // mobileNumber, userMobile and idCardNum are each decrypted with the same AES
                // password and replaced in place. An empty field is skipped. A null result, or one
                // that fails its phone or identity validator, makes decrypt return null at once,
                // before the account flags below are set.
                override fun decrypt(data: UserSettingsResultModel): UserSettingsResultModel? {
                    val user = data.user
                    if (user != null) {
                        val mobileNumber: String = user.mobileNumber
                        if (mobileNumber.isNotEmpty()) {
                            //解密
                            val decryptedMobileNumber = AESUtil.decryptMessage(mobileNumber, AESUtil.getEvvidexPassword())
                            decryptedMobileNumber?.let {
                                if (DataUtil.isPhoneNumberValid(it)) {
                                    user.mobileNumber = it
                                } else {
                                    return null
                                }
                            } ?: return null

                        }
                        if (user.userMobile.isNotEmpty()) {
                            val decryptedMobileNumber = AESUtil.decryptMessage(user.userMobile, AESUtil.getEvvidexPassword())
                            decryptedMobileNumber?.let {
                                if (DataUtil.isPhoneNumberValid(it)) {
                                    user.userMobile = it
                                } else {
                                    return null
                                }
                            } ?: return null
                        }
                        if (user.idCardNum.isNotEmpty()) {
                            val decryptedIdentity = AESUtil.decryptMessage(user.idCardNum, AESUtil.getEvvidexPassword())
                            decryptedIdentity?.let {
                                if (DataUtil.isIdentityNumberValid(it)) {
                                    user.idCardNum = it
                                } else {
                                    return null
                                }
                            } ?: return null
                        }
                    }

                    // Derives three account flags from the user. For example, a permission scope
                    // string holding "video.create" sets the video permission flag. A null user
                    // leaves all three false.
                    AccountManager.hasBindDouyin = user?.douyinName?.isNotEmpty() == true
                    AccountManager.hasDouyinVideoPermission = user?.douyinPermissionScope != null && user.douyinPermissionScope.contains("video.create")
                    AccountManager.douyinPermissionValid = user?.douYinPermissionValid ?: false
                    return data
                }

                // After a successful decrypt, the mobile number is copied into the stored identity
                // info and saved.
                override fun onDecryptSuccess(data: UserSettingsResultModel) {
                    data.user?.let {
                        if (it.mobileNumber != null) {
                            AccountManager.identityInfo.let { identity ->
                                identity.userMobile = it.mobileNumber
                                AccountManager.modifyIdentityInfo(identity)
                            }
                        }
                    }
                }

                override fun onDecryptFailed() {
                    ToastUtils.show("数据请求失败")
                }
            })
        }
    }

    /**
     * Returns "" when nothing has been shown yet or when the last fragment is not a BaseFragment.
     */
    fun getCurrentFragmentPageName(): String {
        if (mLastShownFragment is BaseFragment) {
            return (mLastShownFragment as BaseFragment).pageName
        }
        return ""
    }


    /**
     * Takes the sticky landing-page event and removes it, so it is handled once. The stored URL
     * type is cleared first. It is set again only on a first install with a non-empty URL that
     * parses, and onClickAction later reads it to skip the login check for publishing.
     */
    private fun checkAppChannelLandPage() {
        var event: AppChannelLandPageEvent? = null
        if (EventBus.getDefault().getStickyEvent(AppChannelLandPageEvent::class.java).also { event = it } != null) {
            EventBus.getDefault().removeStickyEvent(AppChannelLandPageEvent::class.java)
        }
        event?.let {
            AppConsts.mAppLandPageOpenUrlType = ""
            if (it.openUrl?.isNotEmpty() == true && AppConsts.mAppFirstInstall) {
                val entity = BridgeUtil.parseWebViewUrl(it.openUrl)
                entity?.let {
                    AppConsts.mAppLandPageOpenUrlType = it.type
                    BridgeUtil.openPageFromType(this@MainActivity, null, it, pageName)
                }
            }
        }
    }

    /**
     * The landing-page check runs on every resume, but it does nothing after the sticky event has
     * been consumed.
     */
    override fun onResume() {
        super.onResume()
        LaunchDurationManager.setEndTime("click_splash_content_to_main")
        vpLogHelper.onResume()
        checkAppChannelLandPage()

    }

    override fun onPause() {
        super.onPause()
        vpLogHelper.onPause()
    }

    /**
     * If the deferred initialisation was never triggered, it is triggered here. Only the three
     * listed message types are removed. Thumbnail caches are deleted only when the activity is
     * really finishing, not when it is re-created.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!TCInitializeTrigger.instance.triggered) {
            TCInitializeTrigger.instance.triggerInitial()
        }
        EventBus.getDefault().unregister(this)
        mWeakHandler.removeMessages(MSG_REDIRECT_COVER)
        mWeakHandler.removeMessages(MSG_RED_PACKET)
        mWeakHandler.removeMessages(MSG_MAIN_RED_PACKET_ANIM)
        if (isFinishing) {
            GenThumbImageManager.deleteThumbCache()
        }
        MediaPlayerController.instance.release()
        unRegisterCommonReceiver()
    }

    /**
     * Focus gain is broadcast on the bus. Launch timing: if either splash key exists,
     * "skip_splash_to_main" ends only when the click key is absent, because the click key is ended
     * in onResume. If neither key exists, "splash_to_main" ends instead.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            EventBus.getDefault().post(MainActivityOnWindowFocusChangedEvent(hasFocus))
        }

        if (LaunchDurationManager.containsKey("skip_splash_to_main") || LaunchDurationManager.containsKey("click_splash_content_to_main")) {
            if (!LaunchDurationManager.containsKey("click_splash_content_to_main")) {
                LaunchDurationManager.setEndTime("skip_splash_to_main")
            }
        } else {
            LaunchDurationManager.setEndTime("splash_to_main")
        }
    }

    //标志位是否具备栏目装载条件
    fun onEventMainThread(event: CheckNavigationEvent) {
        mIsTopTabVisible = mIsTopTabVisible || event.isTopReady
        mIsBottomTabVisible = mIsBottomTabVisible || event.isBottomReady
        if (mIsTopTabVisible && mIsBottomTabVisible) {
            if (AppSettingManager.instance().useNewCourseTab == 1) {
                checkNewTabStatus {
                    mMainDialogManager.checkAllDialog(true, pageName)
                }
            } else if (AppSettingManager.instance().useNewCourseTab == 0) {
                mMainDialogManager.checkAllDialog(true, pageName)
            }
        }
    }

    /**
     * Acts only on the first new course-tab setting event after the bottom tab is ready. The tab
     * bar is always rebuilt. The fragment at index 1 of the fragment manager's list, which is list
     * order and not a tab position, is replaced and home is selected only when it is a
     * HomeCourseFragment.
     */
    fun onEventMainThread(event: AppSettingReadyEvent) {
        if (!event.isFirstNewCourseTab) {
            return
        }
        if (!mIsBottomTabVisible) {
            return
        }
        val fragmentList = supportFragmentManager.fragments
        if (fragmentList == null || fragmentList.isEmpty() || supportFragmentManager.fragments.size <= 1) {
            mainTabView.initData()
            mainTabView.initViews()
            return
        }

        val courseFragment = supportFragmentManager.fragments.get(1)
        mainTabView.initData()
        mainTabView.initViews()
        if (courseFragment is HomeCourseFragment) {
            mFragmentPagerAdapter.replaceItem(flContainer, 1, HomeCourseFragment.newInstance("fragment_type_home"))
            selectTabWithIndex("home")
        }
    }

    /**
     * Removes the sticky event, then opens its target 600 ms later through MSG_REDIRECT_COVER, so
     * the redirect runs after this screen is up.
     */
    fun onEventMainThread(event: CoverRedirectEvent) {
        EventBus.getDefault().removeStickyEvent(CoverRedirectEvent::class.java)
        if (event.entity != null) {
            val message = Message.obtain()
            message.obj = event.entity
            message.what = MSG_REDIRECT_COVER
            mWeakHandler.sendMessageDelayed(message, 600)
        }
    }

    /**
     * 兼容古典蓝晒
     */

    fun onEventMainThread(event: CreatePicBlogEvent) {

        if (!event.isSuccess) {
            return
        }

        if (event.medalGuide && event.medalInfo != null) {
            mDialogFactory.showUnlockMedalDialog(event.medalInfo, pageName, pageRefer)
        }

        val item = getQualifiedBluePrintItem(event.mBlogEntity?.mSelectedPhotoList)
        item?.let {
            startActivity(BluePrintShareActivity.makeIntent(item, event.mBlogEntity?.compressedDirName
                    ?: "", this@MainActivity))
        }
    }

    /**
     * Returns the first photo whose filter type equals the first literal and whose frame name
     * differs from the second literal. A null frame model also differs, so such a photo qualifies.
     * A null or empty list gives null.
     */
    private fun getQualifiedBluePrintItem(photos: List<PhotoUpImageItem>?): PhotoUpImageItem? {
        photos?.let { listOfPhotos ->
            listOfPhotos.forEach { photo ->
                if (photo.filterModel.filterType == "古典蓝晒") {
                    if (photo.filterModel.frameModel?.frameName != "无边框") {
                        return photo

                    }
                }
            }
        }
        return null
    }


    /**
     * dis is the number of milliseconds since publishPostTipShowTime, which is measured with
     * nanoTime. A dis below 1 or at least 1000 shows the dialog now. Otherwise the dialog is
     * queued for the rest of the second; for example, dis 300 delays it 700 ms, replacing any
     * queued one.
     */
    fun onEventMainThread(event: OpenRedPacketEvent) {
        val delayInMills = 1000L
        val currentTime = System.nanoTime()
        val dis = (currentTime - publishPostTipShowTime) / 1000000
        if (1L > dis || delayInMills <= dis) {
            showRedPacketEventPostDialog(event.redPacketEntity)
        } else {
            val message = Message.obtain()
            message.obj = event.redPacketEntity
            message.what = MSG_RED_PACKET
            mWeakHandler.removeMessages(MSG_RED_PACKET)
            mWeakHandler.sendMessageDelayed(message, delayInMills - dis)
        }
    }

    /**
     * The find-tab upgrade mask is shown at most once, because the preference flag is cleared
     * before it is shown. In that case the callback waits for the mask's dismiss action, otherwise
     * it runs at once.
     */
    private fun checkNewTabStatus(callBack: () -> Unit) {
        if (SharedPrefTipUtils.mShowFindTabUpgradeMask) {
            SharedPrefTipUtils.mShowFindTabUpgradeMask = false
            val tabRectF = mainTabView.getTabRectF(1)
            mHollowView.setHollowOption(1, null, tabRectF)
            mHollowView.onDismissAction = Action0 { callBack() }
        } else {
            callBack()
        }
    }

    /**
     * A null entity is ignored. A positive amount shows the red-packet dialog, while zero or less
     * shows the push hint dialog instead.
     */
    private fun showRedPacketEventPostDialog(redPacketEntity: RedPacketEntity?) {
        if (redPacketEntity == null) {
            return
        }

        if (redPacketEntity.money > 0) {
            mDialogFactory.showRedPacketEventPostDialog(true, redPacketEntity, mRedPacketEventPostDialogListener)
        } else {
            mDialogFactory.showPushHitDialog(pageName, getString(R.string.push_text_1))
        }
    }


    /**
     * Repeats the startup requests for the newly logged-in account. The publish entries and the
     * tip bubble are refreshed only in the settings success callback, after the new settings have
     * arrived.
     */
    fun onEventMainThread(event: LoginSuccessEvent) {
        if (event.isSuccess && AccountManager.instance().isLogin) {
            AppHttpAgent.requestAppSettingData({ },
                    { _ ->
                        mWeakHandler.sendEmptyMessage(MSG_UPDATE_PUBLISH_ENTRIES)
                        showMainPublishTipView(AppSettingConsts.publishGuideBubbleUrl)
                    }, { }, this)
            AppHttpAgent.requestSettingsSdkData()
            getMessageTotal()
            MainHttpAgent.getAndUpdatePhotoGalleryUserInfo()
            requestSomethings(false)
            getSiteResult(AccountManager.instance().userId)
            AntCertificateUtils.syncCertificateStatus()
            getZoneCodes(this)
            //直播间刷新
            HomeLiveManager.instance.request()
            NewPicDetailTipHelper.get().initData()
        }
    }

    /**
     * Opens the publish entry only after checkLogin reports success.
     */
    fun onEventMainThread(event: ClickTipFirstPostEvent) {
        TCLoginDelegate.checkLogin(this) { isSuccess ->
            if (isSuccess) {
                mPublishEntryView.show()
            }
        }

    }

    /**
     * Any state other than -1 or 2 counts as an upload in progress, which blocks publishing in
     * onClickAction. The sticky event is removed so it is not replayed on the next registration.
     */
    fun onEventMainThread(event: PhotoUpLoadProgressEvent) {
        mUploadingPost = event.state != -1 && event.state != 2
        EventBus.getDefault().removeStickyEvent(PhotoUpLoadProgressEvent::class.java)
    }

    /**
     * The tip container is shown 50 ms after the tab bar appears and hidden at once when it hides,
     * but only while the app tip info enables the publish tip.
     */
    fun onEventMainThread(event: MainTabVisibleEvent) {
        mainTabView.switchVisible(event.isVisible)
        if (AppSettingManager.instance().appTipInfo.showMainPublishTip) {
            if (event.isVisible) {
                mWeakHandler.sendEmptyMessageDelayed(MSG_SHOW_PUBLISH_TIP, 50L)
            } else {
                mWeakHandler.sendEmptyMessage(MSG_HIDE_PUBLISH_TIP)
            }
        }
    }

    fun onEventMainThread(event: ShowPublishEntryEvent) {
        if (event.show) {
            mPublishEntryView.show()
        } else {
            mPublishEntryView.hide()
        }
    }

    //处理推荐频道编辑弹窗的事件；
    //其展示的位置紧接着选择的频道, 并随着高度变化调整
    fun onEventMainThread(event: EditRecommendChannelEvent) {
        // At most one popup exists at a time. It fills the root and is offset down by the event's
        // yLocation. Its change actions are set to no-ops, and dismissing it routes back to
        // dismissPopupWindow.
        if (event.isShowPopup && mPopupView == null) {
            val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            layoutParams.topMargin = event.yLocation
            mPopupView = UserChannelEditPopWindow(mRootView.context, event.currentChannel).apply {
                this.layoutParams = layoutParams
                dismissAction = Action0 {
                    dismissPopupWindow()
                }
                recommendChannelChangedAction = Action2 { _, _ -> }
                switchRecommendChannelAction = Action1 { }
                mRootView.addView(this)
            }
        } else if (!event.isShowPopup && mPopupView != null) {
            dismissPopupWindow()
        }
    }

    private var mPopupView: ViewGroup? = null
    /**
     * Assigns the container before selecting the first tab, because showFragment needs it.
     */
    private fun initView() {
        flContainer = findViewById(R.id.fragment_container)
        mainTabView.clickAction = Action1<String> { onClickAction(it) }
        selectTabWithIndex(tabName)
        // Warns with a dialog when the system setting for always finishing activities is on, since
        // the activity would not be kept in the background.
        val always_finished = Settings.Global.getInt(contentResolver,
                Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 1
        if (always_finished) {
            mDialogFactory.showDoNotKeepActivityDialog(this)
        }
        mPublishEntryView.lifecycle = this
        gotoTarget()
    }

    /**
     * Only the "publish" target does anything: it opens the publish entry with the current refer.
     * Any target is cleared afterwards.
     */
    private fun gotoTarget() {
        if (gotoTarget.isEmpty()) {
            return
        }

        if (gotoTarget == "publish") {
            mPublishEntryView.show(refer)
        }
        gotoTarget = ""
    }

    private fun initLogHelper(): Unit {
        vpLogHelper = MainActivityLogHelper()
    }

    /**
     * Saved state wins on re-creation: the intent extras for login type, to-top, refer, target,
     * delay and hot post id are read only on a fresh launch. A tab name missing from both sources
     * keeps its current value.
     */
    private fun parseIntent(intent: Intent, savedInstanceState: Bundle? = null) {
        mReferer = pageName
        if (!TextUtils.isEmpty(intent.getStringExtra(KEY_WALL_CAT))) {
            wallCat = intent.getStringExtra(KEY_WALL_CAT) ?: ""
            EventBus.getDefault().post(WallCatPushEvent())
        } else {
            wallCat = ""
        }
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_TAB_NAME)) {
                tabName = savedInstanceState.getString(KEY_TAB_NAME) ?: tabName
            }
            if (savedInstanceState.containsKey(KEY_TAB_PAGE_NAME)) {
                tabPageName = savedInstanceState.getString(KEY_TAB_PAGE_NAME) ?: tabPageName
            }
            LogcatUtils.i("parseIntent savedInstanceState tabName $tabName tabPageName $tabPageName")
        } else {
            tabName = intent.getStringExtra(KEY_TAB_NAME) ?: tabName
            tabPageName = intent.getStringExtra(KEY_TAB_PAGE_NAME) ?: tabPageName
            loginType = intent.getStringExtra(KEY_LOGIN_TYPE) ?: ""
            toTop = intent.getBooleanExtra(KEY_TAB_TO_TOP, false)
            refer = intent.getStringExtra("referer") ?: ""
            gotoTarget = intent.getStringExtra(KEY_TARGET) ?: ""
            mDelayInit = intent.getLongExtra("delay_init", 0)
            LogcatUtils.i("parseIntent intent tabName $tabName tabPageName $tabPageName")

            // For the hot sub-page, the top post id comes from the intent and is announced on the
            // bus when it is not empty.
            if (tabPageName == "热门") {
                hotPostFirstId = intent.getStringExtra(KEY_TOP_POST_ID) ?: ""
                if (hotPostFirstId != "") {
                    EventBus.getDefault().post(HotPostEvent(hotPostFirstId))
                }
            }
        }
        // The recommend top post id is kept only when the requested home sub-page maps to the same
        // index as "recommend" in the selected navigation list.
        if (tabName == "home") {
            val fixedList = AppSettingManager.instance().homeNavigateModelV2.selected
            val index = MainConsts.mapHomeIndex(tabPageName, fixedList)
            val first = MainConsts.mapHomeIndex("recommend", fixedList)
            if (index == first) {
                if (tabPageName == "recommend") {
                    recommendTopPostId = intent.getStringExtra(KEY_TOP_POST_ID) ?: ""
                } else if (tabName == "follow") {
                    findTopPostId = intent.getStringExtra(KEY_TOP_POST_ID) ?: ""
                }
            }
        }
    }

    private fun pendingStartEvviDexService() {
        FilterManager.instance.initializationFilterCaseData()
        FilterManager.instance.updateFilterFrameUsageTipStatus()
        SkyAnimationResManager.instance.initializationSkyAnimationData()
        LicenseManager.refreshTcLicenseIfNeed()
    }

    /**
     * Reuses this activity for a new launch: it re-parses without saved state and selects the tab
     * without opening login. It then replays the back-to-page handling, checks for a deep link and
     * runs any target.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        LogcatUtils.v(javaClass.simpleName, "onNewIntent")
        parseIntent(intent)
        checkVLogHelper(tabName)
        selectTabWithIndex(tabName, toTop, refer, false)
        onPageBack(tabName, tabPageName, false, 0)
        checkIfFromWeb(intent)
        gotoTarget()
    }

    /**
     * Turns off the home fragment's log helper when the newly selected tab is not home.
     */
    private fun checkVLogHelper(tabName: String) {
        val fragment: Fragment? = supportFragmentManager.findFragmentById(flContainer.id)
        if (fragment is IHomeFragment) {
            if (tabName != "home") {
                (fragment as IHomeFragment).updateVpLogHelperEnableState(false)
            }
        }
    }

    /**
     * Opens the page described by a deep-link URI. Entities of type "link" must have a scheme in
     * the trusted scheme list and a host in the trusted host list, or nothing opens; other types
     * skip both checks. When opening succeeds and the type does not lead to the main screen, this
     * activity finishes. The result is true only when a page was opened.
     */
    private fun checkIfFromWeb(intent: Intent?): Boolean {
        if (intent != null && intent.data != null) {
            val url = intent.data!!.toString()
            val entity = BridgeUtil.parseWebViewUrl(url)
            if (entity != null) {
                if ("link" == entity.type) {
                    val urlModel = UrlParser.parseUrl(entity.link_url ?: "")
                    if (AppSettingManager.trustWebSchemeList.firstOrNull {
                                it == urlModel.scheme
                            } == null) {
                        return false
                    }
                    var isValid = false
                    for (host in AppSettingManager.trustWebHostList) {
                        if (urlModel.host == host) {
                            isValid = true
                        }
                    }
                    if (!isValid) {
                        return false
                    }
                }
                if (BridgeUtil.openPageFromType(this, null, entity, pageName)) {
                    LogcatUtils.e("checkIfFromWeb openPageFromType " +
                            entity.type + " is OK")
                    mOpenUrlFromCreate = true
                    if (!BridgeUtil.isToMain(entity.type)) {
                        finish()
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * Account-bound loads run here only when already logged in; LoginSuccessEvent repeats them
     * after a later login.
     */
    override fun firstLoad() {
        AppSettingManager.instance().postAppAlert()
        LogcatUtils.v("firstLoad " + AccountManager.instance().isLogin)
        if (AccountManager.instance().isLogin) {
            getSiteResult(AccountManager.instance().userId)
            MainHttpAgent.getAndUpdatePhotoGalleryUserInfo()
            AntCertificateUtils.syncCertificateStatus()
            getZoneCodes(this)
        }
    }

    var mPublishTipView: MainPublishTipView? = null

    /**
     * Does nothing while finishing, inactive, without a URL, or while the tab bar is hidden. The
     * bubble hides itself after the settings interval; for example, an interval of 3 gives 3000
     * ms.
     */
    private fun showMainPublishTipView(url: String?) {
        if (isFinishing || !isActive()
                || url.isNullOrEmpty() || !mainTabView.visible) {
            return
        }
        mPublishTipView = MainPublishTipView(this).apply {
            clickAction = Action0 {
                onClickAction("publish")
            }
            setImageResource(url)
            showTipViewView(mPublishTipViewContainer, false)
        }
        mWeakHandler.postDelayed({
            mPublishTipView?.hideTipViewView()
        }, (AppSettingConsts.functionGuideBubbleHideInterval * 1000).toLong())

    }

    /**
     * Makes sure the zonecode cache folder exists, then requests zone info only when zonecode.json
     * is not already in it.
     */
    private fun getZoneCodes(context: Context) {
        val userFilePath: String
        val file = StorageUtils.getCacheDirectory(context)
        userFilePath = file.absolutePath + "/zonecode"
        val zonePath = File(userFilePath)
        if (!zonePath.exists()) {
            zonePath.mkdirs()
        }
        val cachePath = "$userFilePath/zonecode.json"
        val versionFile = File(cachePath)
        if (versionFile.exists()) {
            return
        }
        AuthHttpAgent.getZoneInfo(object : SimpleStringResponseHandler() {
            override fun success(data: String) {
            }
        })
    }

    /**
     * Selects the tab in the bar, then gets or creates the fragment and makes it the primary item.
     * The position passed to setPrimaryItem is ignored by the override above. The cast requires
     * every tab fragment to implement IMainActivityFragment. Scroll-to-top applies only to a
     * FindFragment.
     */
    private fun showFragment(tabName: String, toTop: Boolean = false, refer: String = ""): Fragment {
        Log.d("MainTab", "show fragment: " + tabName)
        val pos = MainConsts.mapTabPageIndex(tabName)
        mainTabView.selectTab(pos)
        val f = mFragmentPagerAdapter.instantiateItem(flContainer, pos) as Fragment
        vpLogHelper.chooseAction(f as IMainActivityFragment, refer)
        if (f is MusicAlbumTabPagerFragment) {
            if (f.getPageChangeListenerForMainTab() == null) {
                f.setPageChangeListenerForMainTab(mMusicAlbumTabPageListener)
            }
        }
        mFragmentPagerAdapter.setPrimaryItem(flContainer, 0, f)
        mFragmentPagerAdapter.finishUpdate(flContainer)
        mLastShownFragment = f
        if (toTop && f is FindFragment) {
            f.scrollTop(true)
        }
        return f
    }

    /**
     * Moves the tab bar with the album pager. While page 0 scrolls, the bar follows the offset,
     * and on selection or idle it snaps to fully shown for page 0 or fully shifted for any other
     * page.
     */
    private var mMusicAlbumTabPageListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {

        private var curPos: Int = 0

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            if (position == 0) {
                setMainTabTransX(position, positionOffset)
            }
        }

        override fun onPageSelected(position: Int) {
            curPos = position
            changeMainTabTransX(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                changeMainTabTransX(curPos)
            }
        }
    }

    private fun changeMainTabTransX(position: Int) {
        if (position == 0) {
            setMainTabTransX(position, 0f)
        } else {
            setMainTabTransX(position, 1f)
        }
    }

    /**
     * Shifts the bar left by its width times the offset, using the screen width when the bar is
     * not measured yet. For example, a width of 1080 and an offset of 0.5 give -540.
     */
    private fun setMainTabTransX(position: Int, positionOffset: Float) {
        if (!isViewValid) {
            return
        }

        var screenWidth = mainTabView.getWidth()
        screenWidth = if (screenWidth == 0) ScreenUtil.getScreen_width() else screenWidth
        mainTabView.setTranslationX((-screenWidth * positionOffset))
    }

    /**
     * "publish" is blocked while an upload runs. It opens the entry without login when the landing
     * page was a publish page, otherwise after a login check, and always hides the tip. Any other
     * tab may refresh mine when it is tapped again, clears the home dot for home, refreshes counts
     * and then selects the tab.
     */
    fun onClickAction(tabName: String) {
        if (tabName == "publish") {
            if (mUploadingPost) {
                ToastUtils.show(R.string.last_uploading_please_wait)
            } else {
                if (AppConsts.checkLandPageOpenUrlTypeIsPublish()) {
                    mPublishEntryView.show()
                } else {
                    TCLoginDelegate.checkLogin(this) { isSuccess ->
                        if (isSuccess) {
                            mPublishEntryView.show()
                        }
                    }
                }
            }
            mPublishTipView?.hideTipViewView()
            mWeakHandler.removeMessages(MSG_SHOW_PUBLISH_TIP)

        } else {
            if (this.tabName == tabName
                    && mainTabView.isMinePageRefreshable) {
                EventBus.getDefault().post(RefreshMinePageEvent())
                LogFacade.userTabClickAction("refresh", false)
            }
            if (tabName == "home") {
                mainTabView.redDotHomeVisible = false
            }
            if (tabName !== "mine") {
                getMessageTotal()
            }
            selectTabWithIndex(tabName)
        }
    }

    /**
     * tabName is updated before the branch, even when a login-only tab cannot be shown. The mine
     * and message tabs need a login, and openLogin decides whether the login page opens instead.
     * Unknown names only reset the tab bar offset.
     */
    @JvmOverloads
    fun selectTabWithIndex(pTabName: String, toTop: Boolean? = false, refer: String = "",
                           openLogin: Boolean = true) {
        LogcatUtils.i("selectTabWithIndex $tabName $pTabName")
        this.tabName = pTabName
        when (pTabName) {
            "find" -> {
                if (toTop == true) {
                    showFragment(pTabName, true, refer)
                } else {
                    showFragment(pTabName)
                }
                updateTitleBarAnimation(false)
                resetMainTabTransX()
            }
            "home" -> {
                val cIndex = mainTabView.cIndex
                showFragment(pTabName)
                // The return leaves the tab bar offset unreset when home is re-selected within
                // 2000 ms of the recorded refresh time.
                if (MainConsts.mapTabPageIndex(pTabName) == cIndex) { // 当前已选中
                    if (System.currentTimeMillis() - startRefreshTime < 2000) {
                        return
                    }
                } else {
                    updateTitleBarAnimation(false)
                }
                resetMainTabTransX()
            }
            "mine" -> {
                if (AccountManager.instance().isLogin) {
                    showFragment(pTabName)
                    resetMainTabTransX()
                } else {
                    if (openLogin) {
                        IntentUtils.startLoginStartActivity(this, pageName)
                    }
                }
            }
            "message" -> {
                if (AccountManager.instance().isLogin) {
                    showFragment(pTabName)
                    updateTitleBarAnimation(false)
                    resetMainTabTransX()
                } else {
                    if (openLogin) {
                        IntentUtils.startLoginStartActivity(this, pageName)
                    }
                }
            }
            "course" -> {
                showFragment(pTabName)
                updateTitleBarAnimation(false)
                resetMainTabTransX()
            }
            else -> {
                resetMainTabTransX()
            }
        }
    }

    /**
     * Puts the tab bar back at zero offset, but only while views are valid and it is shifted.
     */
    private fun resetMainTabTransX() {
        if (isViewValid && mainTabView.translationX != 0f) {
            mainTabView.translationX = 0f
        }
    }

    private fun getSiteResult(siteId: String?) {
        MineHttpAgent.getSiteResult(siteId, object : JsonResponseHandler<SiteResultModel>() {
            override fun success(data: SiteResultModel) {
            }
        })
    }

    /**
     * Set by back-handling fragments. onBackPressed gives it the first chance at the back key.
     */
    override fun setSelectedFragment(selectedFragment: BackHandledFragment?) {
        mBackHandedFragment = selectedFragment
    }

    override fun getSelectedFragment(): BackHandledFragment? {
        return mBackHandedFragment
    }

    /**
     * Asks for unread feedback messages. When logged in, it also fetches news totals, refreshes
     * the shared red-dot info and posts the red-packet and reward events. Failures are marked
     * handled before the default handling runs.
     */
    private fun getMessageTotal() {
        LogcatUtils.d("xxxx2")
        FeedbackHttpAgent.requestFeedbackUnreadMessages(this@MainActivity)
        if (AccountManager.instance().isLogin) {
            DynamicHttpAgent.getNewsTotal(object : NewsTotalResponseHandler<NewsTotalResultModel>() {
                override fun lifecycle(): PageLifecycle {
                    return this@MainActivity
                }

                override fun success(data: NewsTotalResultModel) {
                    AccountRedDotInfo.updateInstance(AccountRedDotInfo.getInstance().updateFromApiResultModel(data))
                    AppConsts.mainRedPacketUrl = data.redPacketLink
                    if (AppSettingConsts.redPacketVisible || TestingEnvManager.isBubbleAlways()) {
                        val event = RedPacketChangeEvent(AppSettingConsts.hbAuthorizeJumpLink, data.redPacketMsg, data.hasRedPacketEvent)
                        // The event tells receivers whether the home tab is current when the
                        // counts arrive.
                        event.isHomePage = tabName == "home"
                        EventBus.getDefault().post(event)
                    }
                    EventBus.getDefault().post(NewMoneyRewardEvent(data.newRewardMoney, data.isRewardRedDotVisible))
                }

                override fun failed(result: FailedResult) {
                    result.setIsHandled(true)
                    super.failed(result)
                }
            })
        }
    }

    /**
     * The framework calls this overload only for activities set up to persist across reboots. The
     * single-argument onCreate above does the main setup.
     */
    public override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        PushAgent.getInstance(this).onAppStart()
    }

    /**
     * Handles returning to a tab from elsewhere. Most tabs switch only when changeTab is set,
     * while "film" always switches. The find fragment is always refreshed.
     */
    override fun onPageBack(pTabName: String, pTabPageName: String?, changeTab: Boolean, subTab: Int) {
        val pos = MainConsts.mapTabPageIndex(pTabName)
        when (pTabName) {
            "home" -> if (changeTab) {
                onClickAction(pTabName)
            }
            "find" -> {
                if (changeTab) {
                    onClickAction(pTabName)
                }
                val f = mFragmentPagerAdapter.instantiateItem(flContainer, pos)
                if (f is FindFragment) {
                    f.refresh("refresh")
                }
            }
            "mine" -> if (changeTab) {
                onClickAction(pTabName)
            }
            "film" -> {
                onClickAction(pTabName)
            }
        }
        // For home, a sub-page missing from the fixed navigation list falls back to "recommend". A
        // pending recommend top post id refreshes the page only after its data was fetched, and is
        // then cleared.
        if ("home" == pTabName) {
            val h = pTabPageName ?: "recommend"
            val f = mFragmentPagerAdapter.instantiateItem(flContainer, pos)
            if (f is IHomeFragment && f is LazyFragment) {
                if (MainConsts.mapHomeIndex(h, AppSettingManager.instance().homeNavigateModelV2.fixed) == -1) {
                    f.onPageChanged("recommend")
                } else {
                    f.onPageChanged(h)
                    if (h == "recommend"
                            && !TextUtils.isEmpty(recommendTopPostId)
                            && f.isDataFetched()) {
                        f.refreshPage(recommendTopPostId)
                        recommendTopPostId = ""
                    }
                }
            }
        }
    }

    /**
     * Does nothing when no popup is shown; otherwise it removes the popup from the root and clears
     * the reference.
     */
    private fun dismissPopupWindow() {
        if (mPopupView == null) {
            return
        }
        mRootView.removeView(mPopupView)
        mPopupView = null
    }

    /**
     * Back is consumed in this order: the popup, the open publish entry, and a shown personal-info
     * guide dialog, which blocks back entirely. Then the selected back-handling fragment gets a
     * turn. Without a back stack, two presses within 2000 ms exit the app, and the first press
     * only shows a tip.
     */
    override fun onBackPressed() {
        if (mPopupView != null) {
            dismissPopupWindow()
            return
        }
        if (mPublishEntryView.isOpening()) {
            mPublishEntryView.hide()
            return
        }
        val personalInfoProtectGuideDialogFragmentTag = PageNameUtils.getName(PersonalInfoProtectGuideDialogFragment::class.java)
        if (supportFragmentManager.findFragmentByTag(personalInfoProtectGuideDialogFragmentTag) != null) {
            return
        }

        // 如果未被处理（1.没有继承BackHandledFragment；2.继承了BackHandledFragment，但是BackHandledFragment中返回false）
        val isSelectedFragmentHandleBackPressed = (mBackHandedFragment != null
                && mBackHandedFragment?.activity != null
                && mBackHandedFragment!!.onBackPressed())
        if (isSelectedFragmentHandleBackPressed) {
            return
        }

        if (supportFragmentManager.backStackEntryCount == 0) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                exitTime = System.currentTimeMillis()
                ToastUtils.show(R.string.tip_exit_evvidex)
            } else {
                EvviDexMethod.exitApp()
            }
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    /**
     * 设置状态栏为透明
     */
    override fun setStatusBar() {
        // Applies a stable layout flag above M and fills the status bar colour from M onwards.
        ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fillStatusBarColor(R.color.colorPrimaryDark, true)
        }
    }

    /**
     * An opaque bar uses alpha 255 and a transparent one uses 0. M and later get a white
     * translucent view, while older versions get a grey one.
     */
    private fun updateTitleBarAnimation(isTransparent: Boolean) {
        val alpha = if (!isTransparent) 255 else 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fillStatusBarColor(R.color.transparent, alpha != 0)
            ImmersedStatusBarHelper.addTranslucentView(this, alpha, 255, 255, 255)
        } else {
            ImmersedStatusBarHelper.addTranslucentView(this, alpha, 128, 131, 135)
        }
    }

    /**
     * Dispatches the delayed messages queued in this activity. Objects of the wrong type are
     * ignored, and any throwable is logged instead of crashing.
     */
    override fun handleMsg(msg: Message?) {
        if (msg == null) return
        try {
            val obj = msg.obj
            val message = msg.what
            when (message) {
                MSG_REDIRECT_COVER -> if (obj is ReferenceEntity) {
                    BridgeUtil.openPageFromType(this, null, obj, pageName)
                }

                MSG_RED_PACKET -> if (obj is RedPacketEntity) {
                    showRedPacketEventPostDialog(obj)
                }
                MSG_MAIN_RED_PACKET_ANIM -> getMessageTotal()
                MSG_SHOW_PUBLISH_TIP -> mPublishTipViewContainer.visible = true
                MSG_HIDE_PUBLISH_TIP -> mPublishTipViewContainer.visible = false
                MSG_UPDATE_PUBLISH_ENTRIES -> mPublishEntryView.initEntries(false)
            }

        } catch (e: Throwable) {
            LogcatUtils.logException(e)
        }

    }

    //最近一次下拉刷新时间，防止频繁重复点击带来的问题
    private val startRefreshTime: Long = 0

    /**
     * Handler that reports back through handleMsg. All delayed UI work in this activity is queued
     * on it.
     */
    private val mWeakHandler = WeakHandler(this)


    /**
     * Maps tab indexes 1, 2 and 3 to fixed page names. Any other index, including an unknown tab,
     * gives "page_home".
     */
    fun getCurrentTabPageName(): String {
        return when (MainConsts.mapTabPageIndex(tabName)) {
            1 -> "page_film"
            2 -> "page_find"
            3 -> "page_me"
            else -> "page_home"
        }

    }

    private var mOpenUrlFromCreate: Boolean = false

    private var toTop = false
    /**
     * 来源
     */
    private var refer = ""
    /**
     * activity启动时进入
     */
    var tabName = "home"

    var hotPostFirstId = ""

    /**
     * Time in nanoTime units, compared in the OpenRedPacketEvent handler to space the red-packet
     * dialog.
     */
    private var publishPostTipShowTime: Long = 0

    var momentShown: Boolean = false

    internal val mPublishEntryView: PublishEntryViewContainer by bind(R.id.main_rl_entry_container)
    private val mPublishTipViewContainer: FrameLayout by bind(R.id.main_fl_publish_tip_container)
    private val mHollowView: MainNewTabHollowLayout by bind(R.id.main_fl_hollow)

    /**
     * Created on first use in registerCommonReceiver and released in onDestroy through
     * unRegisterCommonReceiver.
     */
    private val mVolumeChangeHelper: VolumeChangeHelper by lazy {
        VolumeChangeHelper(this@MainActivity)

    }

    /**
     * Compares the package's last update time with the stored one. When the package is newer, the
     * new time is stored first, so the work inside runs once per update. Failures are printed.
     */
    private fun clearExpiredUploadCacheAfterOverlaid() {
        try {
            val packageInfo: PackageInfo = packageManager.getPackageInfo(packageName, 16384)
            val lastUpdateTime = SharedPrefHelper.getInstance().getLong("app_last_update_time", 0L)
            if (packageInfo.lastUpdateTime > lastUpdateTime) {
                SharedPrefHelper.getInstance().editor.putLong("app_last_update_time", packageInfo.lastUpdateTime).apply()
                AsyncTask.execute { }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun registerCommonReceiver() {

        mVolumeChangeHelper.registerVolumeChangeListener(object : VolumeChangeHelper.VolumeChangeListener {
            override fun onVolumeChanged(volume: Int) {
            }
        })
    }

    /**
     * Copies the logged-in user id into AppConsts; a logged-out state leaves it unchanged.
     */
    private fun updateLoginUserId() {
        if (AccountManager.isLogin) {
            AppConsts.userId = AccountManager.userId
        }
    }


    private fun unRegisterCommonReceiver() {
        mVolumeChangeHelper.unregisterReceiver()
    }

    /**
     * Intent and saved-state keys shared by makeIntent and parseIntent, plus the message codes
     * handled in handleMsg.
     */
    companion object {
        const val KEY_TAB_NAME = "tab_name"
        const val KEY_TAB_PAGE_NAME = "tab_page_name"
        const val KEY_TARGET = "toTarget"
        const val KEY_TAB_TO_TOP = "tab_to_top"
        const val KEY_WALL_CAT = "wall_cat"
        //所需消息
        const val MSG_REDIRECT_COVER = 1001
        const val MSG_RED_PACKET = 2001
        const val MSG_MAIN_RED_PACKET_ANIM = 2002

        const val MSG_SHOW_PUBLISH_TIP = 2003
        const val MSG_HIDE_PUBLISH_TIP = 2004
        const val MSG_UPDATE_PUBLISH_ENTRIES = 2005

        /**
         * Builds a launch intent with the referring page's bundle. The tab keys and the delay are
         * always written, while to-top and the custom refer are added only when they are non-null.
         * parseIntent reads the same keys on a fresh launch.
         */
        @JvmStatic
        @JvmOverloads
        fun makeIntent(pageRefer: PageRefer, tabName: String? = "", pageName: String? = "",
                       toTop: Boolean? = false,
                       customRefer: String? = null, delayInit: Long = 0): Intent {
            val intent = Intent(pageRefer.activityContext as Context, MainActivity::class.java)
            val bundle = pageRefer.newBundle()
            bundle.putString(KEY_TAB_NAME, tabName)
            bundle.putString(KEY_TAB_PAGE_NAME, pageName)
            bundle.putLong("delay_init", delayInit)
            toTop?.let {
                bundle.putBoolean(KEY_TAB_TO_TOP, it)
            }

            customRefer?.let {
                bundle.putString("referer", it)
            }
            intent.putExtras(bundle)
            return intent
        }
    }

}
