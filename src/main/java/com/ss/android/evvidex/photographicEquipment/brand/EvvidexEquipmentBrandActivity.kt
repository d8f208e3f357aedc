/*
 * Shows a brand page for photographic equipment. The brand name and an optional referrer arrive as
 * intent extras. Once the view is set up, a header request for that brand is sent, and its success
 * callback builds the tab titles, the pager adapter and the tab strip. Tab switches are reported
 * through EquipLogHelper with a name chosen by pager position. The activity also keeps whichever
 * BackHandledFragment last registered itself, and supplies its own referrer when the base class
 * has none.
 */
package com.ss.android.evvidex.photographicEquipment.brand

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.viewpager.widget.ViewPager

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.base.BackHandledInterface
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.view.HeaderViewPager
import com.ss.android.evvidex.common.view.tablayout.TabModel
import com.ss.android.evvidex.main.controller.HorizontalVideoChildCompatViewPager
import com.ss.android.evvidex.main.view.slidinglayout.TCSlidingTabLayout
import com.ss.android.evvidex.photographicEquipment.EquipLogHelper
import com.ss.android.evvidex.photographicEquipment.filter.EquipmentHttpAgent

import platform.android.extension.bind
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.util.action.Action0

@PageName("page_brand")
class EvvidexEquipmentBrandActivity : BaseActivity(), BackHandledInterface {

    private val mHeaderContainer: HeaderViewPager by bind(R.id.view_equipment_brand_header_container)
    private val mHeaderView: EquipmentBrandHeaderView by bind(R.id.view_equipment_brand_header)
    private val mViewTabLayout: TCSlidingTabLayout by bind(R.id.view_brand_header_tab_layout)
    private val mViewPager: HorizontalVideoChildCompatViewPager by bind(R.id.view_equipment_brand_viewpager)

    private lateinit var mPageRefer: String
    private lateinit var mPageAdapter: EvvidexEquipmentBrandPageAdapter
    private lateinit var mBrandName: String
    private var mBackHandedFragment: BackHandledFragment? = null

    override fun parseArguments(intent: Intent?): Boolean {
        // Missing extras fall back to empty strings, so both lateinit fields are set before
        // initializeView and loadBrandHeader read them; an empty brand name is still sent in the
        // header request.
        mBrandName = intent?.getStringExtra(KEY_EQUIPMENT_BRAND_NAME) ?: ""
        mPageRefer = intent?.getStringExtra(KEY_PAGE_REFER) ?: ""
        return super.parseArguments(intent)
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_equipment_brand_home_layout
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        // The header's back control just closes this activity.
        mHeaderView.backAction = object : Action0 {
            override fun action() {
                finish()
            }
        }

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // The log name comes from the position alone, not from the tab's title: positions 0 to
            // 3 map to camera, lens, content and evaluation. Any other position leaves tab empty
            // and logs nothing; for example, position 4 returns early.
            override fun onPageSelected(position: Int) {
                var tab = ""
                when (position) {
                    0 -> {
                        tab = "camera"
                    }
                    1 -> {
                        tab = "lens"
                    }
                    2 -> {
                        tab = "content"
                    }
                    3 -> {
                        tab = "evaluation"
                    }
                }
                if (tab.isEmpty()) return

                EquipLogHelper.tabEquipmentClick(pageName, pageRefer, "click", tab)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // Reports the camera tab once at setup, matching position 0, before any page change has
        // been selected.
        EquipLogHelper.tabEquipmentClick(pageName, pageRefer, "click", "camera")
        // The tabs and pager content exist only after this request succeeds; until then the pager
        // has no adapter.
        loadBrandHeader()
    }

    override fun firstLoad() {
    }

    private fun loadBrandHeader() {
        EquipmentHttpAgent.loadEquipmentBrandHeader(mBrandName, object : JsonResponseHandler<EquipmentBrandHeaderModel>() {
            // Binds the request to this activity as its PageLifecycle.
            override fun lifecycle(): PageLifecycle {
                return this@EvvidexEquipmentBrandActivity
            }

            override fun success(data: EquipmentBrandHeaderModel) {
                // Only the subtab names are copied into TabModel objects. Their order sets the
                // pager's page order, and each name picks that page's fragment in the adapter.
                val list = ArrayList<TabModel>()
                for (subTabModel in data.subtabs) {
                    val tabModel = TabModel()
                    tabModel.name = subTabModel.name
                    list.add(tabModel)
                }

                // mPageAdapter is assigned only here, so it stays uninitialised if the request
                // never succeeds.
                mPageAdapter = EvvidexEquipmentBrandPageAdapter(
                        mHeaderContainer,
                        mBrandName,
                        supportFragmentManager,
                        mPageRefer,
                        this@EvvidexEquipmentBrandActivity
                )
                // Titles are set before the adapter is attached, so the pager reads the full page
                // count when it attaches.
                mPageAdapter.setTitles(list)
                // Keeps one page on each side of the current one alive.
                mViewPager.offscreenPageLimit = 1
                mViewPager.logTag = "EvvidexBrandHomeActivity"
                mViewPager.adapter = mPageAdapter
                mHeaderView.inflateData(this@EvvidexEquipmentBrandActivity, data)
                // With no subtabs the adapter reports zero pages and the tab strip is left
                // unbound; otherwise the strip gets the same names, in the same order, as the
                // adapter titles.
                if (data.subtabs.isNotEmpty()) {
                    mViewTabLayout.setViewPager(mViewPager, data.subtabs.map { it.name }.toTypedArray())
                }
            }
        })
    }

    override fun setSelectedFragment(selectedFragment: BackHandledFragment) {
        // Stores the fragment that reported itself as current for back handling, replacing any
        // earlier one.
        mBackHandedFragment = selectedFragment
    }

    /**
     * Null until some fragment has registered.
     */
    override fun getSelectedFragment(): BackHandledFragment? {
        return mBackHandedFragment
    }

    override fun needAutoLogStayPage(): Boolean {
        return true
    }

    override val pageRefer: String get() {
        // Prefers the base class referrer; only when that is blank does the page_refer extra, or
        // its empty fallback, apply.
        return super.pageRefer.ifBlank { mPageRefer }
    }

    companion object {

        private const val KEY_PAGE_REFER = "page_refer"
        private const val KEY_EQUIPMENT_BRAND_NAME = "equipment_brand_name"

        @JvmStatic
        fun makeIntent(pageRefer: PageRefer, brandName: String): Intent {
            val intent = Intent(pageRefer.activityContext, EvvidexEquipmentBrandActivity::class.java)
            val bundle = pageRefer.newBundle()
            bundle.putString(KEY_EQUIPMENT_BRAND_NAME, brandName)
            intent.putExtras(bundle)
            return intent
        }

        @JvmStatic
        fun makeIntent(context: Context, pageTag: String, brandName: String): Intent {
            val intent = Intent(context, EvvidexEquipmentBrandActivity::class.java)
            val bundle = Bundle()
            bundle.putString(KEY_PAGE_REFER, pageTag)
            bundle.putString(KEY_EQUIPMENT_BRAND_NAME, brandName)
            intent.putExtras(bundle)
            return intent
        }
    }
}
