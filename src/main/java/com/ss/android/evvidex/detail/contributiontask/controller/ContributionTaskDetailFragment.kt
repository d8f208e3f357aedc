/*
 * Shows one contribution task, taken from a view model scoped to the host activity, as a
 * collapsing header above two tabs (intro and works), with a title bar and a publish button.
 * parseArguments reads the start tab and the attend-only flag, then closes the activity if no task
 * is loaded. onViewCreated builds the title bar, header and publish button, and schedules the
 * pager and tab setup. HeaderViewPager scroll events drive one progress value that fades the
 * header out and the title bar and status bar in. Publishing runs a permission check, then a theme
 * dialog, then login, and ends by posting an attend event or opening the photo publish screen.
 */
package com.ss.android.evvidex.detail.contributiontask.controller

import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.ss.android.evvidex.R
import com.ss.android.evvidex.antcertificate.AntCertificateUtils
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.ContributionTask
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.view.HeaderViewPager
import com.ss.android.evvidex.common.view.HeaderViewPagerTabFragmentPagerAdapter
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip
import com.ss.android.evvidex.common.view.ViewPagerFixed
import com.ss.android.evvidex.common.view.fragment.TabFragmentDelegate
import com.ss.android.evvidex.detail.contributiontask.view.ContributionTaskDetailHeaderView
import com.ss.android.evvidex.detail.contributiontask.view.searcher.ContributionTaskThemeModel
import com.ss.android.evvidex.detail.contributiontask.viewmodel.ContributionTaskDetailViewModel
import com.ss.android.evvidex.detail.controller.IHasContentId
import com.ss.android.evvidex.detail.view.DetailTitlebarView
import com.ss.android.evvidex.feed.model.EventInfoModel
import com.ss.android.evvidex.main.model.MainHttpAgent
import com.ss.android.evvidex.publish.controller.PhotoPublishStartActivity
import com.ss.android.evvidex.publish.model.ContributionTaskDetailAttendEvent
import com.ss.android.evvidex.account.controller.TCLoginDelegate

import de.greenrobot.event.EventBus

import platform.android.extension.bind
import platform.android.extension.fillStatusBarColor
import platform.android.extension.noDoubleClick
import platform.android.util.ImmersedStatusBarHelper
import platform.util.action.Action0

@PageName("page_task_contribution")
class ContributionTaskDetailFragment : BaseFragment(), IHasContentId {

    private val headerViewPagerV by bind<HeaderViewPager>(R.id.detail_header_container)
    private val headerV by bind<ContributionTaskDetailHeaderView>(R.id.detail_header)
    private val tabPsts by bind<PagerSlidingTabStrip>(R.id.detail_tab_psts)
    private val contentVp by bind<ViewPagerFixed>(R.id.detail_content)
    private val titleBarV by bind<DetailTitlebarView>(R.id.detail_titlebar)
    private val publishTv by bind<TextView>(R.id.detail_publish)
    /**
     * Obtained with ViewModelProvider on the activity, so this fragment shares one instance with
     * its host activity, which is expected to have loaded contributionTask already.
     */
    private var viewModel: ContributionTaskDetailViewModel? = null

    /**
     * Index of the tab currently styled as selected, or -1 for none. It starts equal to
     * defaultTabIndex so the first page change restyles the default tab back to unselected.
     */
    private var lastTabPosition = -1
    private var defaultTabIndex = 0
    /**
     * Last opacities computed from scroll progress: tabAlphaHide fades the header, tabAlphaShow
     * fades in the title bar. For progress from 0 to 1 they add up to 1.
     */
    private var tabAlphaHide = 0f
    private var tabAlphaShow = 1f

    private var pagerAdapter: HeaderViewPagerTabFragmentPagerAdapter? = null
    /**
     * When true, choosing a theme only reports attendance through EventBus and closes the screen
     * instead of opening the publisher.
     */
    private var onlyGetAttendStatus = false

