/*
 * Shows the collections of one tag as a paged vertical list inside a header-scrolling container.
 * Arguments supply the tag id, name and an optional collection id. When a collection id is given
 * and the parent is a TagPageFragment, creating this fragment also opens that collection's detail
 * screen. Loads go through doGetListData, which turns each server result into a TCCollection and
 * hands the list to the base class. The fragment is registered on the EventBus while its view
 * exists, and it reloads from the first page when a refresh event for its tag arrives.
 */
package com.ss.android.evvidex.detail.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.common.view.HeaderScrollHelper
import com.ss.android.evvidex.common.view.RecycleViewDivider
import com.ss.android.evvidex.detail.model.CircleCollectionListAdapter
import com.ss.android.evvidex.detail.model.CircleCollectionListResultModel
import com.ss.android.evvidex.detail.model.RefreshCirclePageEvent
import com.ss.android.evvidex.detail.model.RefreshCollectionDetailEvent
import com.ss.android.evvidex.mine.controller.BaseRecyclerListFragment
import com.ss.android.evvidex.publish.circle.TCCollection
import com.ss.android.evvidex.topic.model.TagHttpAgent
import de.greenrobot.event.EventBus
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult

class CircleCollectionListFragment : BaseRecyclerListFragment<TCCollection, BaseViewHolder, CircleCollectionListAdapter>(),HeaderScrollHelper.ScrollableContainer {
    private var mTagId = ""
    private var mTagName = ""
    private var mCollectionId = ""

    override val pageName: String get() {
        return "tab_topic_star"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            // Missing keys fall back to empty strings, so an unset tag id is sent to the server as
            // empty.
            mTagId = arguments.getString("tag_id","")
            mTagName = arguments.getString("tag_name","")
            mCollectionId = arguments.getString("collection_id","")
        }
        val fragment = parentFragment
        if (mCollectionId.isNotEmpty() && fragment is TagPageFragment){//准备跳转到合集详情
            startActivity(BlogDetailCollectionActivity.makeIntent(this, fragment.pageName, mCollectionId, mTagId))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Paired with the unregister in onDestroyView, so a view recreated from the back stack
        // registers again only after it was removed.
        EventBus.getDefault().register(this)
        return view
    }

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)
        // Gives 12dp of top padding and a 12dp divider between items, and dip2px turns these into
        // pixels for the screen density.
        recyclerView.setPadding(0,DataTools.dip2px(context,12f),0,0)
        val divider = RecycleViewDivider(context, LinearLayoutManager.VERTICAL)
        divider.setDividerHeight(DataTools.dip2px(context,12f))
        recyclerView.addItemDecoration(divider)
    }

    override fun getScrollableView(): RecyclerView {
        return recyclerView
    }

    override fun genAdapter(): CircleCollectionListAdapter {
        return CircleCollectionListAdapter(this)
    }

    override fun genLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
    }

    override fun doGetListData(pager: Pager, isLoadMore: Boolean) {
        // pager.page selects the requested page, and the pager itself is also passed to the agent.
        TagHttpAgent.getCollectionList(pager, mTagId, pager.page, object : JsonResponseHandler<CircleCollectionListResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@CircleCollectionListFragment
            }

            override fun success(data: CircleCollectionListResultModel) {
                val modelList = ArrayList<TCCollection>()
                data.collectionList.forEach { modelList.add(TCCollection().fromCollectionResultModel(it)) }
                // Results are converted in server order and passed on together with isLoadMore.
                handleSuccess(isLoadMore, 0, modelList, false)
            }

            override fun end(iResult: IResult) {
                super.end(iResult)
                handleEnd(iResult)
            }

        })
    }

    /**
     * Both parameters are ignored, and a reload always asks for a fresh Pager with isLoadMore
     * true.
     */
    public override fun reLoad(topPostId: String, position: String) {
        doGetListData(Pager(), true)
    }

    public override fun firstLoad() {
        doGetListData(Pager(), false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 收到圈子页刷新事件时重新加载
     */
    fun onEventMainThread(event: RefreshCirclePageEvent) {
        // Reloads only for this tag and only when the position is "all" or "top", and all other
        // positions are ignored.
        if (event.tagId == mTagId && (event.position == "all" || event.position == "top")) {
            firstLoad()
        }
    }

    /**
     * 列表中的合集需要刷新时重新加载
     */
    fun onEventMainThread(event: RefreshCollectionDetailEvent){
        if (event.tagId == mTagId) {
            val dataList = mAdapter.data
            // A linear search for the collection id, where -1 means it is not listed and nothing
            // reloads. For example, with ids [a, b, c] and event id b, position becomes 1 and the
            // list reloads from its first page.
            var position = -1
            for (index in 0 until dataList.size){
                if (dataList[index].id == event.collectionId){
                    position = index
                    break
                }
            }
            if (position != -1) {//当前列表中包含该Item
                firstLoad()
            }
        }
    }
}
