/*
 * Shows a paged, staggered list of works for one equipment brand inside a header-scrolling
 * container. The make factory writes the type "brand" and the brand name into the page-referer
 * bundle. parseArguments reads them back, and getTagListData sends them with every request. A
 * refresh builds its request from a fresh Pager, while load-more builds it from the shared mPager.
 * On success, the adapter, mPager and the inherited mIsLoading flag are updated, and end clears
 * the flag and the refresh spinner.
 */
package com.ss.android.evvidex.photographicEquipment

import com.ss.android.evvidex.common.extension.resourceDrawable
import android.os.Bundle
import android.view.View

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.extension.getResourceDrawable
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.view.HeaderScrollHelper
import com.ss.android.evvidex.feed.controller.TagListFragment
import com.ss.android.evvidex.feed.model.MultiplePostStaggeredItem
import com.ss.android.evvidex.mine.model.FeedListResponseHandler
import com.ss.android.evvidex.photographicEquipment.model.EquipWorkModel

import platform.http.result.IResult

@PageName("equipment_detail_tabs")
class EquipWorkListFragment : TagListFragment(), HeaderScrollHelper.ScrollableContainer {

    companion object {
        @JvmStatic
        fun make(pageRefer: PageRefer, brandName: String): EquipWorkListFragment {
            val fragment = EquipWorkListFragment()
            val bundle = pageRefer.newBundle()
            bundle.apply {
                // These keys must match the ones read in parseArguments; this factory always sets
                // the type to "brand".
                putString("equip_type", "brand")
                putString("equip_name", brandName)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mEquipName: String = ""
    private var mEquipType: String = ""

    override fun parseArguments(arguments: Bundle?) {
        // orEmpty turns missing arguments into empty strings, which are then sent unchanged to the
        // request.
        mEquipName = arguments?.getString("equip_name").orEmpty()
        mEquipType = arguments?.getString("equip_type").orEmpty()
    }

    override fun getScrollableView(): View {
        // Throws if the RecyclerView has not been created yet.
        return mRecyclerView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecyclerView?.background = R.drawable.bg_white_to_f8f8f8.resourceDrawable
    }

    override fun getTagListData(isLoadMore: Boolean) {
        // A call made while a request is in flight is dropped, not queued, because the flag is
        // cleared only in end.
        if (mIsLoading) {
            return
        }
        mIsLoading = true

        // On refresh, the old scroll logger is detached and its stay time flushed before the list
        // is replaced.
        if (!isLoadMore && mLogScrollListener != null) {
            mRecyclerView?.removeOnScrollListener(mLogScrollListener!!)
            mLogScrollListener?.tryLogFeedStayTimeForRecyclerView()
        }
        // The loading view appears only on a first, empty load, so refreshing content that is
        // already shown does not blank it.
        if (!isLoadMore && mAdapter.data.isEmpty()) {
            showLoading()
        }

        if (isLoadMore) {
            LogFacade.pinterest("loadmore", mPager.page.toString(), mTagId, pageName, mReferer)
        } else {
            if (mPager.page >= 1) {
                LogFacade.pinterest("refresh", mPager.page.toString(), mTagId, pageName, mReferer)
            }
        }
        // The request page is pager.page + 1, so with mPager.page at 3, load-more asks for page 4.
        val pager = if (isLoadMore) mPager else Pager()
        EquipHttpAgent.getEquipWorks(pager.page + 1, mEquipType, mEquipName, object : FeedListResponseHandler<EquipWorkModel>(false) {
            override fun success(data: EquipWorkModel) {
                val worksCards = data.works
                if (worksCards.isNotEmpty()) {
                    // The card kinds are checked in order: post, then video, then banner. Cards
                    // with none of the three are dropped.
                    val itemList = worksCards.mapIndexedNotNull { _, it ->
                        when {
                            it.postCard != null -> MultiplePostStaggeredItem(it.postCard!!)
                            it.videoCard != null -> MultiplePostStaggeredItem(it.videoCard!!)
                            it.bannerCard != null -> MultiplePostStaggeredItem(it.bannerCard!!)
                            else -> null
                        }
                    }
                    if (isLoadMore) {
                        // mPager changes only on a non-empty success, so a failed or empty
                        // load-more asks for the same page again.
                        mPager.next(0)
                        mAdapter.addData(itemList)
                    } else {
                        mPager.reset(0)
                        mAdapter.setNewData(itemList)
                        // This checks the page of the pager the request was built from, which for
                        // a refresh is the fresh Pager.
                        if (pager.page <= 0) {
                            mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView)
                        }
                    }
                    mAdapter.loadMoreComplete()
                } else {
                    // An empty page ends load-more for both refresh and load-more, and mPager is
                    // left as it was.
                    mAdapter.loadMoreEnd()
                }
                // This is checked after merging, so an empty load-more keeps the existing list
                // visible.
                if (mAdapter.data.isEmpty()) {
                    showNoContent()
                } else {
                    loadingFinished()
                }
                if (!isLoadMore) {
                    tryLogTabRecommendEventShow()
                }
            }

            override fun end(iResult: IResult) {
                super.end(iResult)
                // mIsLoading is reset only here, so this is what lets the next load start.
                mIsLoading = false
                mFreshLayout.isRefreshing = false
            }
        })
    }
}