    override fun getPageId(): String {
        // toString on a nullable value gives the text "null" when either the view model or the
        // task is missing.
        return viewModel?.contributionTask?.tagId.toString()
    }

    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        if (arguments != null) {
            // The keys match those written by makeInstance; without arguments the first tab is
            // used and the flag stays false.
            defaultTabIndex = arguments.getInt("index", 0)
            lastTabPosition = defaultTabIndex
            onlyGetAttendStatus = arguments.getBoolean("key_only_get_attend_status", false)
        }
        // activity!! throws if the fragment is not attached yet.
        viewModel = ViewModelProvider(activity!!, ViewModelProvider.AndroidViewModelFactory(EvviDexApplication.instance())).get(ContributionTaskDetailViewModel::class.java)
        // Without a task nothing on this page can be rendered; onViewCreated repeats the check
        // because finishing does not stop the view from being created.
        if (viewModel?.contributionTask == null) {
            activity?.finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (viewModel?.contributionTask == null) return
        ImmersedStatusBarHelper.setTranslucentForImageView(mBaseActivity, 0, titleBarV)
        initTitlebar()
        // The guard above returns when the task is null, so the !! does not throw here.
        headerV?.update(this, viewModel?.contributionTask!!)
        // Posting runs initViewPager after onViewCreated has returned, instead of building the
        // pager and tabs during view creation.
        headerV?.post { initViewPager() }
        initPublishBtn()
        showLoading()
    }

    private fun initPublishBtn() {
        publishTv?.apply {
            // A null crowdStatus counts as closed. For example "closed" or null gives a disabled
            // grey button with the expired text; any other value gives the enabled pink button.
            val isClosed = (viewModel?.contributionTask?.crowdStatus ?: "closed") == "closed"
            isEnabled = !isClosed
            setBackgroundResource(if (isClosed) R.drawable.bg_c6c6c6_corner_18dp else R.drawable.bg_fd2866_corner_18dp)
            text = this@ContributionTaskDetailFragment.resources.getString(if (isClosed) R.string.contribution_task_detail_publish_when_expired else R.string.contribution_task_detail_publish)
            // Click chain: contribution permission, then theme dialog, then login. Each step runs
            // the next only on success, and a failed login does nothing.
            noDoubleClick {
                checkIsTukuUser {
                    mDialogFactory.showSelectContributionTaskThemeDialog(viewModel?.contributionTask?.tagId.toString(), object : SelectContributionTaskThemeDialogFragment.SelectContributionTaskThemeDialogListener {
                        override fun onSelected(model: ContributionTaskThemeModel) {
                            @Suppress("DEPRECATION")
                            TCLoginDelegate.checkLogin(this@ContributionTaskDetailFragment) {
                                if (it) {
                                    if (onlyGetAttendStatus) {
                                        // The event carries the task's tag id as text and the
                                        // chosen theme name; the activity finishes right after
                                        // posting.
                                        EventBus.getDefault().post(ContributionTaskDetailAttendEvent(viewModel!!.contributionTask!!.tagId.toString(), model.name))
                                        activity?.finish()
                                    } else {
                                        toPublish(model)
                                    }
                                }
                            }
                        }
                    })
                }
            }
        }
    }

    // Runs the callback for gallery users allowed to contribute; otherwise offers the contributor intro page.
    private fun checkIsTukuUser(callback: () -> Unit) {
        // Both flags must be true; otherwise the dialog's action opens the intro page with this
        // page's name.
        val galleryInfo = AccountManager.galleryInfo
        if (galleryInfo.authorized && galleryInfo.isUserHaveContributionPermission) {
            callback()
            return
        }
        TCDialogs.showTaskOpenForContributionUser(this) {
            activity?.let { it1 ->
                AntCertificateUtils.gotoProvidePhotoIntroPage(it1, pageName)
            }
        }
    }

