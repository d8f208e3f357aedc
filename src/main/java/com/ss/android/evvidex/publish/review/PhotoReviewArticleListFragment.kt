/*
 * Shows the review articles for one event: a collapsing header above a two-tab pager of feed
 * lists, with a title bar that cross-fades as the header scrolls away. initializeView sends the
 * header pager's scroll position to updateHeaderAnimation. That method splits the scroll progress
 * into hide and show values, which set the opacity of the header, the open and closed title bars
 * and the status bar overlay. loadEventInfo fetches the intro data, fills the header and title,
 * and stores mEventInfo, which the review button needs before it can open the publish flow. The
 * button's container is hidden at setup and shown only after a non-null event arrives.
 */
package com.ss.android.evvidex.publish.review

import android.app.Activity
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.nineoldandroids.view.ViewHelper
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.applog.ViewPagerLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.fragment.IPrimaryAction
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.common.view.HeaderViewPager
import com.ss.android.evvidex.common.view.HeaderViewPagerTabFragmentPagerAdapter
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip
import com.ss.android.evvidex.common.view.fragment.TabFragmentDelegate
import com.ss.android.evvidex.feed.controller.CircleFeedListFragment
import com.ss.android.evvidex.feed.model.EventInfoModel
import com.ss.android.evvidex.publish.model.PublishHttpAgent
import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.publish.controller.PhotoPublishStartActivity

import platform.android.extension.bind
import platform.android.extension.fillStatusBarColor
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.ImmersedStatusBarHelper
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler

import rx.functions.Action1

/**
 * 摄影点评文章列表
 */
@PageName("photography_comment_list")
open class PhotoReviewArticleListFragment : BaseFragment() {
    /**
     * Hold the last hide and show progress values that updateHeaderAnimation computed.
     */
    private var textAlphaShow: Float = 1f
    private var textAlphaHide: Float = 0.0f

    /**
     * Views come from the bind delegate and are nullable, so every use goes through a null check
     * or ?.let.
     */
    private val mHeaderViewPager: HeaderViewPager? by bind(R.id.review_list_v_container)
    private val mHeaderView: PhotoReviewArticleListHeaderView? by bind(R.id.review_list_v_header)
    private val mTabStrip: PagerSlidingTabStrip? by bind(R.id.review_list_v_tab_strip)
    private val mViewPager: ViewPager? by bind(R.id.review_list_vp_pager)
    private val mGoReviewView: View? by bind(R.id.review_list_tv_please_review)
    private val mGoReviewContainer: View? by bind(R.id.review_list_fl_go_container)

    private val mTitleBarLayout: View? by bind(R.id.review_list_v_title_bar)
    private val mTitleBarOpen: View? by bind(R.id.review_article_title_rl_open)
    private val mTitleBarClose: View? by bind(R.id.review_article_title_rl_close)
    private val mBackClose: View? by bind(R.id.review_article_title_iv_back_close)
    private val mBackOpen: View? by bind(R.id.review_article_title_iv_back_open)
    private val mTitleBarTitle: TextView? by bind(R.id.review_article_title_tv_title)
    /**
     * Set by loadEventInfo. While it is null, tapping the review button refetches the intro data
     * instead of opening the publish screen.
     */
    var mEventInfo: EventInfoModel? = null

    /**
     * Created in initializeView only when an activity is attached. updateTitleTabWidth
     * dereferences it with !!.
     */
    private var mPagerAdapter: HeaderViewPagerTabFragmentPagerAdapter? = null
    private var mViewPagerLogHelper: ViewPagerLogHelper? = null

    override fun getLayoutResId(): Int  = R.layout.fragment_photo_review_article_list

    override fun needStayPage(): Boolean = true

