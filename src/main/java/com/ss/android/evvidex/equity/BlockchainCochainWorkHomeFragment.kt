/*
 * Hosts two tabs of the blockchain work list in a horizontal view pager with a sliding tab strip.
 * initializeView builds the page adapter from shared tab models, wraps it in a ViewPagerLogHelper,
 * attaches it to the pager and then links the tab strip. Tab and page indexes line up because both
 * come from tabTitleArray in the same order. Pause, resume and refer updates only forward to the
 * log helper, which stays null until initializeView runs.
 */
package com.ss.android.evvidex.equity

import android.os.Bundle
import android.view.View

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.ViewPagerLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.view.tablayout.TabModel
import com.ss.android.evvidex.main.controller.HorizontalVideoChildCompatViewPager
import com.ss.android.evvidex.main.view.slidinglayout.TCSlidingTabLayout

import platform.android.extension.bind

@PageName("blockchain_cochain_work_page")
class BlockchainCochainWorkHomeFragment : BaseFragment() {

    private val mViewTabLayout: TCSlidingTabLayout? by bind(R.id.view_blockchain_tab_layout)
    private val mViewPager: HorizontalVideoChildCompatViewPager? by bind(R.id.view_blockchain_viewpager)
    private lateinit var mPageAdapter: BlockchainCohainPageAdapter
    private var vpLogHelper: ViewPagerLogHelper? = null

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)
        // This fragment is passed as the page refer, so each child list built by the adapter gets
        // its argument bundle from this page.
        mPageAdapter = BlockchainCohainPageAdapter(requireFragmentManager(), this).apply {
            this.setTitles(tabTitleModels)
        }
        vpLogHelper = ViewPagerLogHelper(mPageAdapter).apply {
            reset()
            disableOnce = true
        }
        mViewPager?.apply {
            // With only two pages, a limit of one keeps both lists alive while the user switches
            // tabs.
            offscreenPageLimit = 1
            logTag = "BlockchainCochainWorkHomeFragment"
            adapter = mPageAdapter
        }
        mViewPager?.let { mViewTabLayout?.setViewPager(it, tabTitleArray) }
        // Opens on the second tab, whose list the adapter builds with STATUS_COCHAIN_DONE.
        mViewTabLayout?.currentTab = 1
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_block_chochain_home_layout
    }

    override fun onPause() {
        super.onPause()
        vpLogHelper?.onPause()
    }

    override fun onResume() {
        super.onResume()
        vpLogHelper?.onResume()
    }

    override fun updateRefer(refer: String?) {
        super.updateRefer(refer)
        vpLogHelper?.cEnterFrom = refer ?: "UNKNOWN"
    }

    /**
     * Left empty because each child list starts its own request in its own firstLoad.
     */
    override fun firstLoad() {

    }

    companion object {
        private val tabTitleArray = arrayOf("未存证供稿", "已存证供稿")
        private val tabTitleModels = ArrayList<TabModel>().apply {
            for (i in tabTitleArray) {
                val model = TabModel()
                model.name = i
                add(model)
            }
        }
    }
}
