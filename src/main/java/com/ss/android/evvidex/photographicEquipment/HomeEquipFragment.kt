/*
 * Builds the equipment home tab: a header filled from an HTTP request, above a pager of three list
 * fragments with a sliding tab strip. onViewCreated starts the header request and then wires the
 * pager, adapter, tab strip and log helper. The selected page index mCurrentItem is shared by tab
 * recoloring, the body list lookup and video-state handling. Two visibility flags, one set by the
 * home container and one by the pager hint, are combined so the evaluation list counts as visible
 * only when both are true.
 */
package com.ss.android.evvidex.photographicEquipment

import android.content.Context
import android.os.Bundle
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.applog.ViewPagerLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.extension.getResourceColor
import com.ss.android.evvidex.common.extension.getResourceString
import com.ss.android.evvidex.common.fragment.BaseHomeFragment
import com.ss.android.evvidex.common.fragment.IPrimaryAction
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.view.HeaderViewPager
import com.ss.android.evvidex.common.view.HeaderViewPagerTabFragmentPagerAdapter
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip
import com.ss.android.evvidex.common.view.ViewPagerFixed
import com.ss.android.evvidex.common.view.fragment.TabFragmentDelegate
import com.ss.android.evvidex.photographicEquipment.model.EquipEvaluationListFragment
import com.ss.android.evvidex.photographicEquipment.model.HomeEquipHeaderModel
import com.ss.android.evvidex.util.WeakHandler

import platform.android.extension.bind
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler

@PageName("tab_home_equipment")
class HomeEquipFragment : BaseHomeFragment(), WeakHandler.IHandler {

    private val mHeaderView by bind<HomeEquipHeaderView>(R.id.home_equip_header_view)
    private val mTabStrip by bind<PagerSlidingTabStrip>(R.id.home_equip_tab_strip)
    private val mHeaderVp by bind<HeaderViewPager>(R.id.home_equip_header_vp)
    private val mViewPager by bind<ViewPagerFixed>(R.id.home_equip_view_pager)
    private val mQuestionIc by bind<View>(R.id.home_equip_question_ic)
    /**
     * Resolved lazily on first use, which is in createDelegate during onViewCreated, when a
     * context is available.
     */
    private val mTabSelectedColorRes: Int by lazy { getResourceColor(R.color.sezhi_7) }
    private val mTabUnSelectedColorRes: Int by lazy { getResourceColor(R.color.gray_9b) }
    /**
     * Index of the page whose tab label is painted in the selected color; it starts at 0, the
     * pager's first page.
     */
    private var mCurrentItem: Int = 0

    private var mHeaderPagerAdapter: HeaderViewPagerTabFragmentPagerAdapter? = null
    private var mIsTabStripOnTop = false
    /**
     * Both flags start true, so the current tab counts as visible until a callback says otherwise.
     */
    private var mHomeVisibleToUser = true
    private var mCurrentTabVisibleToUser = true

    override fun getLayoutResId(): Int {
        return R.layout.layout_home_equip_fragment
    }

    /**
     * The log helper is null-checked because it exists only after initViewPager has run; the video
     * state is recomputed from both flags on every change.
     */
    override fun setUserVisible(isVisibleToUser: Boolean) {
        super.setUserVisible(isVisibleToUser)
        mHomeVisibleToUser = isVisibleToUser
        if (mHomeVisibleToUser) {
            mVpLogHelper?.onResume()
        } else {
            mVpLogHelper?.onPause()
        }
        tryHandleVideoStateWhenVisibleChanged()
    }

    /**
     * Mirrors setUserVisible but records the pager's hint for this fragment instead of the home
     * container's visibility.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mCurrentTabVisibleToUser = isVisibleToUser
        if (mCurrentTabVisibleToUser) {
            mVpLogHelper?.onResume()
        } else {
            mVpLogHelper?.onPause()
        }
        tryHandleVideoStateWhenVisibleChanged()
    }

    /**
     * The body list comes from whichever page is selected, so it changes as the user swipes.
     */
    override fun getBodyRecyclerView(): RecyclerView? {
        return getCurrentFragmentRecyclerView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initHeaderView()
        initViewPager()
    }

