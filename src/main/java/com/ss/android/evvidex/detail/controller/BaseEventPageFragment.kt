/*
 * Drives an event detail screen: a collapsible header and title bar above a tabbed ViewPager of
 * event content, plus a bottom button that starts the submission flow. Arguments are parsed into
 * mEventInfo, which onCreate copies into a per-event EventDetailViewModel; after that most methods
 * read the event through viewModel.eventInfo, which holds that same object. onViewCreated builds
 * the title bar, the header, the tab pager and the publish button in that order, and the header
 * scroll listener feeds the alpha changes for header, title bar and status bar. Submission runs
 * from the button through login and phone checks, inviteCheck, an optional invite or Feishu
 * authorization, an optional category choice, and finally gotoPublish. EventBus registration spans
 * onCreate to onDestroy, so this fragment also receives the FeishuAuthEvent it posts.
 */
package com.ss.android.evvidex.detail.controller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppConsts
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.WebViewActivity
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.applog.StayPageLogHelper
import com.ss.android.evvidex.common.applog.ViewPagerLogHelper
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.dialog.controller.InviteCodeDialogFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.fragment.CommWebViewFragment
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.view.HeaderViewPager
import com.ss.android.evvidex.common.view.HeaderViewPagerTabFragmentPagerAdapter
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip
import com.ss.android.evvidex.common.view.ViewPagerFixed
import com.ss.android.evvidex.common.view.fragment.TabFragmentDelegate
import com.ss.android.evvidex.detail.model.EventStatusUtil
import com.ss.android.evvidex.detail.model.FeishuAuthEvent
import com.ss.android.evvidex.detail.view.DetailTitlebarView
import com.ss.android.evvidex.detail.view.EventDetailHeaderView
import com.ss.android.evvidex.detail.view.SimpleConfirmDialogFragment
import com.ss.android.evvidex.detail.viewmodel.EventDetailViewModel
import com.ss.android.evvidex.feed.controller.EventVoteFragment
import com.ss.android.evvidex.feed.model.EventInfoModel
import com.ss.android.evvidex.main.controller.MainActivity
import com.ss.android.evvidex.publish.controller.HistoryWorkContributionActivity
import com.ss.android.evvidex.publish.controller.PhotoPublishStartActivity
import com.ss.android.evvidex.publish.model.EventDetailAttendEvent
import com.ss.android.evvidex.util.openBrowserUrl
import de.greenrobot.event.EventBus
import platform.android.extension.bind
import platform.android.extension.fillStatusBarColor
import platform.android.extension.findViewByIdCompat
import platform.android.extension.noDoubleClick
import platform.android.util.ImmersedStatusBarHelper
import platform.android.util.ToastUtils
import platform.util.action.Action0
import platform.util.action.Action1
import rx.functions.Action1 as RxAction1

abstract class BaseEventPageFragment : BackHandledFragment(), IHasContentId {

    /**
     * Tab titles double as tab ids and as the keys getDefaultIndexByName searches for; the
     * LIST_ORDER_TYPE values are passed as orderType to createDefaultTabDelegate, and the
     * THIRD_PARTY values are compared with the event's externalUrlOpenType in jumpThirdPartUrl.
     */
    companion object {
        const val TAB_NAME_INTRODUCTION = "活动介绍"
        const val TAB_NAME_HOTTEST_WORKS = "最热作品"
        const val TAB_NAME_NEWEST_WORKS = "最新作品"
        const val TAB_NAME_CHOSEN = "获奖作品"
        const val TAB_NAME_VOTE = "投票"

        const val LIST_ORDER_TYPE_HOT = "weekly"
        const val LIST_ORDER_TYPE_NEW = "new"
        const val LIST_ORDER_TYPE_SELECTED = "selected"

        const val THIRD_PARTY_OPEN_BROWSER = "0"
        const val THIRD_PARTY_OPEN_H5 = "1"
    }

    /**
     * Chooses the logging page name from the event type: "beat_video" and "video_competition" get
     * their own names, and every other type, or a missing view model or event, falls back to the
     * photo details name.
     */
    override val pageName: String get() {
        if (viewModel?.eventInfo != null) {
            if (viewModel?.eventInfo?.eventType == "beat_video"
            ) {
                return "page_event_beatvideo_details"
            }
        }
        if (viewModel?.eventInfo != null) {
            if (viewModel?.eventInfo?.eventType == "video_competition"
            ) {
                return "page_event_video_details"
            }
        }
        return "page_event_photo_details"
    }

    override fun getPageId(): String {
        // Uses the event's tagId as the page id, or an empty string before an event has been
        // parsed.
        return mEventInfo?.tagId ?: ""
    }

    /**
     * Tab index the pager opens on; set in parseArguments and applied once in initViewPager.
     */
    private var defaultTabIndex: Int = 0
    protected var mEventInfo: EventInfoModel? = null