    private fun registerTutuUser(successCallback: () -> Unit) {
        // The progress dialog is dismissed on every result, but successCallback runs only when the
        // request reports success.
        mDialogFactory.showProgressDialog("", false)
        MainHttpAgent.openProvidePhotoLimit(this) {
            mDialogFactory.dissProgressDialog()
            if (it) {
                successCallback()
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun toPublish(themeModel: ContributionTaskThemeModel) {
        // The publish parameters carry the task's tag id, title and type, and the chosen theme
        // name as the single added tag.
        val param = PhotoSelectedPram()
        param.eventId = viewModel?.contributionTask?.tagId.toString()
        param.eventName = viewModel?.contributionTask?.title
        param.eventType = viewModel?.contributionTask?.eventType
        param.tagList.add(themeModel.name)

        param.mEventInfo = getEventInfoFromContributionTask(themeModel)
        param.feedsSwitch = 1
        val newIntent = PhotoPublishStartActivity.makeIntent(pageName, "CommonPostEntry", param)
        startActivity(newIntent)
        // Applied right after startActivity so the publish screen uses the bottom slide
        // animations.
        activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_bottom)
        PublishLogHelper.enterChooseContentType(pageName, "photo")
    }

    private fun getEventInfoFromContributionTask(theme: ContributionTaskThemeModel): EventInfoModel {
        // Converts the task, then appends the theme as a preselected category only when a category
        // list exists. The event is marked selected and not cancellable either way.
        return ContributionTask.toEventInfoModel(viewModel!!.contributionTask!!).apply {
            if (eventCategoryModelList != null) {
                eventCategoryModelList.add(EventInfoModel.EventCategoryModel().apply {
                    name = theme.name
                    screenName = theme.name
                    isSelected = true
                })
            }
            selected = true
            canNotCancel = true
        }
    }

    private fun initTitlebar() {
        titleBarV?.apply {
            val name = viewModel?.contributionTask?.title ?: ""
            update(name)
            // The title bar's height is only reliable once it is laid out, so the offset is set on
            // the first pre-draw. For example a 24px status bar and a 48px title bar give a
            // topOffset of 72. The listener removes itself so this runs once.
            viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    headerViewPagerV?.topOffset = ImmersedStatusBarHelper.getStatusBarHeight(this@ContributionTaskDetailFragment.context) + this@apply.height
                    this@apply.viewTreeObserver.removeOnPreDrawListener(this)
                    return true
                }

            })
            backAction = Action0 {
                activity?.onBackPressed()
            }
            // Sharing needs a task; the dialog is closed only after a share with a non-null task.
            shareAction = (Action0 {
                mDialogFactory.showShareCommDialog(object : ShareDialogFragment.ShareDialogListener {
                    override fun onShareItemClick(shareDataInfo: ShareDataInfo) {
                        viewModel?.contributionTask?.let {
                            ShareUtils.shareContributionTask(this@ContributionTaskDetailFragment, it, shareDataInfo.shareBtnType)
                            mDialogFactory.dismissShareDialog()
                        }
                    }
                })
            })
        }
    }

    private fun initViewPager() {
        headerViewPagerV?.apply {
            onScrollListener = object : HeaderViewPager.OnScrollListener {
                override fun onScroll(currentY: Int, maxY: Int) {
                    // Maps scroll to progress: maxY 0 gives 0 (header fully shown), and currentY
                    // beyond maxY gives 1. For example currentY 150 and maxY 300 give 0.5.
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
            }
            // Applies the fully expanded state once before any real scroll arrives.
            onScrollListener.onScroll(0, 0)
        }

        // childFragmentManager makes the tab fragments children of this fragment. The header pager
        // is handed to the adapter along with them.
        pagerAdapter = HeaderViewPagerTabFragmentPagerAdapter(activity, childFragmentManager, headerViewPagerV)
        contentVp?.apply {
            adapter = pagerAdapter
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                // Restyles the previous tab and the new one, then records the new one for the next
                // change.
                override fun onPageSelected(position: Int) {
                    updateTabStyle(lastTabPosition, position)
                    lastTabPosition = position
                }
            })
        }
        // Fragments are set before the strip is bound to the pager, so the adapter already holds
        // both tabs when setViewPager runs.
        addFragments()
        tabPsts?.apply {
            setMaxWidthByIndicator(true, 12)
            setSideSplit(false)
            setHasCornersLine(true)
            setHasDivider(false)
            setTabTextSize(14.getDp().toInt())
            tabGravity = Gravity.CENTER

            setViewPager(contentVp)
        }
        // ViewPager does not report onPageSelected when the item is unchanged, for example index
        // 0. The explicit updateTabStyle call therefore bolds the starting tab in every case.
        contentVp?.setCurrentItem(defaultTabIndex, false)
        updateTabStyle(-1, defaultTabIndex)
        (activity as? ContributionTaskDetailActivity)?.updateViewPagerInside()
    }

    private fun updateTabStyle(oldPos: Int, newPos: Int) {
        // -1 means no previous tab to unstyle; only children that are TextViews are restyled.
        if (oldPos != -1) {
            val itemTabView = tabPsts?.tabsContainer?.getChildAt(oldPos)
            if (itemTabView is TextView) {
                tabUnselected(itemTabView)
            }
        }
        val selectedItemTabView = tabPsts?.tabsContainer?.getChildAt(newPos)
        if (selectedItemTabView is TextView) {
            tabSelected(selectedItemTabView)
        }
    }

    private fun updateHeaderAnimation(currentY: Int, maxY: Int) {
        // Progress is currentY / maxY, so 0 means fully expanded and 1 means fully collapsed; maxY
        // 0 gives 0 to avoid dividing by zero.
        val currentProgress = if (maxY > 0) {
            (currentY.toFloat() * 1F) / (maxY.toFloat())
        } else {
            0F
        }
        // For example progress 0.25 gives a hide value of 0.75 and a show value of 0.25. Both are
        // clamped at 0, so a negative progress leaves the show value at 0.
        tabAlphaHide = (1F - currentProgress).coerceAtLeast(0F)
        tabAlphaShow = currentProgress.coerceAtLeast(0F)
        updateHeaderOpacity(tabAlphaHide, tabAlphaShow)
    }

    private fun updateHeaderOpacity(hide: Float, show: Float) {
        headerV?.updateOpacity(hide)
        titleBarV?.updateOpacity(hide, show)
        updateTitleBarAnimation(show)
    }

    private fun updateTitleBarAnimation(currentProgress: Float) {
        // Maps progress to 0–255; 0.5 gives 127. On M and above the status bar colour is also
        // filled, flagged true once alpha is non-zero; older versions only get the overlay, in a
        // different colour.
        val alpha = (255 * currentProgress).toInt()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity?.fillStatusBarColor(R.color.sezhi_1, alpha != 0, currentProgress)
            ImmersedStatusBarHelper.addTranslucentView(activity, alpha, 249, 249, 249)
        } else {
            ImmersedStatusBarHelper.addTranslucentView(activity, alpha, 128, 131, 135)
        }
    }

    /**
     * Selected style: bold, dark text. tabUnselected below undoes it.
     */
    private fun tabSelected(tabView: TextView) {
        tabView.typeface = Typeface.DEFAULT_BOLD
        tabView.setTextColor(resources.getColor(R.color.gray_22))
    }

    private fun tabUnselected(tabView: TextView) {
        tabView.typeface = Typeface.DEFAULT
        tabView.setTextColor(resources.getColor(R.color.gray_9b))
    }

    private fun generateTabView(text: String): TextView {
        // Each tab starts in the unselected grey; updateTabStyle bolds whichever tab is current.
        val tabView = TextView(context)
        tabView.gravity = Gravity.CENTER
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        tabView.setTextColor(tabView.resources.getColor(R.color.gray_9b))
        tabView.text = text
        return tabView
    }

    private fun addFragments() {
        // Tab order fixes the meaning of the "index" argument: 0 is the intro tab and 1 is the
        // works tab.
        val delegates = ArrayList<TabFragmentDelegate>()

        var tabName = resources.getString(R.string.contribution_task_detail_tab_intro)
        delegates.add(TabFragmentDelegate(PagerSlidingTabStrip.Tab(tabName, generateTabView(tabName), true, 4.getDp().toInt()),
                ContributionTaskDetailIntroTabFragment::class.java, null))
        tabName = resources.getString(R.string.contribution_task_detail_tab_work)
        delegates.add(TabFragmentDelegate(PagerSlidingTabStrip.Tab(tabName, generateTabView(tabName), true, 4.getDp().toInt()),
                ContributionTaskDetailWorkTabFragment::class.java, null))

        pagerAdapter?.setFragments(delegates)
    }

    override fun firstLoad() {
    }

    override fun needStayPage(): Boolean {
        return true
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_contribution_task_detail
    }

    companion object {
        @JvmStatic
        fun makeInstance(pageRefer: String, defaultIndex: Int, onlyGetAttendStatus: Boolean): ContributionTaskDetailFragment {
            val fragment = ContributionTaskDetailFragment()
            val bundle = Bundle()
            bundle.putInt("index", defaultIndex)
            bundle.putString("referer", pageRefer)
            bundle.putBoolean("key_only_get_attend_status", onlyGetAttendStatus)
            fragment.arguments = bundle
            return fragment
        }
    }
}
