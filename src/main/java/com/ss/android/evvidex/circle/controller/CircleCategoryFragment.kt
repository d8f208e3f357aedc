/*
 * Shows a two-tab pager, MyCircleTabFragment first and CircleDiscoverTabFragment second, under a
 * back button and a search button. onViewCreated runs in a fixed order: it wires the pager and tab
 * strip, builds the tabs and gives them to the adapter, then selects and highlights the starting
 * tab from "paramTab". A page-change listener keeps tabIndex and the tab text colors in step with
 * the pager. A ViewPagerLogHelper follows the pager through this fragment's onResume and onPause.
 */
package com.ss.android.evvidex.circle.controller

import android.graphics.Paint
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.applog.ViewPagerLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.fragment.IPrimaryAction
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip
import com.ss.android.evvidex.common.view.fragment.TabFragmentDelegate
import com.ss.android.evvidex.common.view.fragment.TabFragmentPagerAdapter

import platform.android.extension.bind
import platform.android.extension.noDoubleClick

@PageName("circle_aggregation")
class CircleCategoryFragment : BaseFragment() {

    private val backIv: ImageView? by bind(R.id.circle_category_navigation_back)
    private val searchIv: ImageView? by bind(R.id.circle_category_navigation_search)
    private val tabsPsts: PagerSlidingTabStrip? by bind(R.id.circle_category_navigation_tabs)
    private val contentVp: ViewPager? by bind(R.id.circle_category_content)

    private var adapter: TabFragmentPagerAdapter? = null
    /**
     * Titles and fragment classes are matched by index, so both lists must keep the same length
     * and order. Those indices are also the DEFAULT_TAB values.
     */
    private val tabStrings = arrayListOf("我的圈子", "发现圈子")
    private val tabClasses = arrayListOf<Class<out BaseFragment>>(MyCircleTabFragment::class.java, CircleDiscoverTabFragment::class.java)
    private val tabViews = arrayListOf<TextView>()

    /**
     * Last selected page, used by the listener to find which tab to un-highlight.
     */
    private var tabIndex = 0
    private var defaultTab = 0
    private var vpLogHelper: ViewPagerLogHelper? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_circle_category
    }

    override fun firstLoad() {
    }

    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        if (arguments != null) {
            // Falls back to the first tab when the key is missing; with no arguments, defaultTab
            // stays 0.
            defaultTab = arguments.getInt("paramTab", CircleCategoryActivity.DEFAULT_TAB_MY_CIRCLE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backIv?.noDoubleClick {
            activity?.onBackPressed()
        }
        searchIv?.noDoubleClick {
            ButtonClickLogHelper.clickCircleSearch(
                pageName
            )
            val intent = CircleDiscoverSearchActivity.makeIntent(
                pageName
            )
            startActivity(intent)
        }
        // addTabs needs the adapter that initViewPager creates, and the starting highlight needs
        // the tab views that addTabs creates.
        initViewPager()
        addTabs(defaultTab)
        contentVp?.setCurrentItem(defaultTab, false)
        // Passing -1 as the old position only colors the starting tab gray_22, since no tab has
        // been highlighted yet.
        updateTabStyle(-1, defaultTab)
    }

    override fun needStayPage(): Boolean {
        return true
    }

    private fun initViewPager() {
        adapter = TabFragmentPagerAdapter(context, childFragmentManager)
        contentVp?.adapter = adapter
        contentVp?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                val oldIndex = tabIndex
                tabIndex = position
                // Reselecting the same page is skipped, so colors are only swapped on a real
                // change.
                if (oldIndex != position) {
                    updateTabStyle(oldIndex, position)
                }
            }
        })
        tabsPsts?.setViewPager(contentVp)
        tabsPsts?.setSideSplit(false)
        tabsPsts?.setMaxWidthByIndicator(true ,10)
        tabsPsts?.setHasCornersLine(true)
        tabsPsts?.setHasDivider(false)
        tabsPsts?.setTabTextSize(16.getDp().toInt())

        // The log helper reads the adapter through IPrimaryAction, so it must be created after the
        // adapter exists.
        vpLogHelper = ViewPagerLogHelper(adapter as IPrimaryAction)
    }

    private fun addTabs(defaultTab: Int) {
        val fragmentDelegates = ArrayList<TabFragmentDelegate>()
        for (i in tabStrings.indices) {
            val view = TextView(context)
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            view.text = tabStrings[i]
            view.setTextColor(view.resources.getColor(R.color.gray_9b))
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            view.gravity = Gravity.CENTER
            // Filling and stroking the glyphs with a 1px stroke draws the label slightly bolder
            // than plain text.
            view.paint.strokeWidth = 1f
            view.paint.style = Paint.Style.FILL_AND_STROKE

            val tab = PagerSlidingTabStrip.Tab(tabStrings[i], view, true, 4.getDp().toInt())
            // Only the starting tab's fragment gets the referer bundle; the other tab gets null
            // arguments. Example: with defaultTab 1, the discover tab gets the referer and the
            // first tab gets none.
            val bundle = if (i == defaultTab) {
                Bundle().apply {
                    putString("referer", pageRefer)
                }
            } else {
                null
            }
            val delegate = TabFragmentDelegate(tab, tabClasses[i], bundle)
            tabViews.add(view)
            fragmentDelegates.add(delegate)
        }
        this.adapter?.setFragments(fragmentDelegates)
        this.tabsPsts?.notifyDataSetChanged()
    }

    private fun updateTabStyle(oldPos: Int, newPos: Int) {
        val size = tabViews.size
        // An out-of-range newPos is ignored, and an invalid oldPos only skips the un-highlight.
        // Example: updateTabStyle(0, 1) turns tab 0 gray_9b and tab 1 gray_22.
        if (newPos >= 0 && size > newPos) {
            if (oldPos in 0 until tabViews.size) {
                tabViews[oldPos].setTextColor(resources.getColor(R.color.gray_9b))
                tabViews[newPos].setTextColor(resources.getColor(R.color.gray_22))
            } else {
                tabViews[newPos].setTextColor(resources.getColor(R.color.gray_22))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        vpLogHelper?.onResume()
    }

    override fun onPause() {
        super.onPause()
        vpLogHelper?.onPause()
    }
}
