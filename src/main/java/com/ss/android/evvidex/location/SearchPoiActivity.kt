/*
 * Lets the user pick a point of interest near their current position and hands it back to the
 * caller as the activity result. On start it asks for location permission and takes one fresh
 * Tencent location fix. It then runs either a nearby explore (empty keyword) or a keyword search
 * bounded by the chosen region, and fills a paged RecyclerView adapter with the results. The flags
 * isLocating, isSearching and searchAgain keep at most one location request and one search
 * running, and a fresh query asked for mid-flight is replayed when the running one answers. A
 * WeakHandler toggles the keyword box's focus and soft keyboard.
 */
package com.ss.android.evvidex.location

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.base.recycler.TcLoadMoreView
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.course.model.FilterOption
import com.ss.android.evvidex.course.ui.CommonCourseFilterPopupWindow
import com.ss.android.evvidex.util.WeakHandler
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.lbssearch.httpresponse.HttpResponseListener
import com.tencent.lbssearch.`object`.param.ExploreParam
import com.tencent.lbssearch.`object`.param.SearchParam
import com.tencent.lbssearch.`object`.result.ExploreResultObject
import com.tencent.lbssearch.`object`.result.SearchResultObject
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.util.ImmersedStatusBarHelper
import platform.android.util.ToastUtils

@PageName("page_search_poi")
class SearchPoiActivity : BaseActivity(), WeakHandler.IHandler {

    private val rootCl: ConstraintLayout by bind(R.id.root)
    private val backIv: ImageView by bind(R.id.back)
    internal val locationTv: TextView by bind(R.id.input_location)
    internal val editEt: EditText by bind(R.id.input_edit)
    private val refreshSrl: SwipeRefreshLayout by bind(R.id.refresh_layout)
    internal val contentRv: RecyclerView by bind(R.id.content)
    private val loadStateV: View by bind(R.id.loading_view)

    /**
     * Built with this activity as its IHandler, so the focus messages below are posted to the main
     * looper's queue and acted on in handleMsg after the current click, key or scroll event
     * finishes.
     */
    private val handler = WeakHandler(Looper.getMainLooper(), this)
    private val MSG_WHAT_FOCUSABLE_TRUE = 1005
    private val MSG_WHAT_FOCUSABLE_FALSE = 1006
    /**
     * A Long, so the end-of-data check in onPoiSearched multiplies it by pageIndex as a Long; the
     * same 20 is the page size for both explore and search requests.
     */
    private val DEFAULT_PAGE_COUNT = 20L

    private var inputMethodManager: InputMethodManager? = null

    /**
     * Stays null until a fix arrives; doPoiExplore and doPoiSearch refuse to run while it is null
     * and show a toast instead.
     */
    private var location: TencentLocation? = null
    private var isLocating = false
    private var isSearching = false
    private var searchAgain = false

