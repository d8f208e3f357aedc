/*
 * Shows a paged, vertical list of equipment brands. It fetches page 1 once the view exists and
 * appends later pages when the base list asks to load more. Both paths go through getBrandList,
 * where one loading flag allows a single request at a time, and its end callback clears the flag.
 * Tapping a brand logs a click and opens the brand screen by name. Each fresh first page
 * re-attaches the scroll listener that logs show events.
 */
package com.ss.android.evvidex.photographicEquipment

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseListFragment
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.extension.getResourceColor
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.view.HeaderScrollHelper
import com.ss.android.evvidex.feed.controller.RecommendLogScrollListener
import com.ss.android.evvidex.photographicEquipment.brand.EvvidexEquipmentBrandActivity
import com.ss.android.evvidex.photographicEquipment.model.EquipBrandResult
import com.ss.android.evvidex.photographicEquipment.model.EquipBrandResult.EquipBrandItem
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult
import platform.util.action.Action1

@PageName("page_equipment_brand")
class BrandListFragment : BaseListFragment<EquipBrandItem>() , HeaderScrollHelper.ScrollableContainer {
    /**
     * The last page successfully appended. It starts at 1 and is reset to 1 on every fresh load.
     */
    private var mPage = 1
    /**
     * Set before a request and cleared in end, so overlapping calls return early.
     */
    private var mIsLoading = false
    private var mScrollLog: RecommendLogScrollListener? = null

    override fun createAdapter(): BaseRecyclerWithLoadMoreAdapter<EquipBrandItem> {
        val adapter = EquipBrandAdapter()
        adapter.itemClickAction = object : Action1<BaseViewHolder<EquipBrandItem>> {
            override fun action(holder: BaseViewHolder<EquipBrandItem>) {
                if (holder.item is EquipBrandResult.EquipBrandItem) {
                    val item = holder.item as EquipBrandItem
                    EquipLogHelper.tabEquipmentClick(pageName, pageRefer, "click", "equipment", equipmentName = item.name)

                    // 跳转brand
                    activity?.apply {
                        this.startActivity(EvvidexEquipmentBrandActivity.makeIntent(this@BrandListFragment, item.name))
                    }

                }
            }
        }
        return adapter
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_equipment_list
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without the list view there is nothing to show, so the host is finished.
        if (mRecyclerView == null) {
            activity?.finish()
        }

        mRecyclerView?.apply { 
            this.background = ColorDrawable(getResourceColor(R.color.white))
            this.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    
        }
        
        getBrandList(false)
    }

    override fun onLoadMore() {
        super.onLoadMore()

        // Skipped while the list is empty, so only the initial request fills page 1.
        if (mAdapter?.items.isNullOrEmpty()) {
            return
        }
        
        getBrandList(true)
    }



    private fun getBrandList(loadMore: Boolean) {
        if (mIsLoading) {
            return
        }

        mIsLoading = true

        // A fresh load asks for page 1, and load more asks for the next page. For example, mPage 2
        // requests page 3.
        var tempPage = 1
        if (loadMore) {
            tempPage = mPage + 1
        }

        EquipHttpAgent.getEquipBrandList(tempPage, object : JsonResponseHandler<EquipBrandResult>() {
            override fun lifecycle(): PageLifecycle? {
                return this@BrandListFragment
            }

            override fun success(data: EquipBrandResult) {
                // Applied before the empty check, so an empty last page still stops further
                // loading when more is false.
                mAdapter?.setNoMoreData(!data.more)

                // An empty first page shows no content. An empty extra page leaves mPage
                // unchanged, so the next load more asks for the same page again.
                if (data.brands.isNullOrEmpty()) {
                    if (!loadMore) {
                        showNoContent()
                    }
                    return
                }

                if (loadMore) {
                    mPage ++
                    val start = (mAdapter?.items?.size ?: 0) + (mAdapter?.headerViewCount ?: 0)

                    mAdapter?.addItems(data.brands)
                    mAdapter?.notifyItemRangeInserted(start, data.brands.size)
                } else {
                    mPage = 1
                    mAdapter?.items = data.brands
                    mAdapter?.notifyDataSetChanged()

                    tryLogSearchResultShow()
                }
            }

            override fun end(iResult: IResult) {
                super.end(iResult)
                // Runs after success or failure, so the flag never stays set and the base class
                // learns loading ended.
                mIsLoading = false
                loadingFinished()
            }
        })
    }


    override fun getRecyclerViewId(): Int {
        return R.id.equipment_list_rv
    }
    override fun getScrollableView(): View {
        return mRecyclerView!!
    }

    override fun loadMoreEnabled(): Boolean {
        return true
    }

    fun getRecyclerView(): RecyclerView? {
        return mRecyclerView
    }

    fun tryLogSearchResultShow() {
        if (mScrollLog != null) {
            // Detached first so repeated fresh loads never stack listeners.
            mRecyclerView?.removeOnScrollListener(mScrollLog!!)
        }

        if (mAdapter?.items.isNullOrEmpty()) {
            return
        }

        // Posted so the new items can be laid out first. It is skipped once the activity or
        // fragment is gone.
        mRecyclerView?.post(object : Runnable {
            override fun run() {
                if (activity == null || (activity?.isFinishing == true) || this@BrandListFragment.isDestroyed) {
                    return
                }

                mScrollLog = RecommendLogScrollListener(mRecyclerView!!, this@BrandListFragment)
                val scrollListener = mScrollLog ?: return

                scrollListener.resetVisibleArea()

                mRecyclerView!!.addOnScrollListener(scrollListener)
                scrollListener.tryLogShowEventForRecyclerView()

            }
        })
    }


}
