/*
 * Shows two leaderboard list tabs, hot and new, in a view pager joined to a sliding tab strip.
 * Callers open it through makeIntent, which passes the starting tab and a classification as string
 * extras. parseArguments stores these in fields that onCreate then uses. lastSelectedPos chooses
 * the first page and also decides which tab's fragment gets the classification. A page-change
 * listener keeps lastSelectedPos equal to the selected page, so the previous label can be set back
 * to gray when the selection moves.
 */
package com.ss.android.evvidex.find.controller

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip
import com.ss.android.evvidex.common.view.ViewPagerFixed
import com.ss.android.evvidex.common.view.fragment.TabFragmentDelegate
import com.ss.android.evvidex.common.view.fragment.TabFragmentPagerAdapter
import platform.android.extension.bind
import platform.android.extension.fillStatusBarColor
import platform.android.util.ImmersedStatusBarHelper
import platform.android.util.UiUtils

@PageName("leaderboard_home")
class LeaderBoardDetailActivity : BaseActivity() {

    private val backArrowView: View by bind(R.id.leader_board_detail_back)
    private val pagerTabStrip: PagerSlidingTabStrip by bind(R.id.leader_board_detail_tabs)
    private val viewPager: ViewPagerFixed by bind(R.id.leader_board_detail_viewpager)

    /**
     * Assigned in onCreate before addFragment, which reads it, so addFragment must not run before
     * that assignment.
     */
    private lateinit var pageAdapter: TabFragmentPagerAdapter
    /**
     * Index of the tab whose label is highlighted. It starts as the tab extra and is updated on
     * every page selection.
     */
    private var lastSelectedPos = 0
    /**
     * Given only to the fragment of the starting tab, never to both.
     */
    private var classification = 0

    override fun getViewLayout(): Int = R.layout.activity_leader_board_detail

    override fun parseArguments(intent: Intent?): Boolean {
        // A null intent or a missing extra gives 0. A string that is not an integer makes toInt
        // throw.
        lastSelectedPos = intent?.getStringExtra("tab")?.toInt() ?: 0
        classification = intent?.getStringExtra("index")?.toInt()?: 0
        return super.parseArguments(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        backArrowView.setOnClickListener { onBackPressed() }

        pageAdapter = TabFragmentPagerAdapter(this, supportFragmentManager)
        viewPager.adapter = pageAdapter
        // A limit of 1 keeps the neighbouring page alive. With only two tabs, both fragments stay
        // created.
        viewPager.offscreenPageLimit = 1
        pagerTabStrip.setViewPager(viewPager)

        pagerTabStrip.setHasCornersLine(true)
        pagerTabStrip.setTabLayoutParams(null)

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // The new label is colored before the old one. If position equals lastSelectedPos, the
            // label ends up gray.
            override fun onPageSelected(position: Int) {
                pagerTabStrip.tabsContainer.getChildAt(position)?.findViewById<TextView>(R.id.tab_text)?.setTextColor(resources.getColor(R.color.sezhi_7))
                pagerTabStrip.tabsContainer.getChildAt(lastSelectedPos)?.findViewById<TextView>(R.id.tab_text)?.setTextColor(resources.getColor(R.color.gray_9b))
                lastSelectedPos = position
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // Must come before the range check, because the adapter count is 0 until this call sets
        // the fragment list.
        addFragment()

        val size = pageAdapter.count
        // After addFragment the count is 2, so only tab values 0 or 1 move the pager. For example,
        // tab "5" leaves page 0 shown and no label highlighted, since getChildAt(5) is null.
        if (lastSelectedPos in 0 until size) {
            viewPager.currentItem = lastSelectedPos
        }
        // Covers two cases. First, tab 0, where setting currentItem fires no page change. Second,
        // tab 1, where onPageSelected(1) runs while lastSelectedPos is already 1 and paints that
        // label sezhi_7 and then gray.
        pagerTabStrip.tabsContainer.getChildAt(lastSelectedPos)?.findViewById<TextView>(R.id.tab_text)?.setTextColor(resources.getColor(R.color.sezhi_7))
    }

    /**
     * The two bundles carry the same keys and differ only in leaderboard type (0 hot, 1 new) and
     * title. The classification key is added only to the bundle whose index matches
     * lastSelectedPos.
     */
    private fun addFragment() {
        val list = ArrayList<TabFragmentDelegate>()
        val b0 = Bundle()
        b0.putInt("key_leader_board_type", 0)
        b0.putBoolean("key_show_leader_board_user_on_board_view", true)
        b0.putBoolean("key_enable_pull_refresh", true)
        b0.putString("key_page_name",pageName)
        if (lastSelectedPos == 0) {
            b0.putInt("key_leader_board_classification", classification)
        }
        val hotTitle = resources.getString(R.string.tc_hot_leader_board)
        list.add(this.createDelegate(hotTitle, LeaderBoardListFragment::class.java, b0))

        val b1 = Bundle()
        b1.putInt("key_leader_board_type", 1)
        b1.putBoolean("key_show_leader_board_user_on_board_view", true)
        b1.putBoolean("key_enable_pull_refresh", true)
        b1.putString("key_page_name",pageName)
        if (lastSelectedPos == 1) {
            b1.putInt("key_leader_board_classification", classification)
        }
        val newTitle = resources.getString(R.string.tc_new_leader_board)
        list.add(this.createDelegate(newTitle, LeaderBoardListFragment::class.java, b1))
        pageAdapter.fragments = list

        // Called after the adapter's list is replaced, so the strip is refreshed from both entries
        // before onCreate recolors its tab views.
        pagerTabStrip.notifyDataSetChanged()
    }

    /**
     * Inflates the tab view and sets its title in fake-bold gray, the unselected color. The 1dp
     * padding is converted to pixels and truncated to an Int. The view and the fragment class with
     * its arguments are then wrapped in one delegate.
     */
    private fun createDelegate(tab: String, f: Class<out BaseFragment>, bundle: Bundle): TabFragmentDelegate {
        val textId = R.id.tab_text
        val paddingLeft = UiUtils.dip2Px(EvviDexApplication.instance(), 1.0f).toInt()
        val v = LayoutInflater.from(this@LeaderBoardDetailActivity).inflate(R.layout.tab_coner_view, null)
        val tab_text = v.findViewById<TextView>(textId)
        tab_text.text = tab
        val paint = tab_text.paint
        paint.isFakeBoldText = true
        tab_text.setTextColor(resources.getColor(R.color.gray_9b))
        val t = PagerSlidingTabStrip.Tab(tab, v, true, paddingLeft)
        return TabFragmentDelegate(t, f, bundle)
    }

    override fun setStatusBar(){
        // Runs the base setup first. On API 23 and later, it then applies a full-screen layout
        // with a white status bar.
        super.setStatusBar()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            fillStatusBarColor(R.color.white, true)
        }
    }



    override fun firstLoad() {
    }


    companion object {

        /**
         * Both values must be integer strings, because parseArguments converts them with toInt.
         * tab picks the starting page (0 hot, 1 new). index becomes that page's classification.
         */
        fun makeIntent(refer: String, tab: String = "0", index: String = "0"): Intent {
            return TCIntentBuilder().appendPageRefer(refer)
                    .append("tab", tab)
                    .append("index", index)
                    .append(LeaderBoardDetailActivity::class.java)
                    .build()
        }
    }

}
