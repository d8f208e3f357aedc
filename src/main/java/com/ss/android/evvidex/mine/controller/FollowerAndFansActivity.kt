/*
 * Shows a two-page screen whose first tab lists follows and whose second lists fans, both for the
 * site id passed in the launching Intent. Callers build that Intent with make; parseArguments
 * copies its extras into fields, and addFragment reads those fields, so they must be parsed before
 * onCreate reaches it. onCreate wires the ViewPager, adapter and tab strip, then keeps the
 * selected tab's label coloured through mLastTabPosition. Each time the first tab is shown, a
 * sticky UserFollowChangeEvent is posted; at startup this is delayed by 500 ms.
 */
package com.ss.android.evvidex.mine.controller

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.eventbus.UserFollowChangeEvent
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip
import com.ss.android.evvidex.common.view.fragment.TabFragmentDelegate
import com.ss.android.evvidex.common.view.fragment.TabFragmentPagerAdapter
import de.greenrobot.event.EventBus
import platform.android.extension.bind
import platform.android.extension.fillStatusBarColor
import platform.android.util.ImmersedStatusBarHelper
import platform.android.util.UiUtils

/**
 * 关注/粉丝列表
 *
 */
class FollowerAndFansActivity : BaseActivity() {

    companion object {
        const val KEY_TO_FANS_TAB = "to_fans_tab"
        const val KEY_IS_OTHER_USER_PAGE = "is_other_user_page"

        @JvmStatic
        fun make(context: Context, refer: String, siteId: String, toFansTab: Boolean = false): Intent {
            val intent = Intent(context, FollowerAndFansActivity::class.java)
            val bundle = Bundle()
            bundle.putString("referer", refer)
            bundle.putString("id", siteId)
            bundle.putBoolean(KEY_TO_FANS_TAB, toFansTab)
            intent.putExtras(bundle)
            return intent
        }

        @JvmStatic
        fun make(context: Context, refer: String, siteId: String, toFansTab: Boolean = false, isOtherUserPage: Boolean = false): Intent {
            val intent = Intent(context, FollowerAndFansActivity::class.java)
            val bundle = Bundle()
            bundle.putString("referer", refer)
            bundle.putString("id", siteId)
            bundle.putBoolean(KEY_TO_FANS_TAB, toFansTab)
            bundle.putBoolean(KEY_IS_OTHER_USER_PAGE, isOtherUserPage)
            intent.putExtras(bundle)
            return intent
        }
    }

    private val mTabStrip by bind<PagerSlidingTabStrip>(R.id.follower_and_fans_tabs)
    private val mViewPager by bind<ViewPager>(R.id.follower_an_fans_viewpager)
    private val mBackImage by bind<View>(R.id.back_img)
    private var mToFansTab = false
    private var mSiteId = ""
    private var mIsOtherUserPage = false         // 是否是他人主页

    /**
     * A null intent, null extras or missing keys give the defaults false, "" and false; the base
     * class's result is returned unchanged.
     */
    override fun parseArguments(intent: Intent?): Boolean {
        mToFansTab = intent?.extras?.getBoolean(KEY_TO_FANS_TAB, false) ?: false
        mSiteId = intent?.extras?.getString("id") ?: ""
        mIsOtherUserPage = intent?.extras?.getBoolean(KEY_IS_OTHER_USER_PAGE, false) ?: false
        return super.parseArguments(intent)
    }

    private lateinit var mPageAdapter: TabFragmentPagerAdapter
    /**
     * Index of the tab whose label is currently highlighted; onPageSelected uses it to grey the
     * previous label before replacing it.
     */
    private var mLastTabPosition = 0

    private val mFollowTabName = "关注"
    private val mFansTabName = "粉丝"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mPageAdapter = TabFragmentPagerAdapter(this, supportFragmentManager)
        mViewPager.adapter = mPageAdapter
        // With only two pages, a limit of 2 keeps both fragments alive while swiping.
        mViewPager.offscreenPageLimit = 2
        mTabStrip.setViewPager(mViewPager)
        mTabStrip.setHasCornersLine(true)
        mTabStrip.setTabLayoutParams(null)
        mBackImage.setOnClickListener { onBackPressed() }