    private var mVpLogHelper: ViewPagerLogHelper? = null

    /**
     * Messages with these what values resize every tab label: 1001 sets 16sp and 1002 sets 14sp.
     */
    private var mHandler = WeakHandler(this)
    private val MSG_ENLARGE_TAB_TEXT = 1001
    private val MSG_SHRINK_TAB_TEXT = 1002
    /**
     * A null message or any other what value falls through the when and is ignored.
     */
    override fun handleMsg(message: Message?) {
        when (message?.what) {
            MSG_SHRINK_TAB_TEXT -> {
                updateTabStripStatus(false)
            }
            MSG_ENLARGE_TAB_TEXT -> {
                updateTabStripStatus(true)
            }
        }
    }

    override fun firstLoad() {
    }

    override fun reLoad(topPostId: String, position: String) {
    }

    /**
     * A null or empty refer stops after super. Otherwise it goes to the log helper and to each
     * adapter fragment that is a BaseFragment. With no adapter the loop bound is 0, and pages
     * getFragment returns null for are skipped.
     */
    override fun updateRefer(refer: String?) {
        super.updateRefer(refer)
        if (refer.isNullOrEmpty()) return
        mVpLogHelper?.cEnterFrom = refer
        for (index in 0 until (mHeaderPagerAdapter?.count ?: 0)) {
            mHeaderPagerAdapter?.getFragment(index)?.let {
                if (it is BaseFragment) {
                    it.updateRefer(refer)
                }
            }
        }
    }

