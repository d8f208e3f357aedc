/*
 * Shows a paged list of equipment cards that can be narrowed by filter options from a header row
 * and a side drawer. The chosen options live in two maps from filter type to option names; every
 * reload turns them into comma-joined JSON properties and asks for page 1 again. Both filter lists
 * are fetched in parallel at first load, and a default option is applied only after both requests
 * finish. Drawer changes and resets arrive as EventBus events tagged with pageType, so only the
 * fragment for the matching pageType acts on them. A generation counter drops responses from loads
 * that a newer first load has replaced.
 */
package com.ss.android.evvidex.photographicEquipment.filter

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.base.BaseListFragment
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.view.HeaderScrollHelper
import com.ss.android.evvidex.feed.controller.RecommendLogScrollListener
import com.ss.android.evvidex.photographicEquipment.CameraDetailActivity
import com.ss.android.evvidex.photographicEquipment.EquipLogHelper
import com.ss.android.evvidex.photographicEquipment.filter.events.ResetFilterOptionsEvent
import com.ss.android.evvidex.photographicEquipment.filter.events.ShowDrawerFilterOptionEvent
import com.ss.android.evvidex.photographicEquipment.filter.events.UpdateDrawerFilterOptionEvent
import com.ss.android.evvidex.photographicEquipment.filter.headerfilter.EquipmentHeaderFilterView
import com.ss.android.evvidex.photographicEquipment.filter.model.EquipmentFeedModel
import com.ss.android.evvidex.photographicEquipment.filter.model.EquipmentFilterOptionsModel
import com.ss.android.evvidex.photographicEquipment.filter.model.EquipmentItemCardModel
import com.ss.android.evvidex.photographicEquipment.filter.model.FilterOptionModel
import com.ss.android.evvidex.photographicEquipment.filter.model.FilterParamsModel
import de.greenrobot.event.EventBus
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean
import platform.android.extension.bind
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2

@PageName("page_all_equipment")
class EquipmentFilterListFragment : BaseListFragment<EquipmentItemCardModel>(), HeaderScrollHelper.ScrollableContainer {
    /**
     * Adds up the vertical scroll offset to decide when to show the count tip: it stays hidden
     * until the list has scrolled past the header's height. With a header 200 px tall, scrolling
     * 150 keeps it GONE, and scrolling a further 80 (total 230) makes it VISIBLE.
     */
    private val mListScrollListener: ResetableScrollListener = object : ResetableScrollListener() {
        var mScrolledY: Int = 0

        // Called after a first load scrolls back to the top; the zero-delta onScrolled re-runs the
        // visibility check, which hides the tip again whenever the header has a non-zero height.
        override fun resetScrollState(recyclerView: RecyclerView) {
            mScrolledY = 0
            onScrolled(recyclerView, 0, 0)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // A negative running total is clamped to 1 before the new delta is added, so the total
            // is not left far below zero.
            if (mScrolledY < 0) {
                mScrolledY = 1
            }
            mScrolledY += dy

            mHeaderFilterView?.let {
                mTvEquipmentCountTips?.visibility = if (it.measuredHeight > mScrolledY) View.GONE else View.VISIBLE
            }
        }
    }

    companion object {
        private const val TAG = "EquipmentListFragment"
        private const val PAGE_COUNT = 15
        private const val KEY_PAGE_REFER = "page_refer"
        private const val KEY_PAGE_TYPE = "page_type"
        private const val KEY_DEFAULT_OPTION = "default_option"

        @JvmStatic
        fun make(pagereferStr: String, pageRefer: PageRefer, pageType: String, defaultOption: String = ""): EquipmentFilterListFragment {
            val fragment = EquipmentFilterListFragment()
            fragment.arguments = pageRefer.newBundle().apply {
                putString(KEY_PAGE_REFER, pagereferStr)
                putString(KEY_DEFAULT_OPTION, defaultOption)
                putString(KEY_PAGE_TYPE, pageType)
            }
            return fragment
        }

        /**
         * Base listener with an empty reset hook, so the fragment can ask its own scroll listener
         * to recompute state after a refresh.
         */
        abstract class ResetableScrollListener : RecyclerView.OnScrollListener() {
            open fun resetScrollState(recyclerView: RecyclerView) {
            }
        }
    }