        addFragment()

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Highlights the new tab and greys the old one; moving from 0 to 1 colours tab 1
                // sezhi_7, tab 0 gray_9b, then stores 1.
                mTabStrip.tabsContainer.getChildAt(position)?.findViewById<TextView>(R.id.tab_text)?.setTextColor(resources.getColor(R.color.sezhi_7))
                mTabStrip.tabsContainer.getChildAt(mLastTabPosition)?.findViewById<TextView>(R.id.tab_text)?.setTextColor(resources.getColor(R.color.gray_9b))
                mLastTabPosition = position
                // Index 0 is the follow tab, because addFragment adds it first.
                if (position == 0) {
                    // 切回关注页时通知关注状态变化
                    EventBus.getDefault().postSticky(UserFollowChangeEvent(true))
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        // Selecting page 1 here happens after the listener is attached, so onPageSelected may run
        // with mLastTabPosition already 1.
        if (mToFansTab) {
            mLastTabPosition = 1
            mViewPager.currentItem = mLastTabPosition
        }

        // Sets the initial highlight directly, whatever the listener did above.
        mTabStrip.tabsContainer.getChildAt(mLastTabPosition)?.findViewById<TextView>(R.id.tab_text)?.setTextColor(resources.getColor(R.color.sezhi_7))
        // Staying on page 0 fires no onPageSelected, so the follow-change event is posted from
        // here instead.
        if (mLastTabPosition == 0) {
            postDelay()
        }
    }

    private fun postDelay() {
        // Runs on the main thread 500 ms later, after onCreate has returned.
        Handler(Looper.getMainLooper()).postDelayed({
            EventBus.getDefault().postSticky(UserFollowChangeEvent(true))
        }, 500)
    }

    private fun addFragment() {
        // List order sets the page indices: follow is 0, fans is 1.
        val list = mutableListOf<TabFragmentDelegate>()
        val bundleFollowAndFans = Bundle()
        bundleFollowAndFans.putString("id", mSiteId)
        bundleFollowAndFans.putBoolean(KEY_IS_OTHER_USER_PAGE, mIsOtherUserPage)
        val followTab = this.createDelegate(mFollowTabName, FollowerListFragment::class.java, bundleFollowAndFans)
        val bundleFansList = Bundle()
        // Only the follow tab receives KEY_IS_OTHER_USER_PAGE; the fans tab gets page_type and the
        // site id.
        bundleFansList.putInt("page_type", 2)
        bundleFansList.putString("id", mSiteId)
        // 粉丝列表
        val fansTab = this.createDelegate(mFansTabName, SiteEntityListFragment::class.java, bundleFansList)

        list.add(followTab)
        list.add(fansTab)
        mPageAdapter.setFragments(list)
        mTabStrip.notifyDataSetChanged()
    }

    /**
     * Inflates a fresh tab view labelled with tab, starts it grey and converts 2 dp to pixels for
     * the tab object; at density 3 that gives 6 px.
     */
    private fun createDelegate(tab: String, f: Class<out BaseFragment>, bundle: Bundle): TabFragmentDelegate {

        val tab_coner = UiUtils.dip2Px(EvviDexApplication.instance(), 2f).toInt()

        val tab1TabView = layoutInflater.inflate(R.layout.tab_coner_view, null)
        val tab1TextView = tab1TabView.findViewById<TextView>(R.id.tab_text)
        tab1TextView.text = tab
        tab1TextView.setTextColor(resources.getColor(R.color.gray_9b))

        val tabObject = PagerSlidingTabStrip.Tab(tab, tab1TabView, true, tab_coner)

        return TabFragmentDelegate(tabObject, f, bundle)
    }

    /**
     * Intentionally does nothing here; the pages are built in onCreate.
     */
    override fun firstLoad() {

    }

    override fun getViewLayout(): Int {
        return R.layout.activity_follower_and_fans
    }

    /**
     * Below API 23 (M) only the base status bar setup runs; the assignment to systemUiVisibility
     * replaces any flags set earlier.
     */
    override fun setStatusBar() {
        super.setStatusBar()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            fillStatusBarColor(R.color.white, true)
        }
    }

}
