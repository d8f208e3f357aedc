/*
 * Hosts the full equipment list: two tab pages, camera and lens, in a pager under a header, plus a
 * side drawer of extra filters. A page asks for the drawer by posting ShowDrawerFilterOptionEvent,
 * and the handler copies its options into mCurrentTypeCheckedOptions, opens the drawer and asks
 * the server how many items match. Each change in the drawer repeats that count query, sending
 * header and drawer choices together. Confirm posts UpdateDrawerFilterOptionEvent for the stored
 * type and clears mCurrentTypeCheckedOptions, and cancel only clears it, so it is set only while a
 * drawer session is open. EventBus registration runs from onCreate to onDestroy so the event
 * handlers below receive posts only in that span.
 */
package com.ss.android.evvidex.photographicEquipment.filter

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.google.gson.JsonObject
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.view.tablayout.TabModel
import com.ss.android.evvidex.main.controller.HorizontalVideoChildCompatViewPager
import com.ss.android.evvidex.photographicEquipment.filter.drawerfilter.EquipmentDrawerFilterView
import com.ss.android.evvidex.photographicEquipment.filter.events.ResetFilterOptionsEvent
import com.ss.android.evvidex.photographicEquipment.filter.events.ShowDrawerFilterOptionEvent
import com.ss.android.evvidex.photographicEquipment.filter.events.UpdateDrawerFilterOptionEvent
import com.ss.android.evvidex.photographicEquipment.filter.model.EquipmentFeedModel
import com.ss.android.evvidex.photographicEquipment.filter.model.FilterParamsModel

import de.greenrobot.event.EventBus

import java.util.LinkedList

import platform.android.extension.bind
import platform.http.responsehandler.JsonResponseHandler
import platform.util.action.Action0
import platform.util.action.Action2

import rx.functions.Action1

/**
 * 全部器材页面
 */
@PageName("page_all_equipment")
class EvvidexEquipmentFilterActivity : BaseActivity() {

    private val mHeaderView: EquipmentHeaderView by bind(R.id.view_total_equipment_header)
    private val mViewPager: HorizontalVideoChildCompatViewPager by bind(R.id.total_equipment_viewpager)
    private val mDrawerFilterOptionsView: EquipmentDrawerFilterView by bind(R.id.view_equipment_drawer_filter)

    private lateinit var mPageAdapter: EvvidexEquipmentPageAdapter

    /**
     * Page tag taken from the intent; pageRefer reads it only when the inherited value is blank.
     */
    private var mPageRefer = ""
    /**
     * Option handed to the page adapter; it is empty when the intent carries none.
     */
    private var mDefaultOption = ""
    override fun parseArguments(intent: Intent?): Boolean {
        // A missing intent, missing extras or a missing key all give an empty string, never null.
        mDefaultOption = intent?.extras?.getString(KEY_DEFAULT_OPTION) ?: ""
        mPageRefer = intent?.extras?.getString(KEY_PAGE_REFER) ?: ""
        return super.parseArguments(intent)
    }

    /**
     * The inherited refer wins, and the intent's KEY_PAGE_REFER tag is only a fallback. The second
     * makeIntent sets that key.
     */
    override val pageRefer: String get() {
        val pageRefer = super.pageRefer
        return if (pageRefer.isBlank()) mPageRefer else pageRefer
    }

    override fun firstLoad() {}

    override fun needAutoLogStayPage(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 相机，镜头 FragmentPager tabLayout
     */
    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        // The adapter gets pageRefer, which already holds the fallback from above, and the default
        // option to pass to its pages.
        mPageAdapter = EvvidexEquipmentPageAdapter(supportFragmentManager, pageRefer, this, mDefaultOption)
        mPageAdapter.setTitles(tabList)
        // A limit of one keeps the neighbouring page alive, and with only two tabs that keeps both
        // pages alive while switching.
        mViewPager.offscreenPageLimit = 1
        mViewPager.logTag = "TotalEquipmentActivity"
        mViewPager.adapter = mPageAdapter
        // The header gets the same shared tabList as the adapter, so its tabs and the pager pages
        // stay in the same order.
        mHeaderView.setViewPager(mViewPager, tabList)

        mHeaderView.backAction = object : Action0 {
            override fun action() {
                finish()
            }
        }
        mHeaderView.resetAction = object : Action0 {
            override fun action() {
                // The reset goes only to the page type now on screen, not to both tabs.
                EventBus.getDefault().post(ResetFilterOptionsEvent(mPageAdapter.getCurrentFragmentPageType()))
            }
        }

        mDrawerFilterOptionsView.confirmAction = object : Action2<HashMap<String, LinkedList<String>>, List<FilterParamsModel>> {
            override fun action(checkedOptions: HashMap<String, LinkedList<String>>, filterOptions: List<FilterParamsModel>) {
                // The event uses the equipment type stored when the drawer opened, not the tab now
                // shown. A confirm with no open session posts nothing.
                mCurrentTypeCheckedOptions?.let {
                    EventBus.getDefault().post(
                            UpdateDrawerFilterOptionEvent(it.equipmentType, checkedOptions, filterOptions))
                    // Clearing ends the session, so later count updates from the drawer do nothing
                    // until the next ShowDrawerFilterOptionEvent.
                    mCurrentTypeCheckedOptions = null
                }
            }
        }

        mDrawerFilterOptionsView.cancelAction = object : Action0 {
            override fun action() {
                mCurrentTypeCheckedOptions = null
            }
        }
        mDrawerFilterOptionsView.resetAction = object : Action0 {
            override fun action() {
            }
        }
        mDrawerFilterOptionsView.checkedOptionChangedAction = object : Action1<HashMap<String, LinkedList<String>>> {
            override fun call(checkedOptions: HashMap<String, LinkedList<String>>) {
                // Each change in the drawer re-queries the matching count, using the drawer's
                // current choices with the stored header choices.
                updateEquipmentCountForDrawer(checkedOptions)
            }
        }
    }