    lateinit var pageReferStr: String
    lateinit var pageType: String
    private lateinit var mDefaultOption: String
    private var mHeaderFilterView: EquipmentHeaderFilterView? = null
    private var mHasFirstLoaded = false
    private var mHeadersFilterOptions: List<FilterParamsModel>? = null
    private var mDrawerFilterOptions: List<FilterParamsModel>? = null
    private var mScrollLogListener: RecommendLogScrollListener? = null
    /**
     * Despite the names, these flags mean "this filter request has finished":
     * loadEquipmentFilterParams clears both, and each response (success or failure) sets its own.
     * The deferred reload runs once both are set.
     */
    private val mIsHeaderOptionsLoading = AtomicBoolean(false)
    private val mIsDwawerOptionsLoading = AtomicBoolean(false)

    /**
     * Next page number to request; loadEquipmentData posts this value, then advances it.
     */
    private var mCurrentPage = 1
    /**
     * Bumped by each first load; every response compares it with the value captured at request
     * time and ignores itself if they differ.
     */
    private var mLoadGeneration = 0
    private var mIsFirstLoading = false

    //筛选
    private var mHeaderCheckedFilterOptions = HashMap<String, LinkedList<String>>()
    /**
     * Filter type mapped to the option names chosen for it; the drawer's map is replaced as a
     * whole by UpdateDrawerFilterOptionEvent.
     */
    private var mDrawerCheckedFilterOptions = HashMap<String, LinkedList<String>>()
    private val mTvEquipmentCountTips: TextView? by bind(R.id.tv_equipment_count_tips)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view can be created more than once while the fragment lives, so registration is
        // checked first to avoid registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun createAdapter(): BaseRecyclerWithLoadMoreAdapter<EquipmentItemCardModel> {
        val adapter = EquipmentFilterListAdapter()
        // Clicking a card logs the click and opens its detail page; clicks on items with no
        // payload do nothing.
        adapter.itemClickAction = Action1 {
            it.item?.let {
                EquipLogHelper.tabEquipmentClick(pageName, pageRefer, "click", "equipment_card", "",
                        it.entry.name)
                startActivity(CameraDetailActivity.makeIntent(pageType, it.entry.name, pageName))
            }
        }
        return adapter
    }

    override fun initializeView(view: View, bundle: Bundle?) {
        super.initializeView(view, bundle)
        mRecyclerView?.let {
            it.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            it.addOnScrollListener(mListScrollListener)
        }
    }

    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        arguments?.let {
            pageReferStr = it.getString(KEY_PAGE_REFER, "")
            // Defaults apply only when a key is absent; pageType falls back to "camera".
            pageType = it.getString(KEY_PAGE_TYPE, "camera")
            mDefaultOption = it.getString(KEY_DEFAULT_OPTION, "")
        }
    }

    override fun firstLoad() {
        super.firstLoad()
        // A default option counts only if it has a non-blank character. In that case the data load
        // waits for both filter lists, so the option can be looked up and marked checked before
        // the first query goes out. Otherwise the filter lists and the first page are requested at
        // the same time.
        val isOptionValid = mDefaultOption.isNotEmpty() && !mDefaultOption.isBlank()
        initHeaderFilterView()
        if (isOptionValid) {
            loadEquipmentFilterParams {
                checkOptionAndReload(mDefaultOption)
            }
        } else {
            loadEquipmentFilterParams()
            loadEquipmentData(true)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_eqiupment_filter_list
    }

    override fun loadMoreEnabled(): Boolean {
        return true
    }

    override fun getRecyclerViewId(): Int {
        return R.id.recycler_equipment_list
    }

    override fun getScrollableView(): View {
        return mRecyclerView!!
    }

    override fun onLoadMore() {
        super.onLoadMore()
        // Load more is ignored until a first data load has begun, and while a first load is pending.
        if (!mHasFirstLoaded || mIsFirstLoading) return
        loadEquipmentData(false)
    }

    override val pageRefer: String get() {
        // A blank refer from the base class falls back to the string passed to make().
        return super.pageRefer.ifBlank { pageReferStr }
    }

    /**
     * EventBus delivers onEventMainThread handlers on the main thread. Events for another pageType
     * are ignored, and the list reloads only if the drawer selection has really changed.
     */
    fun onEventMainThread(event: UpdateDrawerFilterOptionEvent) {
        if (event.pageType != pageType) return
        if (!isDrawerCheckedOptionsChanged(event.checkedOptions)) return

        mDrawerCheckedFilterOptions = event.checkedOptions
        mDrawerFilterOptions = event.drawerFilterOptions
        loadEquipmentData(true)
    }

    /**
     * Does nothing when no option is checked. Otherwise it empties both selection maps, unchecks
     * every option in both lists so the header and drawer show nothing selected, and reloads.
     */
    fun onEventMainThread(event: ResetFilterOptionsEvent) {
        if (event.pageType != pageType) return
        if (isCheckedOptionsEmpty()) return

        mHeaderCheckedFilterOptions.clear()
        mDrawerCheckedFilterOptions.clear()
        mHeadersFilterOptions?.forEach {
            it.optionList().forEach {
                it.isChecked = false
            }
        }
        mHeaderFilterView?.notifyDataSetChanged()
        mDrawerFilterOptions?.forEach {
            it.optionList().forEach {
                it.isChecked = false
            }
        }
        loadEquipmentData(true)
    }

    private fun loadEquipmentData(firstLoad: Boolean) {
        // Set before the request is sent, so load more is accepted once any load has started
        // and no first load is pending.
        mHasFirstLoaded = true

        if (firstLoad) {
            // A first load starts a new generation and shows five loading placeholders in place of
            // the current items; the adapter is only notified once a response arrives.
            mLoadGeneration++
            mIsFirstLoading = true
            mCurrentPage = 1
            mAdapter?.let {
                it.items?.clear()
            }
            mAdapter?.let {
                it.items?.addAll(createLoadingData())
            }
        }
        val jsonObject = JsonObject()

        mHeaderCheckedFilterOptions.forEach {
            if (it.value.isEmpty()) return@forEach
            // Joins the names with commas by putting a comma before every name except the first:
            // ["a", "b"] becomes "a,b". Types whose list is empty are left out of the request.
            val valueStr = with(StringBuilder()) {
                it.value.forEach {
                    if (isNotBlank() || length > 0) {
                        append(",")
                    }
                    append(it)
                }
                toString()
            }
        jsonObject.addProperty(it.key, valueStr) }
        mDrawerCheckedFilterOptions.forEach {
            if (it.value.isEmpty()) return@forEach
            val valueStr = with(StringBuilder()) {
                it.value.forEach {
                    if (isNotBlank() || length > 0) {
                        append(",")
                    }
                    append(it)
                }
                toString()
            }
            jsonObject.addProperty(it.key, valueStr)
        }

        // Remembers the page this request asks for, so a failure can roll mCurrentPage back and
        // the same page is asked for again: if page 3 fails, the next load more asks for page 3,
        // not 4.
        val page = mCurrentPage++
        val generation = mLoadGeneration
        EquipmentHttpAgent.loadEquipmentFeedWithFilter(page, PAGE_COUNT, pageType, jsonObject, object : JsonResponseHandler<EquipmentFeedModel>() {
            override fun lifecycle(): PageLifecycle {
                return this@EquipmentFilterListFragment
            }

            override fun failed(result: FailedResult) {
                super.failed(result)
                if (generation != mLoadGeneration) return
                mCurrentPage = page
                // A failed first load clears the placeholders, leaving an empty list.
                if (firstLoad) {
                    mIsFirstLoading = false
                    mAdapter?.let {
                        it.items.clear()
                        it.notifyDataSetChanged()
                    }
                }
            }

            override fun success(data: EquipmentFeedModel) {
                if (generation != mLoadGeneration) return
                if (firstLoad) {
                    mIsFirstLoading = false
                }
                mAdapter?.let {
                    mTvEquipmentCountTips?.let {
                        // Shows the server's total number of matches for the current filters.
                        it.text = "共有 ${data.total} 项符合条件"
                    }
                    it.setNoMoreData(!data.more)
                    // On a first load the list scrolls to the top, the tip is reset, and the
                    // placeholders are swapped for the results. A single empty-data card stands in
                    // when nothing matches, and the load-more footer is hidden in that case.
                    if (firstLoad) {
                        mRecyclerView?.let {
                            it.smoothScrollToPosition(0)
                            mListScrollListener.resetScrollState(it)
                        }
                        it.items.clear()
                        if (data.equips.isEmpty()) {
                            it.items.add(EquipmentItemCardModel.makeEmptyData())
                        }
                        it.setLoadMoreViewVisible(!data.equips.isEmpty())
                    }

                    // Load-more responses reach this point without clearing, so their items are
                    // appended after the existing ones.
                    if (data.equips.isNotEmpty()) {
                        it.items.addAll(data.equips)
                    }
                    if (firstLoad) {
                        tryAddScrollLogListener()
                    }
                    it.notifyDataSetChanged()
                }
            }
        })

    }

    /**
     * Requests the header list (type 1) and drawer list (type 2) in parallel. Whichever handler
     * finishes while the other's flag is already set runs reload, so it runs after both have
     * finished, even if either failed. A failed header request hides the header view.
     */
    private fun loadEquipmentFilterParams(reload: (() -> Unit)? = null) {
        mIsHeaderOptionsLoading.set(false)
        mIsDwawerOptionsLoading.set(false)
        mHeaderFilterView?.setLoadingState(true)
        EquipmentHttpAgent.getEquipmentFilterParams(1, pageType, object : JsonResponseHandler<EquipmentFilterOptionsModel>() {

            override fun lifecycle(): PageLifecycle {
                return this@EquipmentFilterListFragment
            }

            override fun success(data: EquipmentFilterOptionsModel) {
                // The header view is filled only when the response contains a list; either way the
                // flag is set below.
                mHeadersFilterOptions = data.filterOptions
                mHeadersFilterOptions?.let {
                    mHeaderFilterView?.setupFilterOptions(it)
                }
                mIsHeaderOptionsLoading.set(true)
                if (mIsDwawerOptionsLoading.get()) {
                    reload?.invoke()
                }
            }

            override fun failed(result: FailedResult) {
                super.failed(result)
                mIsHeaderOptionsLoading.set(true)
                if (mIsDwawerOptionsLoading.get()) {
                    reload?.invoke()
                }
                mHeaderFilterView?.visibility = View.GONE
            }
        })
        EquipmentHttpAgent.getEquipmentFilterParams(2, pageType, object : JsonResponseHandler<EquipmentFilterOptionsModel>() {

            override fun lifecycle(): PageLifecycle {
                return this@EquipmentFilterListFragment
            }

            override fun success(data: EquipmentFilterOptionsModel) {
                // Drawer options are only stored here; they are shown later through
                // showDrawerFilterView.
                mDrawerFilterOptions = data.filterOptions
                mIsDwawerOptionsLoading.set(true)
                if (mIsHeaderOptionsLoading.get()) {
                    reload?.invoke()
                }
            }

            override fun failed(result: FailedResult) {
                super.failed(result)
                mIsDwawerOptionsLoading.set(true)
                if (mIsHeaderOptionsLoading.get()) {
                    reload?.invoke()
                }
            }
        })
    }


    //添加头布局
    private fun initHeaderFilterView() {
        mRecyclerView?.let {
            // The header filter row is added as an adapter header, so it scrolls with the list.
            // Its drawer button and option taps are routed back into this fragment.
            val headerFilterView = EquipmentHeaderFilterView(it.context)
            mAdapter?.let{
                it.addHeaderView(headerFilterView)
            }
            headerFilterView.showDrawerFilterAction = Action0 { showDrawerFilterView() }
            headerFilterView.optionCheckedAction = Action2 { type, option -> onOptionCheckedAndReload(type, option) }
            mAdapter?.let{
                it.notifyDataSetChanged()
            }
            mHeaderFilterView = headerFilterView
        }
    }

    private fun showDrawerFilterView() {
        if (mDrawerFilterOptions != null) {
            // Sends both current selections and the drawer option list to whatever shows the
            // drawer. Until the drawer list has loaded, only an error is logged.
            EventBus.getDefault().post(ShowDrawerFilterOptionEvent(pageType, mHeaderCheckedFilterOptions, mDrawerCheckedFilterOptions, mDrawerFilterOptions!!))
        } else {
            LogUtil.e(TAG, "$pageType page: drawer filter options is empty")
        }
    }

    /**
     * Header options are searched before drawer options, and only the first option whose name
     * matches is selected. Every path ends in exactly one loadEquipmentData(true): a header match
     * reloads through onOptionCheckedAndReload, a drawer match reloads directly, and with no match
     * the list loads unfiltered.
     */
    private fun checkOptionAndReload(checkedOptionStr: String) {
        //从mHeadersFilterOptions mDrawerFilterOptions中找到匹配的option展示选中
        mHeadersFilterOptions?.forEach { headerOption ->
            headerOption.optionList().forEach { option ->
                if (option.name == checkedOptionStr) {
                    option.isChecked = true
                    mHeaderFilterView?.notifyDataSetChanged()
                    onOptionCheckedAndReload(headerOption.type, option)
                    return
                }
            }
        }
        mDrawerFilterOptions?.forEach { drawerOption ->
            drawerOption.optionList().forEach { option ->
                if (option.name == checkedOptionStr) {
                    option.isChecked = true
                    //记录已选 type 和 optionName 到mDrawerCheckedFilterOptions
                    var values = mDrawerCheckedFilterOptions[drawerOption.type]
                    // A single-choice option replaces any earlier names for its type; a
                    // multi-choice option is added to them.
                    if (values == null || option.isSingleChoice) {
                        //单选时换成新的列表
                        values = LinkedList()
                        mDrawerCheckedFilterOptions[drawerOption.type] = values
                    }
                    values.add(option.name)
                    loadEquipmentData(true)
                    return
                }
            }
        }
        loadEquipmentData(true)
    }

    private fun onOptionCheckedAndReload(type: String, option: FilterOptionModel) {
        //记录已选 type 和 optionName 到mHeaderCheckedFilterOptions
        var values = mHeaderCheckedFilterOptions[type]
        // For a single-choice type each tap starts a fresh list. Unchecking a single-choice option
        // leaves an empty list, which the request then skips. For multi-choice, checking "a" then
        // "b" gives ["a", "b"], and unchecking "a" leaves ["b"].
        if (values == null || option.isSingleChoice) {
            values = LinkedList()
            mHeaderCheckedFilterOptions[type] = values
        }

                //这样mHeaderCheckedFilterOptions就字段为精确查询的key和精确查询的值
        if (option.isChecked) {
            // Only checking an option is logged; unchecking is not.
            EquipLogHelper.tabEquipmentClick(pageName, pageRefer, "click", option.name)
            values.add(option.name)
        } else {
            values.remove(option.name)
        }

        loadEquipmentData(true)
    }

    /**
     * True when every list in both maps is empty, including when the maps have no keys at all.
     */
    private fun isCheckedOptionsEmpty(): Boolean {
        mHeaderCheckedFilterOptions.forEach {
            if (it.value.isNotEmpty()) {
                return false
            }
        }
        mDrawerCheckedFilterOptions.forEach {
            if (it.value.isNotEmpty()) {
                return false
            }
        }
        return true
    }

    /**
     * Only the keys in the incoming map are compared; a key that is missing from the current map
     * counts as an empty list. Incoming {brand: [a]} against no brand entry differs in size (1 vs
     * 0), so this returns true. Two lists with the same names in a different order count as
     * unchanged.
     */
    private fun isDrawerCheckedOptionsChanged(checkedOptions: HashMap<String, LinkedList<String>>): Boolean {
        checkedOptions.forEach {
            val currentValues = it.value
            val lastValues = mDrawerCheckedFilterOptions[it.key] ?: LinkedList()
            if (currentValues.size != lastValues.size) {
                return true
            }
            currentValues.forEach { v ->
                if (!lastValues.contains(v)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Five placeholder cards fill the list while a first load is in flight.
     */
    private fun createLoadingData(): List<EquipmentItemCardModel> {
        val list = mutableListOf<EquipmentItemCardModel>()

        for (i in 0 until 5) {
            list.add(EquipmentItemCardModel.makeLoadingData())
        }
        return list
    }

    /**
     * Swaps out the previous exposure-logging listener for a new one, but only when the adapter
     * has items, including the empty-data card. The new listener is created in a posted runnable,
     * so it runs after the current refresh instead of during it. It is skipped if by then the
     * activity is finishing or the fragment is destroyed. Its visible area is reset before it is
     * attached, and then it logs what is already on screen.
     */
    fun tryAddScrollLogListener() {
        mScrollLogListener?.let {
            mRecyclerView?.let {
                it.removeOnScrollListener(mScrollLogListener!!)
            }
        }
        mAdapter?.takeIf {
            !it.items.isEmpty()
        }?.let {
            mRecyclerView?.post(object : Runnable {
                override fun run() {
                    activity?.takeIf { !it.isFinishing && !isDestroyed }?.let {
                        mScrollLogListener = RecommendLogScrollListener(mRecyclerView!!, this@EquipmentFilterListFragment)
                        mScrollLogListener?.let {
                            it.resetVisibleArea()
                            mRecyclerView!!.addOnScrollListener(it)
                            it.tryLogShowEventForRecyclerView()
                        }
                    }
                }

            })
        }
    }
}
