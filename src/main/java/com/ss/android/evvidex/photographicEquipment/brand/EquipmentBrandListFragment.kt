/*
 * A paged, two-column list of equipment cards for one brand and equipment type, both taken from
 * the fragment arguments. firstLoad and onLoadMore both call loadBrandData, which requests page
 * mCurrentPage from EquipmentHttpAgent and then, on success, replaces the adapter items on a first
 * load or appends them otherwise. After a first load, the scroll log listener is rebuilt so that
 * show events are logged for the new items. Tapping a card logs a click and opens
 * CameraDetailActivity.
 */
package com.ss.android.evvidex.photographicEquipment.brand

import com.ss.android.evvidex.common.extension.resourceColor
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.BaseListFragment
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.extension.getResourceColor
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.view.GridDividerItemDecoration
import com.ss.android.evvidex.common.view.HeaderScrollHelper
import com.ss.android.evvidex.feed.controller.RecommendLogScrollListener
import com.ss.android.evvidex.photographicEquipment.CameraDetailActivity
import com.ss.android.evvidex.photographicEquipment.EquipLogHelper
import com.ss.android.evvidex.photographicEquipment.filter.EquipmentHttpAgent
import com.ss.android.evvidex.photographicEquipment.filter.model.EquipmentFeedModel
import com.ss.android.evvidex.photographicEquipment.filter.model.EquipmentItemCardModel

import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.util.action.Action1

@PageName("page_brand")
class EquipmentBrandListFragment : BaseListFragment<EquipmentItemCardModel>(), HeaderScrollHelper.ScrollableContainer {

    lateinit var pageReferStr: String
    lateinit var pageType: String
    lateinit var brandName: String
    private lateinit var mEmptyView: View
    /**
     * Next page to request, starting at 1. It advances when a request is sent, and goes back
     * to that page when the request fails.
     */
    private var mCurrentPage = 1
    private var mScrollLogListener: RecommendLogScrollListener? = null

