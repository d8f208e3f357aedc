/*
 * Lists hot topics page by page from FeedHttpAgent.getFeedRecommendTopic, loading page 1 from
 * initializeView and the next page when the list asks for more. mIsLoading drops overlapping
 * requests and is cleared in the handler's end callback, while mPage advances only when a
 * load-more succeeds. Tapping a topic opens NewTopicPageActivity with its id. Pull to refresh is
 * turned off, so page 1 is loaded only from initializeView.
 */
package com.ss.android.evvidex.feed.controller

import android.os.Bundle
import android.view.View

import com.ss.android.evvidex.common.base.BaseListFragment
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.detail.controller.NewTopicPageActivity
import com.ss.android.evvidex.feed.model.FeedHttpAgent
import com.ss.android.evvidex.feed.model.HotTopicAdapter
import com.ss.android.evvidex.publish.model.RecommendTopicItemModel
import com.ss.android.evvidex.publish.model.RecommendTopicModel

import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult
import platform.util.action.Action1

@PageName("theme_hot")
class HotTopicListFragment : BaseListFragment<RecommendTopicItemModel>() {

    /**
     * Last loaded page, starting at 1. It is incremented when a load-more request succeeds.
     */
    private var mPage = 1
    //正在加载数据
    private var mIsLoading = false

    override fun createAdapter(): BaseRecyclerWithLoadMoreAdapter<RecommendTopicItemModel> {
        val adapter = HotTopicAdapter(this)
        // The type check comes before the cast, so clicks on items of any other kind are ignored;
        // the id is passed as a string with an empty third argument.
        adapter.itemClickAction = Action1 {
            if(it.item !=null &&it.item is RecommendTopicItemModel){
                activity?.run {
                    startActivity(NewTopicPageActivity.makeIntent(pageName,(it.item as RecommendTopicItemModel).id.toString(), ""))
                }
            }
        }
        return adapter
    }

    override fun loadMoreEnabled(): Boolean {
        return true
    }

    override fun needStayPage(): Boolean {
        return true
    }

    override fun pullToRefreshEnabled(): Boolean {
        return false
    }

    override fun onLoadMore() {
        getHotTopics(true)
    }

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)
        getHotTopics(false)
    }

    @Suppress("UNCHECKED_CAST")
    private fun getHotTopics(isLoadMore: Boolean) {
        if(mIsLoading){
            return
        }
        mIsLoading = true
        // Load-more requests mPage + 1 (e.g. 3 after page 2 has loaded), otherwise page 1; apply
        // sends the request with that number as this.
        val page =  if (isLoadMore){
            mPage + 1
        }else{
            1
        }.apply {
            FeedHttpAgent.getFeedRecommendTopic(this,object : JsonResponseHandler<RecommendTopicModel>() {
                override fun lifecycle(): PageLifecycle? {
                    return this@HotTopicListFragment
                }

                override fun success(data: RecommendTopicModel) {
                    if (isLoadMore) {
                        // The requested page is committed only on success, so if a load-more
                        // fails, the next one asks for the same page again.
                        mPage = this@apply
                    }
                    mAdapter?.setNoMoreData(!data.more)
                    // An empty first page shows the no-content view; an empty load-more page
                    // changes nothing but the no-more flag set above.
                    if (data.items == null || data.items.isEmpty()){
                        if (!isLoadMore){
                            showNoContent()
                        }
                    }else{
                        if (isLoadMore) {
                            // The insert position counts header views as well, e.g. 1 header and
                            // 20 items put the new range at position 21.
                            val sizeIndex = (mAdapter?.headerViewCount ?: 0) + (mAdapter?.items?.size ?: 0)
                            mAdapter?.addItems(data.items)
                            mAdapter?.notifyItemRangeInserted(sizeIndex, data.items.size)
                        }else {
                            mAdapter?.setItems(data.items)
                            mAdapter?.notifyDataSetChanged()
                        }
                    }
                }

                override fun end(result: IResult) {
                    super.end(result)
                    // The loading flag is cleared here rather than in success, so no new request
                    // starts until this callback runs.
                    mIsLoading = false
                }
            })
        }
    }
}