    //如果从待参加 - 参加活动 - 选择类别，还需要返回待参加页面，不需要进入发布页面
    private var onlyGetAttendStatus: Boolean = false
    private var pagerAdapter: HeaderViewPagerTabFragmentPagerAdapter? = null
    private val headerViewPagerV: HeaderViewPager? by bind(R.id.detail_header_container)
    private val headerV: EventDetailHeaderView? by bind(R.id.detail_header)
    private val tabPsts: PagerSlidingTabStrip? by bind(R.id.detail_tab_psts)
    private val contentVp: ViewPagerFixed? by bind(R.id.detail_content)
    private val titleBarV: DetailTitlebarView? by bind(R.id.detail_titlebar)
    private val publishTv: TextView? by bind(R.id.detail_publish)

    protected var viewModel: EventDetailViewModel? = null
    /**
     * Position of the tab currently drawn as selected, so onPageSelected can reset its style;
     * starts at defaultTabIndex because updateTabStyle(-1, defaultTabIndex) styles that tab first.
     */
    private var lastTabPosition = -1
    /**
     * Current header alpha pair from updateHeaderAnimation: tabAlphaHide fades the expanded header
     * out as the list scrolls up, tabAlphaShow fades the collapsed title bar in; they always sum
     * to 1 for progress between 0 and 1.
     */
    private var tabAlphaHide: Float = 0f
    private var tabAlphaShow: Float = 1f