    companion object {
        /**
         * Shared by every instance of the activity. A new TabModel is created for the second entry
         * so the list holds two distinct objects, camera then lens, rather than one object added
         * twice.
         */
        private val tabList = arrayListOf<TabModel>().apply {
            var tab = TabModel()
            tab.name = "相机"
            tab.type = "camera"
            add(tab)
            tab = TabModel()
            tab.name = "镜头"
            tab.type = "lens"
            add(tab)
        }

        @JvmStatic
        fun makeIntent(pageRefer: PageRefer, defaultOption: String = ""): Intent {
            val intent = Intent(pageRefer.activityContext, EvvidexEquipmentFilterActivity::class.java)
            val bundle = pageRefer.newBundle()
            bundle.putString(KEY_DEFAULT_OPTION, defaultOption)
            intent.putExtras(bundle)
            return intent
        }

        @JvmStatic
        fun makeIntent(context: Context, pageTag : String, defaultOption: String = ""): Intent {
            val intent = Intent(context, EvvidexEquipmentFilterActivity::class.java)
            val bundle = Bundle()
            bundle.putString(KEY_PAGE_REFER, pageTag)
            bundle.putString(KEY_DEFAULT_OPTION, defaultOption)
            intent.putExtras(bundle)
            return intent
        }

        /**
         * State for one drawer session. Header options are kept as the event's own map, while the
         * two drawer fields hold the copies made in the handler.
         */
        data class CheckedOptions(
                @JvmField val equipmentType: String,
                @JvmField val checkedHeaderFilterOptions: HashMap<String, LinkedList<String>>,
                @JvmField val checkedDrawerFilterOptions: HashMap<String, LinkedList<String>>,
                @JvmField val drawerFilterOptions: List<FilterParamsModel>
        )
    }

    private var mCurrentTypeCheckedOptions: CheckedOptions? = null

    /**
     * The handler copies every list of drawer choices and deep-clones every option model. Edits
     * made through the drawer then land in these copies and not in what the event carried, so
     * cancel can simply drop them.
     */
    fun onEventMainThread(event: ShowDrawerFilterOptionEvent) {
        val checkedDrawerFilterOptions = HashMap<String, LinkedList<String>>()
        event.checkedDrawerFilterOptions.entries.forEach {
            val list = LinkedList<String>()
            it.value.forEach {
                list.add(it)
            }
            checkedDrawerFilterOptions[it.key] = list
        }
        val drawerFilterOptions = LinkedList<FilterParamsModel>()
        event.drawerFilterOptions.forEach {
            drawerFilterOptions.add(it.deepClone())
        }
        // This replaces any earlier session, even one that was never confirmed or cancelled.
        mCurrentTypeCheckedOptions = CheckedOptions(event.equipmentType, event.checkedHeaderFilterOptions, checkedDrawerFilterOptions, drawerFilterOptions)
        onShowDrawerView()
    }

    private fun onShowDrawerView() {
        mCurrentTypeCheckedOptions?.let {
            mDrawerFilterOptionsView.onShow(it.checkedDrawerFilterOptions, it.drawerFilterOptions)
            // The drawer shows a count as soon as it opens, before the user changes anything.
            updateEquipmentCountForDrawer(it.checkedDrawerFilterOptions)
        }
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_equipment_filter
    }

    /**
     * Builds one JSON object with a key per non-empty option list. Each value is the list joined
     * by commas, added before every item once the builder already has text: ["a","b"] gives "a,b".
     * Empty lists add no key. Drawer keys come second, so a drawer entry replaces a header entry
     * with the same key. Nothing happens when no session is open.
     */
    private fun updateEquipmentCountForDrawer(checkedDrawerOptions: HashMap<String, LinkedList<String>>) {
        mCurrentTypeCheckedOptions?.let {mCurrentTypeCheckedOptions ->
            val jsonObject = JsonObject()
            mCurrentTypeCheckedOptions.checkedHeaderFilterOptions.entries.forEach {
                if (!it.value.isEmpty()) {
                    var checkedOptionText = StringBuilder()
                    it.value.forEach {
                        checkedOptionText.apply {
                            if (!this.isBlank() || this.length > 0) {
                                checkedOptionText.append(",")
                            }
                        }.append(it)
                    }
                    jsonObject.addProperty(it.key, checkedOptionText.toString())
                }
            }

            checkedDrawerOptions.entries.forEach {
                if (!it.value.isEmpty()) {
                    var checkedOptionText = StringBuilder()
                    it.value.forEach {
                        checkedOptionText.apply {
                            if (!this.isBlank() || this.length > 0) {
                                checkedOptionText.append(",")
                            }
                        }.append(it)
                    }
                    jsonObject.addProperty(it.key, checkedOptionText.toString())
                }
            }
            // Only success is handled, and it shows data.total in the drawer; the count is not
            // changed when the request fails.
            EquipmentHttpAgent.queryEquipmentCountWithFilter(
                    mCurrentTypeCheckedOptions.equipmentType, jsonObject, object : JsonResponseHandler<EquipmentFeedModel>() {
                override fun success(data: EquipmentFeedModel) {
                    mDrawerFilterOptionsView.updateFilterEquipmentCount(data.total)
                }
            })
        }
    }
}

/**
 * File-private keys shared by both makeIntent overloads and parseArguments, so writer and reader
 * must use the same constant.
 */
private val KEY_DEFAULT_OPTION = "default_option"

private val KEY_PAGE_REFER = "page_refer"
