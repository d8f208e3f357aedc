/*
 * Hosts a two-tab pager of topic lists. The view comes from the base onCreateView, and the tab
 * strip and pager are bound to it. onViewCreated then builds an adapter whose tabs and arguments
 * come from addFragments. Launch extras read by getParams choose the starting tab and supply the
 * tag id passed to the second tab. A page listener uses lastPos so that the previous tab is
 * unbolded and the new one bolded. The pager log helper is created with the adapter and told of
 * resume and pause, and pause also records stay time.
 */
package com.ss.android.evvidex.topic.controller

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.applog.StayPageLogHelper
import com.ss.android.evvidex.common.applog.ViewPagerLogHelper
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip
import com.ss.android.evvidex.common.view.ViewPagerFixed
import com.ss.android.evvidex.common.view.fragment.TabFragmentDelegate
import com.ss.android.evvidex.common.view.fragment.TabFragmentPagerAdapter

import java.lang.reflect.Field

class TopicPageFragment : BackHandledFragment() {

    private val RECOMMEND_TOPICS = "推荐"
    private val FOLLOWED_TOPICS = "已加入"

    private lateinit var mPagerSlidingTabStrip: PagerSlidingTabStrip
    private lateinit var mViewPager: ViewPagerFixed
    /**
     * Starting tab label from the launch intent; when null the pager stays on its first page.
     */
    private var paramTab: String? = null

    /**
     * Tag id extra, 0 when absent, forwarded only in the followed tab's arguments.
     */
    private var paramTagId: Int = 0
    private var vpLogHelper: ViewPagerLogHelper? = null
    /**
     * Index of the tab currently bold; starts at 0 to match the first tab bolded in onViewCreated.
     */
    private var lastPos: Int = 0
    private lateinit var mPagerAdapter: TabFragmentPagerAdapter

    override fun getLayoutResId(): Int {
        return R.layout.fragment_topic_user_pager
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The !! makes a null view from the base class fail here rather than inside assignViews.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        assignViews(view)
        return view
    }

    private fun assignViews(contentView: View) {
        mPagerSlidingTabStrip = contentView.findViewById(R.id.topic_pagertabs)
        mViewPager = contentView.findViewById(R.id.topic_view_pager)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before addFragments, which reads paramTagId.
        getParams()
        mPagerAdapter = TabFragmentPagerAdapter(view.context, childFragmentManager)
        // Built only once the adapter exists; outerEnterFrom takes the referer held by the base
        // class.
        vpLogHelper = ViewPagerLogHelper(mPagerAdapter).apply { outerEnterFrom = mReferer }
        // Tabs are filled before the adapter is handed to the pager and the strip is bound to it.
        addFragments()
        mViewPager.adapter = mPagerAdapter
        mPagerSlidingTabStrip.setViewPager(mViewPager)
        mPagerSlidingTabStrip.setMaxWidthByIndicator(true, 13)
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Moves the bold style from the child at lastPos to the child at position, skipping
            // children that are not TextView; for example, going from 0 to 1 unbolds tab 0, bolds
            // tab 1, and sets lastPos to 1.
            override fun onPageSelected(position: Int) {
                val lastSelectedTv = mPagerSlidingTabStrip.tabsContainer.getChildAt(lastPos)

                if (lastSelectedTv is TextView) {
                    tabUnSelectAnim(lastSelectedTv)
                }

                val currentSelectedTv = mPagerSlidingTabStrip.tabsContainer.getChildAt(position)

                if (currentSelectedTv is TextView) {
                    tabSelectAnim(currentSelectedTv)
                }
                lastPos = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
        // ViewPager does not report the initial page through onPageSelected, so tab 0 is bolded
        // here, and only while its scaleX is still 1.
        run {
            val tv = mPagerSlidingTabStrip.tabsContainer.getChildAt(0)
            if (tv is TextView) {
                if (tv.scaleX == 1.0f) {
                    tabSelectAnim(tv)
                }
            }
        }

        // Runs after the listener is added, so a jump to page 1 goes through onPageSelected and
        // moves the bold style with it.
        gotoTab()
    }

    private fun gotoTab() {
        // A value equal to FOLLOWED_TOPICS selects page 1 without animation; any other value
        // selects page 0.
        paramTab?:return
        if (paramTab!!.equals(FOLLOWED_TOPICS)) {
            mViewPager.setCurrentItem(1,false)
        } else {
            mViewPager.setCurrentItem(0,false)
        }
    }

    private fun getParams() {
        // Reads extras from the host activity; activity!! throws if the fragment is not attached.
        paramTab = this.activity!!.intent.getStringExtra("paramTab")
        paramTagId = this.activity!!.intent.getIntExtra("paramTagId", 0)
    }

    private fun tabSelectAnim(tv: TextView) {
        tv.setTypeface(Typeface.DEFAULT,Typeface.BOLD)
    }

    private fun tabUnSelectAnim(tv: TextView) {
        tv.setTypeface(Typeface.DEFAULT,Typeface.NORMAL)
    }

    /**
     * Builds one delegate per label in list order, so index 0 is RECOMMEND_TOPICS and index 1 is
     * FOLLOWED_TOPICS, matching the indices gotoTab uses; both tabs show TopicListFragment, and
     * the referer is added to each tab's arguments.
     */
    private fun addFragments() {
        val fragments = ArrayList<TabFragmentDelegate>()
        val tabs = ArrayList<String>()
        tabs.add(RECOMMEND_TOPICS)
        tabs.add(FOLLOWED_TOPICS)
        for (tab in tabs) {
            var fragmentClz: Class<out Fragment>? = null
            val args: Bundle

            if (tab == RECOMMEND_TOPICS) {
                fragmentClz = TopicListFragment::class.java
                args = TopicListFragment.makeBundle("all","recommend")
            } else if (tab == FOLLOWED_TOPICS) {
                fragmentClz = TopicListFragment::class.java
                args = TopicListFragment.makeBundle("all","follow",paramTagId)
            } else {
                args = newBundle()
            }
            args.putString("referer",mReferer)
            fragments.add(TabFragmentDelegate(PagerSlidingTabStrip.Tab(tab, tab), fragmentClz, args))
        }
        mPagerAdapter.setFragments(fragments)
    }

    override fun onDetach() {
        super.onDetach()
        // Clear the child fragment manager so a detached fragment does not reuse a stale one
        try {
            // A missing or inaccessible field is caught and ignored, so onDetach still completes.
            val childFMField: Field = Fragment::class.java
                    .getDeclaredField("mChildFragmentManager")
            childFMField.isAccessible = true
            childFMField.set(this, null)
        } catch (e: NoSuchFieldException) {
        } catch (e: IllegalAccessException) {
        }

    }

    /**
     * Never consumes the back press.
     */
    override fun onBackPressed(): Boolean {
        return false
    }

    override fun firstLoad() {

    }


    override fun onResume() {
        super.onResume()
        // Safe call because the helper is only assigned in onViewCreated.
        vpLogHelper?.onResume()
    }

    override fun onPause() {
        super.onPause()
        vpLogHelper?.onPause()
        // Reports time spent on this page, using mStartTime and mReferer from the base class.
        StayPageLogHelper.stayPageFragment(this,mStartTime,mReferer)
    }
}