    /**
     * Returning this fragment as the lifecycle ties the request to the page. Only success is
     * handled, so a failed request leaves the header as laid out.
     */
    private fun initHeaderView() {
        EquipHttpAgent.getHomeEquipHeader(object : JsonResponseHandler<HomeEquipHeaderModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@HomeEquipFragment
            }

            override fun success(data: HomeEquipHeaderModel) {
               mHeaderView?.initView(this@HomeEquipFragment, data)
            }

        })
    }

    private fun initViewPager() {
        mHeaderVp?.setOnScrollListener(object : HeaderViewPager.OnScrollListener{
            override fun onVerticalScrollEnd() {
            }

            override fun onScroll(currentY: Int, maxY: Int) {
            }

        })
        // The adapter is set on the pager before the three delegates are added, and the strip is
        // bound to the pager only after that.
        mHeaderPagerAdapter = HeaderViewPagerTabFragmentPagerAdapter(
                activity as Context, childFragmentManager, mHeaderVp)
        mViewPager?.adapter = mHeaderPagerAdapter
        addFragments()
        //tab
        mTabStrip?.apply {
            setMaxWidthByIndicator(true, 13)
            setSideSplit(false)
            setHasCornersLine(true)
            setHasDivider(false)
            setTabTextSize(14.getDp().toInt())
            setTabGravity(Gravity.CENTER)
            setViewPager(mViewPager)
            setTabLayoutParams(null)
        }

        //监听viewPager切换
        mViewPager?.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Reselecting the current page does nothing. Moving from 0 to 2 repaints tab 0 gray,
            // tab 2 in the selected color, and sets mCurrentItem to 2.
            override fun onPageSelected(position: Int) {
                if (position == mCurrentItem)
                    return
                mTabStrip?.tabsContainer?.getChildAt(mCurrentItem)?.findViewById<TextView?>(R.id.tab_text)?.run {
                    setTextColor(mTabUnSelectedColorRes)
                }
                mTabStrip?.tabsContainer?.getChildAt(position)?.findViewById<TextView?>(R.id.tab_text)?.run {
                    setTextColor(mTabSelectedColorRes)
                }
                mCurrentItem = position
            }

        })
        // Paints the starting tab (index 0) as selected, because onPageSelected fires only on
        // later changes.
        mTabStrip?.tabsContainer?.getChildAt(mCurrentItem)?.findViewById<TextView?>(R.id.tab_text)?.run {
            setTextColor(mTabSelectedColorRes)
        }
        // viewpager 滑动切换监听
        mVpLogHelper = ViewPagerLogHelper(mHeaderPagerAdapter as IPrimaryAction).apply {
            disableOnce = true
            reset()
        }

        // 器材说明
        mQuestionIc?.setOnClickListener {
            TCDialogs.showEquipExplanationDialog(this, getResourceString(R.string.tc_equipment_explanation))
        }

    }

    /**
     * Insertion order fixes page indices: 0 is the hot list, 1 the evaluation list and 2 the brand
     * list. mCurrentItem-based lookups rely on this order.
     */
    private fun addFragments() {
        val fragmentList: MutableList<TabFragmentDelegate> = mutableListOf()
        val hotFragment = createDelegate("热门器材", EquipmentListFragment::class.java)
        val evaluationFragment = createDelegate("器材测评", EquipEvaluationListFragment::class.java)
        val designerFragment = createDelegate("器材品牌", BrandListFragment::class.java)
        fragmentList.add(hotFragment)
        fragmentList.add(evaluationFragment)
        fragmentList.add(designerFragment)
        mHeaderPagerAdapter?.setFragments(fragmentList)
    }

    /**
     * Each page gets a Bundle with the current pageRefer as "referer" and empty equip_type and
     * equip_name. Its tab view carries the label in the unselected color at 14sp, with 2dp of
     * padding converted to pixels.
     */
    private fun createDelegate(tab: String, fragmentClass: Class<out BaseFragment>): TabFragmentDelegate {
        val args = Bundle()
        args.putString("referer", pageRefer)
        args.putString("equip_type", "")
        args.putString("equip_name", "")
        val padding = UiUtils.dip2Px(EvviDexApplication.instance(), 2f).toInt()
        // Inflated without a parent; the tab strip receives the view through the Tab object.
        val tabView = layoutInflater.inflate(R.layout.tab_coner_view, null)
        val textView = tabView.findViewById<TextView>(R.id.tab_text)
        textView.text = tab
        textView.setTextColor(mTabUnSelectedColorRes)
        textView.textSize = 14f
        val tabInfo = PagerSlidingTabStrip.Tab(tab, tabView, true, padding)
        return TabFragmentDelegate(tabInfo, fragmentClass, args)
    }

    /**
     * Only the evaluation list reacts. It gets true only when both flags hold; a visible home with
     * a false tab hint passes false.
     */
    private fun tryHandleVideoStateWhenVisibleChanged() {
        var fragment = mHeaderPagerAdapter?.getFragment(mCurrentItem)
        if (fragment is EquipEvaluationListFragment) {
            fragment.handleVideoStateWhenVisibleChanged(mHomeVisibleToUser && mCurrentTabVisibleToUser)
        }
    }

    /**
     * The three list types each expose getRecyclerView; a null adapter, an unfetched page or any
     * other type yields null.
     */
    private fun getCurrentFragmentRecyclerView(): RecyclerView? {
        val fragment = mHeaderPagerAdapter?.getFragment(mCurrentItem)
        return fragment?.run {
            if (fragment is EquipmentListFragment) {
                fragment.getRecyclerView()
            } else if (fragment is EquipEvaluationListFragment) {
                fragment.getRecyclerView()
            } else if (fragment is BrandListFragment) {
                fragment.getRecyclerView()
            } else {
                null
            }
        }
    }

    /**
     * Walks every child of the tabs container and does nothing when it is empty. Shrinking
     * restores the 14sp size used when the tabs were created.
     */
    private fun updateTabStripStatus(enlargeTab: Boolean) {
        mTabStrip?.tabsContainer?.run {
            for (i in 0..this.childCount - 1) {
                mTabStrip?.getTabsContainer()?.getChildAt(i)?.findViewById<TextView?>(R.id.tab_text)?.run {
                    this.textSize = if (enlargeTab) 16f else 14f
                }
            }
        }
    }
}
