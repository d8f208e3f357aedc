/*
 * Shows a two-page pager under a tab strip: page 0 hosts RebindPhoneNumberFragment and page 1
 * hosts UnbindPhoneNumberFragment. onCreate reads the phone number and two flags from the
 * launching intent, then initViews builds one tab and one fragment delegate per tabList entry,
 * each page getting its own argument Bundle. A page-change listener tracks mTabIndex so the
 * selected tab's label is drawn at 20sp and the rest at 16sp. The activity also keeps whatever
 * BackHandledFragment is passed to setSelectedFragment and returns it from getSelectedFragment.
 */
package com.ss.android.evvidex.setting.controller

import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.base.BackHandledInterface
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.view.HeaderViewPager
import com.ss.android.evvidex.common.view.HeaderViewPagerTabFragmentPagerAdapter
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip
import com.ss.android.evvidex.common.view.ViewPagerFixed
import com.ss.android.evvidex.common.view.fragment.TabFragmentDelegate
import platform.android.extension.fillStatusBarColor
import platform.android.util.ImmersedStatusBarHelper

class PhoneNumberActivity : BaseActivity(), BackHandledInterface {

    companion object {
        /**
         * These keys are used both to read the launching intent's extras and to write each page's
         * argument Bundle, so the fragments read the values under the same names.
         */
        const val KEY_MOBILE_LOGIN_ONLY = "mobile_login_only"
        const val KEY_CAN_UNBIND = "can_unbind"
        const val KEY_MOBILE_NUMBER = "phone"

        /**
         * The tab titles double as tab ids, so updateTabStyle finds the selected tab by comparing
         * these strings with tab.getId().
         */
        const val TAG_BIND_PHONE_NUMBER = "更换手机号"
        const val TAG_UNBIND_PHONE_NUMBER = "解绑手机号"
    }

    private lateinit var mHeaderViewPager: HeaderViewPager
    private lateinit var mViewPager: ViewPagerFixed
    private lateinit var mPagerSlidingTabStrip: PagerSlidingTabStrip
    private lateinit var mBackBtn: ImageView

    private var mPagerAdapter: HeaderViewPagerTabFragmentPagerAdapter? = null

    /**
     * List order fixes page positions: addFragments maps index 0 to the rebind page and index 1 to
     * the unbind page.
     */
    private val tabList = arrayListOf(
            TAG_BIND_PHONE_NUMBER,
            TAG_UNBIND_PHONE_NUMBER
    )
    /**
     * Last selected page; onPageSelected compares against it so a repeated report of the same page
     * does not restyle the tabs.
     */
    private var mTabIndex: Int = 0

    private var mMobileNumber = ""
    private var mMobileLoginOnly = false
    private var mCanUnbind = false

    private var mBackHandledFragment: BackHandledFragment? = null
    private var mIndicatorTabs = ArrayList<PagerSlidingTabStrip.Tab>()

    override fun getViewLayout(): Int = R.layout.activity_phone_number

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no extras at all the fields keep their defaults: an empty number and both flags
        // false.
        intent.extras?.let {
            mMobileNumber = it.getString(KEY_MOBILE_NUMBER, "")
            mMobileLoginOnly = it.getBoolean(KEY_MOBILE_LOGIN_ONLY, false)
            mCanUnbind = it.getBoolean(KEY_CAN_UNBIND, false)
        }

        // assignViews must run before initViews, which reads the lateinit views; reading them
        // earlier throws UninitializedPropertyAccessException.
        updateTitleBarAnimation()
        assignViews()
        initViews()
    }

    override fun firstLoad() {

    }

    private fun assignViews(){
        mHeaderViewPager = findViewById(R.id.header_view_pager)
        mViewPager = findViewById(R.id.view_pager)
        mPagerSlidingTabStrip = findViewById(R.id.pagertabs)
        mBackBtn = findViewById(R.id.iv_back)
    }

    private fun initViews(){
        // The adapter is created before addFragments because setFragments is called through the
        // nullable mPagerAdapter; were it still null, the fragment list would be dropped without
        // error.
        mPagerAdapter = HeaderViewPagerTabFragmentPagerAdapter(this, supportFragmentManager, mHeaderViewPager)
        addFragments()
        mViewPager.adapter = mPagerAdapter
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                val oldPos = mTabIndex
                mTabIndex = position
                if (oldPos != mTabIndex) {
                    updateTabStyle(mTabIndex)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        mPagerSlidingTabStrip.setViewPager(mViewPager)
        val params = mHeaderViewPager.layoutParams as ViewGroup.MarginLayoutParams
        // Offsets the header by the status bar height so its content starts below the status bar.
        params.topMargin = ScreenUtil.getStatusBarHeight(this)
        mHeaderViewPager.layoutParams = params
        mHeaderViewPager.cancelScroll(true)

        // The listener only reacts to page changes, so the initial page 0 is styled here;
        // mTabIndex already starts at 0 to match.
        updateTabStyle(0)
        mBackBtn.setOnClickListener {finish()}
    }

    private fun addFragments() {
        val tabFragments = ArrayList<TabFragmentDelegate>()
        // Cleared first so calling this again does not leave duplicate tabs for updateTabStyle to
        // loop over.
        mIndicatorTabs.clear()
        for (pos in tabList.indices) {
            val bundle = Bundle()
            bundle.putString(KEY_MOBILE_NUMBER, mMobileNumber)
            // Both pages get the phone number, but only the unbind page (position 1) also gets the
            // login-only and can-unbind flags.
            if (pos == 1) {
                bundle.putBoolean(KEY_MOBILE_LOGIN_ONLY, mMobileLoginOnly)
                bundle.putBoolean(KEY_CAN_UNBIND, mCanUnbind)
            }

            val tab = PagerSlidingTabStrip.Tab(tabList[pos], tabList[pos])
            mIndicatorTabs.add(tab)

            val delegate = TabFragmentDelegate(tab, when (pos) {
                0 -> RebindPhoneNumberFragment::class.java
                1 -> UnbindPhoneNumberFragment::class.java
                else -> null
            }, bundle)
            tabFragments.add(delegate)
        }
        mPagerAdapter?.setFragments(tabFragments)
    }

    /**
     * Example: newPos 1 looks up the unbind title, so that tab gets 20sp and the rebind tab 16sp.
     * Each tabView is cast to TextView, so any other view type throws ClassCastException.
     */
    private fun updateTabStyle(newPos: Int) {
        for (tab in mIndicatorTabs) {
            if (tabList[newPos] == tab.getId()) {
                (tab.tabView as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            } else {
                (tab.tabView as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            }
        }
    }

    override fun setSelectedFragment(selectedFragment: BackHandledFragment?) {
        mBackHandledFragment = selectedFragment
    }

    override fun getSelectedFragment(): BackHandledFragment? {
        return mBackHandledFragment
    }

    private fun updateTitleBarAnimation() {
        // The decor view's flags are assigned, not combined, so after this line only
        // SYSTEM_UI_FLAG_LAYOUT_STABLE is set; the status bar color fill runs only on API 23 and
        // above.
        ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
        val decorView = window.decorView
        val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        decorView.systemUiVisibility = option
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fillStatusBarColor(R.color.colorPrimaryDark, true)
        }
    }

}