    /**
     * After a fresh query at most one of these two params is non-null, and load-more continues in
     * whichever mode that is.
     */
    private var poiSearchQuery: SearchParam? = null
    private var poiExploreParam: ExploreParam? = null
    private var adapter: SearchPoiAdapter? = null
    /**
     * One-based page counter shared by both modes. It is reset to 1 on a fresh query, raised on
     * load-more, and lowered again when a load-more fails.
     */
    private var pageIndex = 1
    val LOCATION_OPTION_CITY = "local"
    val LOCATION_OPTION_NATION = "nation"
    /**
     * Starts at the national option; initLocationSelect switches it to the city once a fix exists.
     */
    var option = LOCATION_OPTION_NATION
    var dropDownV: CommonCourseFilterPopupWindow? = null
    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        // Pads the top by the status bar height so content starts below an immersive status bar.
        rootCl.setPadding(0, ImmersedStatusBarHelper.getStatusBarHeight(this), 0, 0)
        backIv.noDoubleClick {
            onBackPressed()
        }
        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        initInputBox()
        initRefreshLayout()
        initRecyclerView()
        setLoadView(loadStateV)
        // Location is asynchronous, so the initLocationSelect call below first runs with no fix
        // and shows the national label; it runs again once the fix arrives.
        getOneTimeLocation()
        initLocationSelect()
    }

    private fun getOneTimeLocation() {
        // Loading and locating only start when permission is granted; on denial the page stays
        // idle.
        mPermissionDelegate.doubleRequestPermission(this, LocationUtils.LOCATION_PERMISSIONS, "", { hasPermissions: Boolean ->
            if (hasPermissions) {
                showLoading()
                doLocationThenSearch()
            }
        }, null, null)
    }

    private fun doLocationThenSearch() {
        // Drops repeated calls, for example a pull-to-refresh while the first fix is still
        // pending.
        if (isLocating) return

        isLocating = true
        val request = TencentLocationRequest.create()
        request.setGpsFirst(false)
        // Callbacks are delivered on the main looper, so the listener updates views directly.
        TencentLocationManager.getInstance(this).requestSingleFreshLocation(request, object : TencentLocationListener {

            override fun onLocationChanged(location: TencentLocation?, errorNo: Int, reason: String?) {
                if (location != null) {
                    this@SearchPoiActivity.location = location

                    // Runs again now that a city is known: the label shows the city and option
                    // becomes the city key.
                    initLocationSelect()
                    isLocating = false
                    // The first query uses whatever keyword is already typed: an empty box gives
                    // an explore, text gives a search.
                    doPoiSearchOrExplore(false)
                } else {
                    isLocating = false
                    if (refreshSrl.isRefreshing) {
                        refreshSrl.isRefreshing = false
                    }
                    // With no fix nothing was loaded, so this shows the no-results or
                    // no-connection state.
                    handleEmpty()
                    ToastUtils.show("定位失败！")
                }
            }

            override fun onStatusUpdate(name: String?, status: Int, desc: String?) {

            }
        }, Looper.getMainLooper())

    }

    /**
     * Entry point for all loads. A fresh load (loadMore false) reads the keyword and picks a mode.
     * Load-more keeps the mode of the last fresh query by checking which param is still set.
     */
    fun doPoiSearchOrExplore(loadMore: Boolean) {
        if (loadMore) {
            if (poiSearchQuery != null) {
                doPoiSearch(true)
            } else {
                doPoiExplore(true)
            }
        } else {
            if (isSearching) {
                // Runs when the running request answers, in place of its stale result.
                searchAgain = true
                return
            }
            // The keyword is captured here and read later by generateNewPoiSearchQuery, so text
            // typed after submitting does not alter the running request.
            searchKey = editEt.text.toString()
            if(searchKey.isEmpty()){
                // Clearing the other mode's param makes later load-more calls follow this mode.
                poiSearchQuery = null
                doPoiExplore(false)
            } else {
                poiExploreParam = null
                doPoiSearch(false)
            }
        }
    }

    private fun doPoiExplore(loadMore: Boolean) {
        if (location == null) {
            if (isLocating) {
                ToastUtils.show("定位中……")
            } else {
                ToastUtils.show("定位失败，请刷新后重试定位！")
            }
            return
        }
        // A load-more arriving while a request runs is ignored here rather than queued; only fresh
        // loads are replayed through searchAgain.
        if (isSearching) return

        isSearching = true
        if (!loadMore) {
            pageIndex = 1

            val lng = LatLng(location!!.getLatitude(), location!!.getLongitude())
            // nearby radius in metres
            val boundary = ExploreParam.Nearby(lng, 50 * 1000)
            poiExploreParam = ExploreParam(boundary).pageIndex(pageIndex)
                .policy(ExploreParam.Policy.DEFAULT).pageSize(DEFAULT_PAGE_COUNT.toInt())
        } else {
            // Updates the stored param in place, so after page 1 the next request asks for page 2
            // with the same centre and size.
            pageIndex ++
            poiExploreParam?.pageIndex(pageIndex)
        }

        // Both callbacks clear isSearching before onPoiSearched, so a replayed fresh query started
        // from there is not blocked by the guard.
        TencentSearch(this).explore(poiExploreParam, object : HttpResponseListener<BaseObject> {
            override fun onFailure(statusCode: Int, responseString: String?, throwable: Throwable?) {
                isSearching = false
                if (refreshSrl.isRefreshing) {
                    refreshSrl.isRefreshing = false
                }
                // A failure is passed on as a null result, which onPoiSearched treats as an error.
                onPoiSearched(loadMore, null)
            }

            override fun onSuccess(statusCode: Int, result: BaseObject?) {
                isSearching = false
                if (refreshSrl.isRefreshing) {
                    refreshSrl.isRefreshing = false
                }
                onPoiSearched(loadMore, result)
            }
        })
    }

    /**
     * Keyword counterpart of doPoiExplore, with the same guards and the same callback handling.
     */
    private fun doPoiSearch(loadMore: Boolean) {
        if (location == null) {
            if (isLocating) {
                ToastUtils.show("定位中……")
            } else {
                ToastUtils.show("定位失败，请刷新后重试定位！")
            }
            return
        }
        if (isSearching) return

        isSearching = true
        if (!loadMore) {
            // A fresh query also resets pageIndex to 1 inside generateNewPoiSearchQuery.
            poiSearchQuery = generateNewPoiSearchQuery(location!!)
        } else {
            pageIndex ++
            poiSearchQuery?.pageIndex(pageIndex)
        }

        TencentSearch(this).search(poiSearchQuery, object : HttpResponseListener<BaseObject> {
            override fun onFailure(statusCode: Int, responseString: String?, throwable: Throwable?) {
                isSearching = false
                if (refreshSrl.isRefreshing) {
                    refreshSrl.isRefreshing = false
                }
                onPoiSearched(loadMore, null)
            }

            override fun onSuccess(statusCode: Int, result: BaseObject?) {
                isSearching = false
                if (refreshSrl.isRefreshing) {
                    refreshSrl.isRefreshing = false
                }
                onPoiSearched(loadMore, result)
            }
        })
    }

    /**
     * Sets the region label and option from the fix and wires the drop-down that switches between
     * city and national search.
     */
    private fun initLocationSelect() {
        if (location != null) {
            locationTv.text = location!!.city
            option = LOCATION_OPTION_CITY
        } else {
            locationTv.text = resources.getString(R.string.search_poi_national_option)
            option = LOCATION_OPTION_NATION
        }
        locationTv.noDoubleClick {
            // The popup is built on the first tap with the options known then. It offers city plus
            // national with a fix, or national only without one. Later taps reuse it.
            if (dropDownV == null) {
                dropDownV = CommonCourseFilterPopupWindow(this,
                    location?.let { mutableListOf(
                        FilterOption(LOCATION_OPTION_CITY, it.city),
                        FilterOption(LOCATION_OPTION_NATION, resources.getString(R.string.search_poi_national_option))
                    ) } ?: mutableListOf(
                        FilterOption(LOCATION_OPTION_NATION, resources.getString(R.string.search_poi_national_option))
                    ),
                    { it: FilterOption ->
                        option = it.key
                        // Changing the region reloads from the top. Only keyword searches read
                        // option; an explore gives the same nearby results.
                        locationTv.text = it.title
                        contentRv.scrollToPosition(0)
                        ButtonClickLogHelper.clickSearchPoiFilter(it.key, pageName)
                        doPoiSearchOrExplore(false)
                    }
                )
            }
            // Shown anchored below the keyword box.
            dropDownV?.showAsDropDown(editEt)
        }
    }

    private fun initInputBox() {
        // Tapping the box makes it focusable and opens the keyboard through handleMsg.
        editEt.noDoubleClick {
            handler.sendEmptyMessage(MSG_WHAT_FOCUSABLE_TRUE)
        }
        editEt.setOnKeyListener(View.OnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
                // Only key-up triggers the search, so one press runs one query; key-down returns
                // false and is left to the default handling.
                if (event.action == KeyEvent.ACTION_UP) {
                    contentRv.scrollToPosition(0)
                    doPoiSearchOrExplore(false)
                    handler.sendEmptyMessage(MSG_WHAT_FOCUSABLE_FALSE)
                    return@OnKeyListener true
                }
            }
            false
        })
    }

    private fun initRefreshLayout() {
        refreshSrl.setColorSchemeResources(R.color.theme_1)
        refreshSrl.isEnabled = true
        refreshSrl.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Without a fix, a refresh retries permission and location instead of searching.
                if (location == null) {
                    // Keeps the spinner visible until the location failure path or a search
                    // callback clears it.
                    refreshSrl.isRefreshing = true
                    getOneTimeLocation()
                } else {
                    doPoiSearchOrExplore(false)
                }
            }
        })
    }


    private fun initRecyclerView() {
        adapter = SearchPoiAdapter()
        adapter?.setEnableLoadMore(true)
        adapter?.setLoadMoreView(TcLoadMoreView(false))
        adapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Load-more is requested only when rows exist, so an empty list never asks for
                // page 2.
                if ((adapter?.itemCount ?: 0) > 0) {
                    doPoiSearchOrExplore(true)
                }
            }
        }, contentRv)
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                ButtonClickLogHelper.clickSearchPoiItem(pageName)
                // Returns the tapped row's PoiItem under the key "param" and closes the page.
                setResult(Activity.RESULT_OK, TCIntentBuilder().appendObject("param", this@SearchPoiActivity.adapter?.data?.get(position)).build())
                finish()
            }
        })

        contentRv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        contentRv.adapter = adapter

        contentRv.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Scrolling drops focus and hides the keyboard; the check avoids posting the
                // message when the box is already unfocusable.
                if (editEt.isFocusable || editEt.isFocusableInTouchMode) {
                    handler.sendEmptyMessage(MSG_WHAT_FOCUSABLE_FALSE)
                }
            }
        })
    }

    /**
     * Single sink for explore and search responses; a null baseObject means failure.
     */
    private fun onPoiSearched(loadMore: Boolean, baseObject: BaseObject?) {
        // A pending replay discards this response, whether fresh or load-more, and starts a fresh
        // query with the current keyword.
        if (searchAgain) {
            searchAgain = false
            doPoiSearchOrExplore(false)
            return
        }
        if (baseObject == null) {
            loadingFinished()
            if (loadMore) {
                // Undoes the increment so a retry asks for the same page. If page 3 fails,
                // pageIndex goes back to 2 and the next load-more asks for 3 again.
                pageIndex --
                adapter?.loadMoreFail()
            }
            handleEmpty()
        } else {
            loadingFinished()
            var count = 0
            if (baseObject is SearchResultObject) {
                count = baseObject.count
            } else if (baseObject is ExploreResultObject) {
                count = baseObject.count
            }
            // Both result types map to the same PoiItem(title, address, distance, id); null data
            // becomes an empty list.
            val dataList = if (baseObject is SearchResultObject) {
                val list = (baseObject.data ?: ArrayList<SearchResultObject.SearchResultData>())
                list.map { item: SearchResultObject.SearchResultData -> PoiItem(item.title, item.address, item.distance, item.id) }
            } else if (baseObject is ExploreResultObject) {
                val list = (baseObject.data ?: ArrayList<ExploreResultObject.SearchResultData>())
                list.map { item: ExploreResultObject.SearchResultData -> PoiItem(item.title, item.address, item.distance, item.id) }
            } else {
                ArrayList<PoiItem>()
            }
            if (loadMore) {
                adapter?.addData(dataList)
            } else {
                adapter?.setNewData(dataList)
            }
            // all pages loaded once the fetched pages cover the total count
            if (DEFAULT_PAGE_COUNT * pageIndex >= count) {
                adapter?.loadMoreEnd()
            } else {
                adapter?.loadMoreComplete()
            }
            handleEmpty()
        }
    }

    private fun handleEmpty() {
        // When the list is empty, shows the no-results view if the device is online, otherwise the
        // no-connection view; a null adapter leaves the view unchanged.
        if (adapter?.getItemCount() == 0) {
            if (Utils.isConnected(this)) {
                showNoSearch()
            } else {
                showNoConnect()
            }
        }
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_search_poi
    }

    /**
     * Empty because loading starts from initializeView through the permission and location flow.
     */
    override fun firstLoad() {
    }

    /**
     * Grants focus and shows the keyboard, or removes focus and hides it; both calls keep
     * focusable and focusableInTouchMode in step.
     */
    override fun handleMsg(msg: Message) {
        if (msg.what == MSG_WHAT_FOCUSABLE_TRUE) {
            editEt.setFocusable(true)
            editEt.setFocusableInTouchMode(true)
            editEt.requestFocus()
            inputMethodManager?.showSoftInput(editEt, 0)
        } else if (msg.what == MSG_WHAT_FOCUSABLE_FALSE) {
            editEt.setFocusable(false)
            editEt.setFocusableInTouchMode(false)
            editEt.clearFocus()
            inputMethodManager?.hideSoftInputFromWindow(editEt.windowToken, 0)
        }
    }

    /**
     * Keyword of the latest fresh query, set in doPoiSearchOrExplore.
     */
    private var searchKey = ""
    /**
     * Builds a page-1 keyword query of DEFAULT_PAGE_COUNT results centred on the fix, and resets
     * pageIndex to match.
     */
    private fun generateNewPoiSearchQuery(location: TencentLocation): SearchParam {
        val param = SearchParam()
        param.pageSize(DEFAULT_PAGE_COUNT.toInt())
        param.pageIndex(1)
        pageIndex = 1
        param.keyword(searchKey)
        if (option == LOCATION_OPTION_CITY) {
            // City option: region is the fix's city with autoExtend off, so results stay inside
            // it.
            param.boundary(SearchParam.Region()
                .poi(location.city)
                .autoExtend(false)
                .center(LatLng(location.latitude, location.longitude)))
        } else if (option == LOCATION_OPTION_NATION) {
            // National option: same city and centre, but autoExtend on lets the search widen
            // beyond the city. Any other option value leaves the query without a boundary.
            param.boundary(SearchParam.Region()
                .poi(location!!.city)
                .autoExtend(true)
                .center(LatLng(location!!.latitude, location!!.longitude)))
        }
        return param
    }
}