    companion object {

        private val TAG = "EqiupmentBrandListFragment"
        /**
         * The page size sent with every request.
         */
        private val PAGE_COUNT = 20
        private val KEY_PAGE_REFER = "page_refer"
        private val KEY_PAGE_TYPE = "page_type"
        private val KEY_BRAND_NAME = "brand_name"

        @JvmStatic
        fun make(pageReferStr: String, pageRefer: PageRefer, brandName: String, pageType: String): EquipmentBrandListFragment {
            val fragment = EquipmentBrandListFragment()
            val bundle = pageRefer.newBundle()
            bundle.putString(KEY_PAGE_REFER, pageReferStr)
            bundle.putString(KEY_PAGE_TYPE, pageType)
            bundle.putString(KEY_BRAND_NAME, brandName)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createAdapter(): BaseRecyclerWithLoadMoreAdapter<EquipmentItemCardModel> {
        val adapter = EquipmentBrandListAdapter()
        // On a tap, the click is logged and the detail screen is opened for the bound item's entry
        // name. A holder that has no item is ignored.
        adapter.itemClickAction = object : Action1<BaseViewHolder<EquipmentItemCardModel>> {
            override fun action(viewHolder: BaseViewHolder<EquipmentItemCardModel>) {
                val item = viewHolder.getItem()
                if (item != null) {
                    EquipLogHelper.tabEquipmentClick(pageName, pageRefer, "click", "equipment_card", "", item.entry.name)
                    startActivity(CameraDetailActivity.makeIntent(pageType, item.entry.name, pageName))
                }
            }
        }
        return adapter
    }

    override fun initializeView(view: View, bundle: Bundle?) {
        super.initializeView(view, bundle)
        mEmptyView = view.findViewById<View>(R.id.view_equipment_empty)
        mRecyclerView?.apply {
            // Cards are laid out two per row, with 1dp dividers on both axes.
            layoutManager = GridLayoutManager(this@EquipmentBrandListFragment.context, 2)
            addItemDecoration(GridDividerItemDecoration(1.dp.toInt(), 1.dp.toInt(), R.color.gray_f8.resourceColor))
        }
    }

    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        // The lateinit fields are assigned only when arguments exist. Missing keys fall back to ""
        // for the refer string and brand, and to "camera" for the type.
        if (arguments != null) {
            pageReferStr = arguments.getString(KEY_PAGE_REFER, "")
            pageType = arguments.getString(KEY_PAGE_TYPE, "camera")
            brandName = arguments.getString(KEY_BRAND_NAME, "")
        }
    }

    override fun loadMoreEnabled(): Boolean {
        return true
    }

    override fun getRecyclerViewId(): Int {
        return R.id.recycler_equipment_list
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_eqiupment_filter_list
    }


    override fun firstLoad() {
        super.firstLoad()
        loadBrandData(true)
    }

    override fun onLoadMore() {
        super.onLoadMore()
        loadBrandData(false)
    }
    /**
     * The refer string comes from the arguments parsed above.
     */
    override val pageRefer: String get() {
        return pageReferStr
    }

    /**
     * On a first load the page counter goes back to 1. For example, the first load requests page 1
     * and leaves mCurrentPage at 2. The next load-more then requests page 2, and if it fails the
     * counter drops back to 2 so the same page is asked for again.
     */
    private fun loadBrandData(firstLoad: Boolean) {
        // The empty view is hidden for every request. It is shown again only when a successful
        // first load returns no items.
        mEmptyView.visibility = View.GONE
        if (firstLoad) {
            mCurrentPage = 1
        }
        val requestPage = mCurrentPage++
        EquipmentHttpAgent.loadEquipmentBrandFeed(requestPage, PAGE_COUNT, brandName, pageType, object : JsonResponseHandler<EquipmentFeedModel>() {
            override fun lifecycle(): PageLifecycle {
                return this@EquipmentBrandListFragment
            }

            override fun failed(r: FailedResult) {
                super.failed(r)
                mCurrentPage = requestPage
            }

            override fun success(data: EquipmentFeedModel) {
                data.apply {
                    mAdapter?.apply {
                        // The server's more flag decides whether load-more keeps firing.
                        setNoMoreData(!data.more)
                        if (firstLoad) {
                            // A first load scrolls to the top and clears the old items, so that a
                            // refresh replaces the list instead of appending to it.
                            mRecyclerView?.smoothScrollToPosition(0)
                            items.clear()
                            if (data.equips.isEmpty()) {
                                mEmptyView.visibility = View.VISIBLE
                            }
                        }
                        items.addAll(data.equips)
                        if (firstLoad) {
                            // This runs after the new items have been added, because
                            // tryAddScrollLogListener returns early while the adapter is empty.
                            this@EquipmentBrandListFragment.tryAddScrollLogListener()
                        }
                        notifyDataSetChanged()
                    }
                }
            }
        })
    }

    /**
     * This is non-null only after the recycler view has been bound.
     */
    override fun getScrollableView(): View {
        return this.mRecyclerView!!
    }

    /**
     * Any previous listener is removed first, so a repeated first load does not register two
     * listeners on the recycler view.
     */
    fun tryAddScrollLogListener() {
        if (mScrollLogListener != null) {
            mRecyclerView?.removeOnScrollListener(mScrollLogListener!!)
        }
        if (this.mAdapter == null || this.mAdapter!!.items.isEmpty()) {
            return
        }
        // The listener is created on a later pass of the main thread, and creation is skipped if
        // by then the activity is finishing or the fragment is destroyed.
        mRecyclerView?.post(Runnable {
            if (activity == null || activity!!.isFinishing || this@EquipmentBrandListFragment.isDestroyed()) {
                return@Runnable
            }
            mScrollLogListener = RecommendLogScrollListener(mRecyclerView!!, this@EquipmentBrandListFragment)
            if (mScrollLogListener != null) {
                // The visible area is reset before the listener is attached, and a show event is
                // then attempted once for the cards already on screen.
                mScrollLogListener!!.resetVisibleArea()
                mRecyclerView!!.addOnScrollListener(mScrollLogListener!!)
                mScrollLogListener!!.tryLogShowEventForRecyclerView()
            }
        })
    }

}