    /**
     * Built in initViewPager during onViewCreated, before onResume or onPause can run, which the
     * non-null assertions in those callbacks depend on.
     */
    protected var vpLogHelper: ViewPagerLogHelper? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_event_page
    }

    override fun firstLoad() {

    }

    /**
     * An argument that is missing or not an EventInfoModel finishes the host activity and skips
     * the rest, leaving mEventInfo null so later steps that read the event do nothing.
     */
    override fun parseArguments(args: Bundle?) {
        super.parseArguments(args)
        if (args != null) {
            val arg = args.getSerializable("event_info")
            mEventInfo =
                if (arg == null || arg !is EventInfoModel) null else arg

            if (mEventInfo == null) {
                activity?.finish()
                return
            }

            // With the info dialog flag the pager opens on the introduction tab; otherwise on the
            // hottest works tab unless a key_tab_type value overrides it.
            if (args.getBoolean("arg_open_info_dialog", false)) {
                defaultTabIndex = getDefaultIndexByName(mEventInfo!!, TAB_NAME_INTRODUCTION)
            } else {
                defaultTabIndex = getDefaultIndexByName(mEventInfo!!, TAB_NAME_HOTTEST_WORKS)

                val tabType = args.getString("key_tab_type")
                // This is a string comparison, not a numeric one: "3" passes and becomes index 3,
                // and so does a multi-digit value such as "12", because it sorts between "0" and
                // "9".
                if (tabType != null && tabType >= "0" && tabType <= "9") {
                    defaultTabIndex = tabType.toInt()
                }
            }
            lastTabPosition = defaultTabIndex

            // Read on every parse, so an argument bundle without the key resets the flag to false.
            onlyGetAttendStatus = args.getBoolean("key_only_get_attend_status", false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity != null) {
            // The ViewModel is stored under the event's tagId as key, so each event shown through
            // this fragment's store gets its own EventDetailViewModel; it reads mEventInfo, so
            // arguments must already have been parsed.
            val vmProvider = ViewModelProvider(this)
            viewModel = vmProvider.get(mEventInfo?.tagId ?: "", EventDetailViewModel::class.java)
            viewModel?.eventInfo = mEventInfo
        }


        // Paired with the unregister in onDestroy; EventBus delivers FeishuAuthEvent to
        // onEventMainThread while the fragment is registered.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class inflates getLayoutResId; the loading view is looked up in that inflated
        // tree before it is returned.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        setLoadView(view.findViewByIdCompat(R.id.loading_view))
        return view
    }

    /** 投稿前的邀请判断 */
    internal fun inviteCheck() {
        // The when branches are checked in order, so an invitation-only event (competitionType 1)
        // whose user is already invited goes straight to category selection and never reaches the
        // authType checks; an empty or "code" authType opens the invite code dialog, whose
        // successful bind marks the event invited before continuing.
        viewModel?.eventInfo?.let { eventInfo ->
            //CompetitionType: 1邀请活动
            //IsInvited 用户是否被邀请
            val competitionType = eventInfo.competitionType
            val isInvited = eventInfo.isInvited

            when {
                //非邀请活动 类别选择
                competitionType != 1 -> {
                    selectEventCategory()
                }
                //邀请活动, 已被邀请  类别选择
                isInvited -> selectEventCategory()
                //邀请活动, 未被邀请 飞书授权
                eventInfo.authType == "feishu" -> showEventLarkAuthDialog()
                //邀请活动， 未被邀请  授权码
                eventInfo.authType.isEmpty() || eventInfo.authType == "code" ->
                    mDialogFactory.showInviteCodeDialog(eventInfo.tagId,
                        object : InviteCodeDialogFragment.InviteCodeDialogListener {
                            override fun onInviteCodeBind() {
                                eventInfo.isInvited = true
                                selectEventCategory()
                            }
                        })
                else -> ToastUtils.show(R.string.event_not_supported_please_upgrade)
            }

            // The submit click is logged for every branch, including the unsupported-type toast,
            // as long as an event is present.
            ButtonClickLogHelper.clickEventSubmitForEvent(eventInfo.tagId, pageName, pageRefer)
        }

    }

    /**
     * Rebuilds the list of tab titles from the event's third_party type, existSelectedWork flag
     * and vote state, and returns the position of tabName in it. Example: no selected work and an
     * open vote give VOTE, INTRODUCTION, HOTTEST, NEWEST, so HOTTEST maps to 2; indexOf returns -1
     * when the name is absent, as with HOTTEST on a third_party event.
     */
    private fun getDefaultIndexByName(eventInfo: EventInfoModel, tabName: String): Int {
        val titleList = if (eventInfo.eventType == "third_party") {
            listOf(TAB_NAME_INTRODUCTION)
        } else if (eventInfo.existSelectedWork) {
            listOf(TAB_NAME_INTRODUCTION, TAB_NAME_HOTTEST_WORKS, TAB_NAME_NEWEST_WORKS, TAB_NAME_CHOSEN)
        } else if (eventInfo.vote != null) {
            val vote = eventInfo.vote
            if (vote?.status == "closed") {
                listOf(TAB_NAME_INTRODUCTION, TAB_NAME_HOTTEST_WORKS, TAB_NAME_NEWEST_WORKS, TAB_NAME_VOTE)
            } else {
                listOf(TAB_NAME_VOTE, TAB_NAME_INTRODUCTION, TAB_NAME_HOTTEST_WORKS, TAB_NAME_NEWEST_WORKS)
            }
        } else {
            listOf(TAB_NAME_INTRODUCTION, TAB_NAME_HOTTEST_WORKS, TAB_NAME_NEWEST_WORKS)
        }

        return titleList.indexOf(tabName)
    }

    /**
     * Subclasses supply the works tabs; addFragments calls this for hottest, newest and chosen
     * tabs, passing the matching LIST_ORDER_TYPE constant as orderType.
     */
    abstract fun createDefaultTabDelegate(
        tabId: String,
        tabName: String,
        pageRefer: PageRefer,
        eventId: String,
        eventName: String,
        orderType: String,
        eventType: String
    ): TabFragmentDelegate

    /**
     * Shows a confirmation dialog; confirming either opens the Feishu authorization page or, when
     * the app is missing, shows a toast. The transaction is committed allowing state loss, so it
     * does not throw if the activity has already saved its state.
     */
    private fun showEventLarkAuthDialog() {
        activity?.let { activity ->
            val content = resources.getString(R.string.event_need_feishu_auth)

            SimpleConfirmDialogFragment.make(content, object : Action0 {
                override fun action() {
                    if (checkLarkInstalled()) {
                        startEventLarkAuthWebActivity()
                    } else {
                        ToastUtils.show(R.string.lark_not_installed)
                    }
                }
            }).apply {
                activity.supportFragmentManager.beginTransaction().apply {
                    showDialog(this, "feishu_confirm")
                    commitAllowingStateLoss()
                }
            }
        }
    }


    private fun checkLarkInstalled(): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // the catch block is the normal "not installed" path and returns false.
            EvviDexApplication.instance().packageManager.getPackageInfo("com.ss.android.lark", 0) != null
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    private fun startEventLarkAuthWebActivity() {
        viewModel?.eventInfo?.let { eventInfo ->
            activity?.let {
                // The authorization page receives the event id as a query parameter; the result
                // comes back in onActivityResult under requestLarkAuthCode.
                val url = "${Urls.TC_EVENT_LARK_AUTH}?event_id=${eventInfo.tagId}"
                startActivityForResult(
                    TCIntentBuilder()
                        .append("url", url)
                        .append(WebViewActivity::class.java)
                        .build(),
                    requestLarkAuthCode
                )
            }
        }
    }

    /**
     * Request code used to match the Feishu authorization result in onActivityResult.
     */
    private val requestLarkAuthCode = 666

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK for the authorization request counts; cancelling or any other code
        // leaves the event uninvited and nothing happens.
        if (requestCode == requestLarkAuthCode && resultCode == Activity.RESULT_OK) {
            viewModel?.eventInfo?.isInvited = true
            // Posting the event also reaches this fragment's own onEventMainThread and any other
            // registered receiver, so other screens showing the same event can mark it invited
            // too.
            EventBus.getDefault().post(FeishuAuthEvent(true))
            ToastUtils.show(R.string.lark_auth_success)
            selectEventCategory()
        }

    }


    /**
     * Without categories the flow goes straight to gotoPublish; otherwise the theme dialog must
     * pick one first.
     */
    protected fun selectEventCategory() {
        val eventCategoryModelList = viewModel?.eventInfo?.eventCategoryModelList
        if (eventCategoryModelList.isNullOrEmpty()) {
            gotoPublish()
        } else {
            mDialogFactory?.showSelectEventThemeDialog(viewModel?.eventInfo,
                object : SelectEventThemeDialogFragment.SelectEventThemeDialogListener {
                    override fun onSelected(model: EventInfoModel.EventCategoryModel) {
                        // gotoPublish reads eventCategory synchronously (in prepareParams and in
                        // the attend event), so it is set right before that call and cleared right
                        // after, keeping a later submission without a choice from reusing it;
                        // isLivePhoto is not reset here.
                        viewModel?.eventCategory = model.screenName
                        viewModel?.isLivePhoto = model.isLivePhoto
                        gotoPublish()
                        viewModel?.eventCategory = ""
                    }
                })
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 标题栏内边距
        ImmersedStatusBarHelper.setTranslucentForImageView(mBaseActivity as Activity, 0, titleBarV)

        // Order matters: initViewPager's initial onScroll(0, 0) updates the header and title bar
        // that the two calls above have just filled.
        updateTitleBar(mEventInfo)
        updateHeaderView(mEventInfo)
        initViewPager()
        initPublishBtn()
    }

    /**
     * Builds an unselected tab label 70dp wide with 16dp text in gray_9b, the same color
     * tabUnselected restores.
     */
    protected fun generateTabView(text: String): TextView {
        val v = TextView(context)

        val lp = LinearLayout.LayoutParams(
            (70.dp).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        v.layoutParams = lp

        v.gravity = Gravity.CENTER
        v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        v.setTextColor(v.resources.getColor(R.color.gray_9b))
        v.text = text

        return v
    }

    // 活动介绍
    private fun createIntroductionTabDelegate(url: String, pageRn: PageRefer): TabFragmentDelegate {
        // The introduction tab is a web page: CommWebViewFragment receives the event's appUrl
        // through the "url" argument.
        val tab = PagerSlidingTabStrip.Tab(TAB_NAME_INTRODUCTION, generateTabView(TAB_NAME_INTRODUCTION), true, 4.dp.toInt())

        val bundle = pageRn.newBundle()
        bundle.putSerializable("url", url)

        return TabFragmentDelegate(tab, CommWebViewFragment::class.java, bundle)
    }


    // 投票
    private fun createVoteTabDelegate(
        tabId: String,
        tabName: String,
        pageRn: PageRefer,
        eventId: String,
        eventName: String
    ): TabFragmentDelegate {
        // Unlike the introduction tab, the vote tab uses the plain title constructor with no
        // custom view.
        val tab = PagerSlidingTabStrip.Tab(tabId, tabName)

        val bundle = pageRn.newBundle()
        bundle.putString("event_id", eventId)
        bundle.putString("event_name", eventName)

        return TabFragmentDelegate(tab, EventVoteFragment::class.java, bundle)
    }


    private fun initViewPager() {
        headerViewPagerV?.setOnScrollListener(object : HeaderViewPager.OnScrollListener {
            // Maps header scroll to progress: maxY 0 means nothing can collapse and progress stays
            // 0, and any currentY beyond maxY is passed as (1, 1), fully collapsed, so progress
            // never exceeds 1.
            override fun onScroll(currentY: Int, maxY: Int) {
                if (maxY == 0) {
                    updateHeaderAnimation(0, 0)
                } else {
                    if (currentY <= maxY) {
                        updateHeaderAnimation(currentY, maxY)
                    } else {
                        updateHeaderAnimation(1, 1)
                    }
                }
            }

            override fun onVerticalScrollEnd() {
            }
        })
        // Triggers the listener once by hand so the header, title bar and status bar start in the
        // fully expanded state before any scroll happens.
        headerViewPagerV?.onScrollListener?.onScroll(0, 0)

        pagerAdapter = HeaderViewPagerTabFragmentPagerAdapter(
            activity,
            childFragmentManager,
            headerViewPagerV
        )

        // Takes the adapter before fragments are added; it is the same adapter instance that
        // setFragments fills later.
        vpLogHelper = ViewPagerLogHelper(pagerAdapter!!)

        contentVp?.apply {
            adapter = pagerAdapter
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Moves the bold style from the previous tab to the new one, then records the new
                // position for the next change.
                override fun onPageSelected(position: Int) {
                    updateTabStyle(lastTabPosition, position)
                    lastTabPosition = position
                }

                override fun onPageScrollStateChanged(state: Int) {

                }


            })
            // Keeps up to two pages on each side of the current one alive, so switching between
            // nearby tabs does not recreate their fragments.
            offscreenPageLimit = 2
        }


        // Fragments must be in the adapter before the tab strip binds to the pager, since the
        // strip builds its tab views from the adapter.
        addFragments()

        tabPsts?.apply {
            setMaxWidthByIndicator(true, 13)
            setSideSplit(false)
            setHasCornersLine(true)
            setHasDivider(false)
            setTabTextSize(14.dp.toInt())
            setTabGravity(Gravity.CENTER)
            setViewPager(contentVp)
        }

        contentVp?.let {
            // Jumps to the default tab without animation.
            it.setCurrentItem(defaultTabIndex, false)
        }

        // Styles the default tab directly, since selecting the item the pager is already on
        // produces no onPageSelected callback.
        updateTabStyle(-1, defaultTabIndex)

        (activity as? EventPageActivity)?.updateViewPagerInside()
    }

    private fun updateTitleBar(eventModel: EventInfoModel?) {
        eventModel?.let { event ->
            titleBarV?.let { titleBar ->
                titleBar.update(event.title)

                // The title bar has no height until laid out, so the header's top offset (status
                // bar height plus title bar height) is set just before the first draw; the
                // listener then removes itself so this runs once, and returning true lets that
                // draw continue.
                titleBar.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        headerViewPagerV?.setTopOffset(
                            ImmersedStatusBarHelper.getStatusBarHeight(context) +
                                    titleBar.height
                        )
                        titleBar.viewTreeObserver.removeOnPreDrawListener(this)
                        return true
                    }

                })

                // Back goes to onBackPressed, which finishes the host activity.
                titleBar.backAction = (object : Action0 {
                    override fun action() {
                        onBackPressed()
                    }
                })

                titleBar.shareAction = (object : Action0 {
                    override fun action() {
                        mDialogFactory.showShareCommDialog(object :
                            ShareDialogFragment.ShareDialogListener {
                            override fun onShareItemClick(info: ShareDataInfo) {
                                val shareBtnType = info.shareBtnType
                                // Shares using the chosen button type from the dialog, then
                                // dismisses the dialog.
                                ShareUtils.shareEvent(this@BaseEventPageFragment, event, shareBtnType)
                                mDialogFactory.dismissShareDialog()

                            }
                        })
                    }
                })
            }
        }
    }

    /**
     * Tab order: introduction first, then hottest, newest and, when the event has selected works,
     * chosen; third_party events get only the introduction. A vote adds one more tab, appended
     * last when its status is "closed" and inserted at position 0 otherwise. Example: a
     * non-third-party event without selected works and with an open vote ends up as VOTE,
     * INTRODUCTION, HOTTEST, NEWEST.
     */
    private fun addFragments() {
        val tabList = mutableListOf<TabFragmentDelegate>()

        viewModel?.eventInfo?.let { eventModel ->
            val appUrl = eventModel.appUrl
            val pageRefer: PageRefer = this
            val eventId = eventModel.tagId
            val eventName = eventModel.tagName
            val eventType = eventModel.eventType

            if (eventModel.existSelectedWork) {// 展示获奖作品
                tabList.add(createIntroductionTabDelegate(appUrl, pageRefer))
                if (eventType != "third_party") {
                    tabList.add(
                        createDefaultTabDelegate(
                            TAB_NAME_HOTTEST_WORKS,
                            TAB_NAME_HOTTEST_WORKS,
                            pageRefer,
                            eventId,
                            eventName,
                            LIST_ORDER_TYPE_HOT,
                            eventType
                        )
                    )
                    tabList.add(
                        createDefaultTabDelegate(
                            TAB_NAME_NEWEST_WORKS,
                            TAB_NAME_NEWEST_WORKS,
                            pageRefer,
                            eventId,
                            eventName,
                            LIST_ORDER_TYPE_NEW,
                            eventType
                        )
                    )
                    tabList.add(
                        createDefaultTabDelegate(
                            TAB_NAME_CHOSEN,
                            TAB_NAME_CHOSEN,
                            pageRefer,
                            eventId,
                            eventName,
                            LIST_ORDER_TYPE_SELECTED,
                            eventType
                        )
                    )
                }
            } else {// 没有获奖作品
                tabList.add(createIntroductionTabDelegate(appUrl, pageRefer))
                if (eventType != "third_party") {
                    tabList.add(
                        createDefaultTabDelegate(
                            TAB_NAME_HOTTEST_WORKS,
                            TAB_NAME_HOTTEST_WORKS,
                            pageRefer,
                            eventId,
                            eventName,
                            LIST_ORDER_TYPE_HOT,
                            eventType
                        )
                    )
                    tabList.add(
                        createDefaultTabDelegate(
                            TAB_NAME_NEWEST_WORKS,
                            TAB_NAME_NEWEST_WORKS,
                            pageRefer,
                            eventId,
                            eventName,
                            LIST_ORDER_TYPE_NEW,
                            eventType
                        )
                    )
                }
            }

            val vote = eventModel.vote
            if (vote != null) {
                if (TextUtils.equals(vote.status, "closed")) {
                    tabList.add(
                        createVoteTabDelegate(
                            TAB_NAME_VOTE,
                            TAB_NAME_VOTE,
                            pageRefer,
                            eventId,
                            eventName
                        )
                    )
                } else {
                    tabList.add(
                        0,
                        createVoteTabDelegate(
                            TAB_NAME_VOTE,
                            TAB_NAME_VOTE,
                            pageRefer,
                            eventId,
                            eventName
                        )
                    )
                }
            }
        }


        // Without an event the list stays empty and the pager gets no tabs.
        pagerAdapter?.setFragments(tabList)

    }

    private fun updateHeaderView(eventModel: EventInfoModel?) {
        eventModel?.let { event ->
            headerV?.let { headerView ->
                headerView.update(this, event)

                headerView.tabViewClickAction = (object : Action1<String> {
                    override fun action(url: String) {
                        // Header tab links are parsed as web view URLs and routed by BridgeUtil,
                        // which gets this fragment's page name.
                        val webViewUrlParseEntity = BridgeUtil.parseWebViewUrl(url)
                        BridgeUtil.openPageFromType(
                            activity,
                            this@BaseEventPageFragment,
                            webViewUrlParseEntity,
                            pageName
                        )
                    }
                })
            }
        }
    }

    private fun initPublishBtn() {
        viewModel?.eventInfo?.let { eventModel ->
            publishTv?.let { publishTv ->
                publishTv.setBackgroundResource(R.drawable.bg_event_publish_btn)
                val eventStatus = EventStatusUtil.getEventStatus(eventModel)
                // "reviewing" and "closed" turn the button into a link to more events and log a
                // "show"; any other status keeps the button's existing text and enabled state.
                when (eventStatus) {
                    "open" -> {
                        publishTv.isEnabled = true
                        publishTv.setBackgroundResource(R.drawable.bg_fd2866_corner_18dp)
                        publishTv.text = resources.getString(R.string.event_detail_publish_open)
                    }
                    "reviewing" -> {
                        publishTv.isEnabled = true
                        publishTv.text = resources.getString(R.string.tc_event_check_more_events)
                        //检查更多活动
                        FeedLogHelper.tabActivityClickCheckEventMore(
                            "show",
                            pageName, pageRefer, eventModel.tagId
                        )
                    }
                    "closed" -> {
                        publishTv.isEnabled = true
                        publishTv.text = resources.getString(R.string.tc_event_check_more_events)
                        //检查更多活动
                        FeedLogHelper.tabActivityClickCheckEventMore(
                            "show",
                            pageName, pageRefer, eventModel.tagId
                        )
                    }
                }

                publishTv.noDoubleClick(RxAction1 {
                    // The status is checked again when the button is clicked rather than using the
                    // value from setup, because it may change while the page stays open.
                    val eventStatus = EventStatusUtil.getEventStatus(eventModel)
                    if (eventStatus == "closed" || eventStatus == "reviewing") { //检查更多活动
                        FeedLogHelper.tabActivityClickCheckEventMore(
                            "click",
                            pageName,
                            pageRefer,
                            eventModel.tagId
                        )
                        startActivity(
                            MainActivity.makeIntent(
                                this@BaseEventPageFragment,
                                "home",
                                "活动"
                            )
                        )
                        return@RxAction1
                    }

                    // Login is required unless the app-level landing page check says the publish
                    // flow is open without it; after login, checkBindPhone must report true before
                    // inviteCheck runs, and on false nothing further happens.
                    if (!AccountManager.isLogin && !AppConsts.checkLandPageOpenUrlTypeIsPublish()) {
                        IntentUtils.startLoginStartActivity(
                            activity, pageName, pageRefer,
                            null
                        )
                        activity?.overridePendingTransition(
                            R.anim.in_from_bottom,
                            R.anim.out_from_stop
                        )
                    } else {
                        AccountManager.checkBindPhone(
                            "publish",
                            pageName, mDialogFactory
                        ) {
                            if (it) {
                                inviteCheck()
                            }
                        }

                    }

                })
            }
        }

    }


    /**
     * Clears the old tab's style and applies the selected style to the new one; oldPos -1 means
     * there is no previous tab. getChildAt returns null for an index outside the container, so
     * such positions are simply skipped.
     */
    private fun updateTabStyle(oldPos: Int, newPos: Int) {
        if (oldPos != -1) {
            tabPsts?.let {
                val tabsContainer = it.tabsContainer
                val tabChild = tabsContainer?.getChildAt(oldPos)

                if (tabChild is TextView) {
                    tabUnselected(tabChild)
                }
            }
        }

        tabPsts?.let {
            val tabsContainer = it.tabsContainer
            val tabChild = tabsContainer?.getChildAt(newPos)

            if (tabChild is TextView) {
                tabSelected(tabChild)
            }
        }
    }

    private fun tabSelected(tabView: TextView) {
        tabView.typeface = Typeface.DEFAULT_BOLD
        tabView.setTextColor(resources.getColor(R.color.gray_22))
    }

    private fun tabUnselected(tabView: TextView) {
        tabView.typeface = Typeface.DEFAULT
        tabView.setTextColor(resources.getColor(R.color.gray_9b))
    }


    private fun updateHeaderAnimation(currentY: Int, maxY: Int) {
        // Turns scroll into a fraction, e.g. currentY 50 with maxY 200 gives 0.25, so tabAlphaHide
        // becomes 0.75 and tabAlphaShow 0.25; maxY 0 yields 0.
        val currentProgress = if (maxY > 0) {
            currentY * 1f / maxY
        } else {
            0f
        }

        // Both values are clamped at 0 so the alpha passed to the views is never negative.
        tabAlphaHide = (1 - currentProgress).coerceAtLeast(0f)
        tabAlphaShow = currentProgress.coerceAtLeast(0f)

        updateHeaderOpacity(tabAlphaHide, tabAlphaShow)
    }

    private fun updateHeaderOpacity(hide: Float, show: Float) {
        // The header fades with the hide value, the title bar gets both values, and the status bar
        // follows the show value.
        headerV?.updateOpacity(hide)
        titleBarV?.updateOpacity(hide, show)
        updateTitleBarAnimation(show)
    }

    /**
     * 更新状态栏
     */
    private fun updateTitleBarAnimation(currentProgress: Float) {
        // Maps progress to 0–255, e.g. 0.5 gives 127; 0 means a fully transparent overlay, which
        // is also passed to fillStatusBarColor as false.
        val alphaInt = (255 * currentProgress).toInt()
        // On Android 6.0 and newer the status bar is filled with color sezhi_1 and gets a
        // translucent overlay; older versions get only the overlay, with different fixed RGB
        // values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity?.let {
                it.fillStatusBarColor(R.color.sezhi_1, alphaInt != 0, currentProgress)
            }
            ImmersedStatusBarHelper.addTranslucentView(activity, alphaInt, 249, 249, 249)
        } else {// 低于 android 6.0 的处理
            ImmersedStatusBarHelper.addTranslucentView(activity, alphaInt, 128, 131, 135)
        }
    }

    override fun onDetach() {
        super.onDetach()

        try {
            // Sets Fragment's private mChildFragmentManager field to null through reflection after
            // detach; if the field does not exist or cannot be written, the exception is ignored
            // and the manager stays as it is.
            val childFManField = Fragment::class.java.getDeclaredField("mChildFragmentManager")
            childFManField.isAccessible = true


            childFManField.set(this, null)
        } catch (e: NoSuchFieldException) {

        } catch (e: IllegalAccessException) {

        }
    }

    override fun onResume() {
        super.onResume()
        vpLogHelper!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Both lifecycle halves go to the pager log helper, and onPause also records how long the
        // page stayed open, from mStartTime.
        vpLogHelper!!.onPause()
        //停留时长
        StayPageLogHelper.stayPageFragment(this, mStartTime, mReferer)
    }

    override fun onBackPressed(): Boolean {
        // Always consumes the back press by finishing the whole activity, not just this fragment.
        activity?.finish()
        return true
    }

    override fun onDestroyView() {
        // Removes the scroll listener so a scroll after the view is gone does not update destroyed
        // views.
        headerViewPagerV?.setOnScrollListener(null)
        super.onDestroyView()
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread. Only invitation-only
     * (competitionType 1) events that use Feishu authorization are marked invited, and only for a
     * successful result.
     */
    fun onEventMainThread(event: FeishuAuthEvent) {
        mEventInfo?.let {
            if (it.competitionType == 1 && it.authType == "feishu" && event.success)
                it.isInvited = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Open so subclasses can change the publish parameters. When a category is chosen, every
     * category model's isSelected is set by comparing its screenName with that choice; the event
     * itself is marked selected and not removable, and the category is added both as a tag and as
     * an event category.
     */
    open fun prepareParams(eventInfo: EventInfoModel): PhotoSelectedPram {
        val param = PhotoSelectedPram()
        if (!viewModel?.eventCategory.isNullOrEmpty()) {
            for (model in eventInfo.eventCategoryModelList) {
                model.isSelected = model.screenName == viewModel?.eventCategory
            }
        }

        eventInfo.selected = true
        eventInfo.canNotCancel = true

        param.eventId = eventInfo.tagId
        param.eventName = eventInfo.tagName
        param.eventType = eventInfo.eventType
        if (!viewModel?.eventCategory.isNullOrEmpty()) {
            param.tagList.add(viewModel!!.eventCategory)
            param.eventCategories.add(viewModel!!.eventCategory)
        }
        param.feedsSwitch = eventInfo.isAuth
        param.musicModel = eventInfo.musicModel
        param.mEventInfo = eventInfo
        // isLivePhoto comes from the chosen category model; only the value 1 counts as true.
        param.isLivePhoto = viewModel?.isLivePhoto == 1
        return param
    }


    /**
     * 如果从待参加 - 参加活动 - 选择类别，还需要返回待参加页面，不需要进入发布页面
     */
    private fun gotoPublish() {
        // In attend-only mode the chosen category is posted with the event id and the activity
        // closes, so no publish page opens.
        mEventInfo?.let { eventModel ->

            if (onlyGetAttendStatus) {
                EventBus.getDefault()
                    .post(EventDetailAttendEvent(eventModel.tagId, viewModel?.eventCategory))
                activity?.finish()
                return
            }

            activity?.let { activity ->

                val param = prepareParams(eventModel)

                // video_competition opens the history work page, third_party opens its external
                // link, and every other type opens the photo publish start page.
                if (eventModel.eventType == "video_competition") {
                    startActivity(HistoryWorkContributionActivity.makeIntent(pageName, param = param))
                } else if (eventModel.eventType == "third_party") {
                    jumpThirdPartUrl(eventModel.externalUrlOpenType, eventModel.externalUrl)
                } else {
                    // includeHistory follows login state, except that a logged-in user on a
                    // cash-type event gets !isRankType, e.g. a logged-in user on a cash event that
                    // is also a rank event gets false.
                    var isLogin = AccountManager.instance().isLogin
                    if (eventModel.isCashType && AccountManager.instance().isLogin) {
                        isLogin = !eventModel.isRankType
                    }
                    startActivity(
                        PhotoPublishStartActivity.makeIntent(
                            pageName,
                            param = param,
                            includeHistory = isLogin,
                            referContentId = referContentId
                        )
                    )
                }

                // The slide-up transition is applied for every event type, including the
                // third_party path, which may only show a dialog.
                activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)

                // 投稿入口
                PublishLogHelper.enterRelease(pageName, "", 0, false)
                // Logs the chosen content type by event type: photo for "competition", video and
                // beatvideo for the video types, and a dedicated third-party record; other types
                // log only enterRelease.
                when (eventModel.eventType) {
                    "competition" -> {
                        PublishLogHelper.otherPageToPublishChooseContentType(
                            pageName,
                            "photo",
                            AccountManager.instance().userId
                        )
                    }
                    "video_competition" -> {
                        PublishLogHelper.otherPageToPublishChooseContentType(
                            pageName,
                            "video",
                            AccountManager.instance().userId
                        )
                    }
                    "beat_video" -> {
                        PublishLogHelper.otherPageToPublishChooseContentType(
                            pageName,
                            "beatvideo",
                            AccountManager.instance().userId
                        )
                    }
                    "third_party" -> {
                        PublishLogHelper.createThirdPartEvent(eventModel.tagId,eventModel.tagName,eventModel.externalUrl,eventModel.externalUrlOpenType)
                    }
                }

            }
        }
    }

    /**
     * "0" asks for confirmation and then opens the link in an external browser, "1" opens it in
     * the app's WebViewActivity, and any other open type does nothing.
     */
    private fun jumpThirdPartUrl(type: String, url: String) {
        if (type == THIRD_PARTY_OPEN_BROWSER) {
            activity?.let { act ->
                SimpleConfirmDialogFragment.make("即将跳转浏览器打开链接", object : Action0 {
                    override fun action() {
                        openBrowserUrl(context!!, url)
                    }
                }).apply {
                    act.supportFragmentManager.beginTransaction().apply {
                        showDialog(this, "third_part_url_jump")
                        commitAllowingStateLoss()
                    }
                }
            }
        } else if (type == THIRD_PARTY_OPEN_H5) {
            val context: Context = context!!
            val intent = WebViewActivity.makeIntent(url, "", "")
            context.startActivity(intent)
        }
    }

}