    /**
     * Left empty because all loading starts from initializeView.
     */
    override fun firstLoad() {}

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)
        mHeaderViewPager?.let {
            // The top offset adds the status bar height to a 44dp bar height, both in pixels.
            it.setTopOffset(ImmersedStatusBarHelper.getStatusBarHeight(context) + DataTools.dip2px(context, 44f))
            it.onScrollListener = object : HeaderViewPager.OnScrollListener {
                override fun onScroll(currentY: Int, maxY: Int) {
                    updateHeaderAnimation(currentY, maxY)
                }

                override fun onVerticalScrollEnd() {
                }
            }
            // Fires once with (0, 0) to set the starting state. maxY 0 gives textAlpha 1, so hide
            // is 1 and show is 0: the open title bar is fully visible and the closed one is
            // hidden.
            it.onScrollListener?.onScroll(0, 0)
        }

        mTabStrip?.let {
            it.setMaxWidthByIndicator(true, 12)
            it.setSideSplit(false)
            it.setHasCornersLine(true)
            it.setHasDivider(false)
            it.setTabTextSize(DataTools.dip2px(it.context, 14.0f))
        }

        activity?.let { activity ->
            mPagerAdapter = HeaderViewPagerTabFragmentPagerAdapter(activity, childFragmentManager, mHeaderViewPager)
            addFragments()
            mViewPager?.let {
                it.adapter = mPagerAdapter
                it.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    // Starts at 0 to match the first tab, which is bolded below when the strip is
                    // attached.
                    var lastPos = 0

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    // Moves the bold style from the previous tab to the selected one; for example,
                    // going from page 0 to page 1 un-bolds child 0 and bolds child 1. Tab children
                    // that are not TextViews are skipped.
                    override fun onPageSelected(position: Int) {
                        mTabStrip?.let { tab ->
                            tab?.tabsContainer?.let {

                                val oldView = it.getChildAt(lastPos)
                                if (oldView is TextView) {
                                    oldView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                                }

                                val newView = it.getChildAt(position)
                                if (newView is TextView) {
                                    newView.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                                }
                                lastPos = position
                            }
                        }
                    }
                })

                mTabStrip?.let {
                    // ViewPager does not call onPageSelected for the initial page, so the first
                    // tab is bolded here by hand.
                    it.setViewPager(mViewPager)
                    val tabContainer = it.tabsContainer
                    if (tabContainer.childCount > 0) {
                        val view = tabContainer.getChildAt(0)
                        if (view is TextView) {
                            view.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                        }
                    }
                }
            }
        }

        // Runs in order: log the click, require login, require a bound phone, then open the
        // publish screen for the known event. If the event is still unknown, it reloads the intro
        // data instead.
        mGoReviewView?.noDoubleClick {
            val activity = activity
            if (activity != null) {
                val pageName = pageName
                ButtonClickLogHelper.clickNewBlogDetailTag("click_please_comment_post", pageName)
                TCLoginDelegate.checkLogin(this) { login ->
                    if (login) {
                        val entryName = pageName
                        AccountManager.checkBindPhone("publish", entryName, mDialogFactory) {
                            if (it) {
                                mEventInfo?.let {
                                    val module = "CommonPostEntry"
                                    val pram = PhotoSelectedPram()
                                    pram.eventId = it.tagId
                                    pram.eventName = it.tagName
                                    pram.eventType = it.eventType
                                    pram.mEventInfo = mEventInfo
                                    // The event is marked selected and not cancellable before
                                    // being passed to the publish screen.
                                    pram.mEventInfo.selected = true
                                    pram.mEventInfo.canNotCancel = true
                                    startActivity(PhotoPublishStartActivity.makeIntent(entryName, module, pram))
                                    // Replaces the default transition with a bottom slide for the
                                    // publish screen.
                                    activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_bottom)
                                } ?: loadEventInfo()
                            }
                        }
                    }
                }
            }
        }

        // One back action is shared by the back buttons of both title bar states and the one found
        // inside the open title bar.
        val action = Action1<Void> {
            activity!!.onBackPressed()
        }

        mTitleBarOpen?.let {
            // The open title bar's back button is looked up by id inside that bar.
            val titleBarBack = it.findViewById<View>(R.id.titlebar_whiteback)
            if (titleBarBack != null) {
                titleBarBack.noDoubleClick(action)
            }
        }

        if (mBackClose != null) {
            mBackClose!!.noDoubleClick(action)
        }
        if (mBackOpen != null) {
            mBackOpen!!.noDoubleClick(action)
        }

        // Starts the status bar overlay over the title bar layout at alpha 0. Scrolling later
        // raises that alpha in updateTitleBarAnimation.
        ImmersedStatusBarHelper.setTranslucentForImageView(mBaseActivity as Activity?, 0, mTitleBarLayout)

        // Must run after the adapter is filled, because the strip width comes from the page count.
        updateTitleTabWidth()

        loadEventInfo()

        // Kept hidden until loadEventInfo receives a non-null event.
        mGoReviewContainer?.let { setVisible(it, false) }

        mPagerAdapter?.let {
            // The adapter is cast to IPrimaryAction. If it does not implement that interface, the
            // cast throws.
            mViewPagerLogHelper = ViewPagerLogHelper(it as IPrimaryAction)
            mViewPagerLogHelper!!.outerEnterFrom = pageRefer
        }
    }

    override fun onResume() {
        super.onResume()
        mViewPagerLogHelper?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mViewPagerLogHelper?.onPause()
    }

    private fun updateHeaderAnimation(currentY: Int, maxY: Int) {
        // textAlpha is the share of header scroll left: 1 at the top and 0 at maxY. When maxY is 0
        // it is treated as 1.
        var textAlpha = (1 - (if (maxY > 0) 1f * currentY / maxY else 0f))

        // The open bar fades out over the first half of the scroll and the closed bar fades in
        // over the second. For example, currentY 300 and maxY 400 give textAlpha 0.25, so hide is
        // 0 and show is (0.5 - 0.25) * 2 = 0.5. At the midpoint both values are 0.
        textAlphaHide =  Math.max((textAlpha - 0.5f) * 2, 0f)

        textAlphaShow =  Math.max((0.5f - textAlpha) * 2, 0f)

        updateHeaderOpacity(textAlphaHide, textAlphaShow)
    }

    private fun addFragments() {
        val fragmentList = ArrayList<TabFragmentDelegate>()
        // Types and titles are paired by index, and their order sets the tab order: hot first,
        // then new.
        val types = arrayListOf(REVIEW_LIST_TYPE_HOT, REVIEW_LIST_TYPE_NEW);
        val typesTitle = arrayListOf("最热", "最新");
        types.withIndex().forEach {
            // Each tab is keyed by its type string and uses a TextView from generateTabView.
            val tab = PagerSlidingTabStrip.Tab(it.value, generateTabView(typesTitle[it.index]), true, (4.dp).toInt())
            val args = Bundle()
            // Each CircleFeedListFragment receives a review flag and the tag type that selects its
            // list.
            args.putBoolean("is_review", true)
            args.putString("tag_type", it.value)
            fragmentList.add(TabFragmentDelegate(tab, CircleFeedListFragment::class.java, args))
        }
        mPagerAdapter?.fragments = fragmentList
    }

    private fun generateTabView(text: String): TextView {
        val textView = TextView(context)
        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        textView.text = text
        textView.setTextColor(resources.getColor(R.color.gray_22))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f)
        textView.gravity = Gravity.CENTER
        return textView
    }

    private fun updateHeaderOpacity(hideProgress: Float, showProgress: Float) {
        if (mHeaderView != null) {
            mHeaderView!!.updateOpacity(hideProgress)
        }

        if (mTitleBarOpen != null) {
            ViewHelper.setAlpha(mTitleBarOpen, hideProgress)
            // At progress 0 each bar is also made invisible, not only fully transparent.
            setVisible(mTitleBarOpen!!, hideProgress > 0)
        }
        if (mTitleBarClose != null) {
            ViewHelper.setAlpha(mTitleBarClose, showProgress)
            setVisible(mTitleBarClose!!, showProgress > 0)
        }
        updateTitleBarAnimation(showProgress)
    }

    private fun updateTitleBarAnimation(currentProgress: Float) {
        // Maps progress 0 to 1 onto alpha 0 to 255; for example, 0.5 becomes 127.
        val curAlpha = (255 * currentProgress).toInt()
        // API 23 and up fills the status bar color and adds a light grey overlay. Older versions
        // use a darker grey overlay at the same alpha.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //状态栏与TitleBar透明上推，撞击效果
            (mBaseActivity as Activity).fillStatusBarColor(R.color.sezhi_1, curAlpha != 0, currentProgress)
            ImmersedStatusBarHelper.addTranslucentView(mBaseActivity as Activity?, curAlpha, 249, 249, 249)
        } else {
            ImmersedStatusBarHelper.addTranslucentView(mBaseActivity as Activity?, curAlpha, 128, 131, 135)
        }
    }

    private fun updateTitleTabWidth() {
        if (activity != null && mTabStrip != null) {
            val tabStrip = mTabStrip
            val activity = activity!!
            val dp70 = UiUtils.dip2Px(activity, 70f)
            // Each tab gets 70dp, so the two tabs make the strip 140dp wide.
            val tabWidth = (dp70 * mPagerAdapter!!.count).toInt()
            val layoutParams = tabStrip!!.layoutParams
            layoutParams.width = tabWidth
            tabStrip.layoutParams = layoutParams
            if (tabStrip.childCount > 0) {
                // The strip's first child is treated as the tab container and given the same
                // width.
                val tabsContainer = tabStrip.getChildAt(0)
                tabsContainer.layoutParams.width = tabWidth
            }
        }
    }

    internal fun loadEventInfo() {
        // The handler reports this fragment as its lifecycle, tying the request to the page.
        PublishHttpAgent.getPhotoReviewArticleListIntro(object : JsonResponseHandler<PhotoReviewArticleListIntro>() {
            override fun success(result: PhotoReviewArticleListIntro) {
                mHeaderView?.update(this@PhotoReviewArticleListFragment, result)
                // A blank tag name leaves the existing title text in place.
                if (!result.tagName.isNullOrBlank()) {
                    mTitleBarTitle?.text = result.tagName
                }

                mEventInfo = result.event
                // A null event leaves the review button container hidden.
                mEventInfo?.let {
                    mGoReviewContainer?.let { setVisible(it, true) }
                }
            }

            override fun lifecycle(): PageLifecycle = this@PhotoReviewArticleListFragment
        })
    }

    companion object {
        /**
         * These values serve as both the tab keys and the tag_type argument for each feed list.
         */
        const val REVIEW_LIST_TYPE_HOT = "hot"
        const val REVIEW_LIST_TYPE_NEW = "new"
    }
}
