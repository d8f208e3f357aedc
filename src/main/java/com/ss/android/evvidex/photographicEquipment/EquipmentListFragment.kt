/*
 * Shows a two-column grid of hot equipment that loads page by page and opens a camera detail
 * screen on tap. onViewCreated sets up the RecyclerView before calling super, then starts the
 * first load, and onLoadMore fetches further pages only once items exist. getEquipList keeps
 * entries of type "equip", parses them into leaderboard items, and then either replaces the list
 * or appends to it. mPage tracks the last page that held items. After a replacement,
 * tryLogSearchResultShow rebuilds the scroll logger that reports visible cards.
 */
package com.ss.android.evvidex.photographicEquipment

import com.ss.android.evvidex.common.extension.resourceDrawable
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.BaseListFragment
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.extension.getResourceDrawable
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.JsonUtil
import com.ss.android.evvidex.common.view.HeaderScrollHelper
import com.ss.android.evvidex.common.view.RecycleViewDivider
import com.ss.android.evvidex.feed.controller.RecommendLogScrollListener
import com.ss.android.evvidex.photographicEquipment.model.EquipLeaderBoardItem
import com.ss.android.evvidex.photographicEquipment.model.EquipLeaderBoardModel

import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult
import platform.util.action.Action1

@PageName("page_hot_equipment")
class EquipmentListFragment : BaseListFragment<EquipLeaderBoardItem>(), HeaderScrollHelper.ScrollableContainer {

    /**
     * This fragment's own guard against overlapping requests; it is set before a request and
     * cleared in end.
     */
    private var mIsLoading: Boolean = false
    /**
     * At most one logger is attached; the previous one is removed before a new one is created.
     */
    private var mScrollLog: RecommendLogScrollListener? = null

    /**
     * The last page that returned items; load-more requests mPage + 1, so after page 1 it asks for
     * 2.
     */
    private var mPage: Int = 1

    override fun createAdapter(): BaseRecyclerWithLoadMoreAdapter<EquipLeaderBoardItem> {
        return EquipmentListAdapter().apply {
            itemClickAction = object : Action1<BaseViewHolder<EquipLeaderBoardItem>> {
                override fun action(holder: BaseViewHolder<EquipLeaderBoardItem>) {
                    // The click opens the detail screen only while an activity is attached, but it
                    // is logged either way.
                    if (holder.item is EquipLeaderBoardItem) {
                        val item = holder.item as EquipLeaderBoardItem
                        activity?.let { activity ->
                            activity.startActivity(CameraDetailActivity.makeIntent(item.type, item.name, pageName))
                        }
                        EquipLogHelper.tabEquipmentClick(pageName, pageRefer, "click", "equipment_card",
                                "", item.name, "", "", "")
                    }
                }
            }
        }
    }

    override fun onLoadMore() {
        super.onLoadMore()
        // Load-more is ignored while the list is empty, so a second page is never requested before
        // the first arrives.
        if (mAdapter?.items?.isNotEmpty() == true) {
            getEquipList(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The grid layout, divider and 10dp left padding are applied before super.onViewCreated
        // runs.
        with(mRecyclerView) {
            this?.background = R.drawable.bg_white_to_f8f8f8.resourceDrawable
            this?.layoutManager = GridLayoutManager(this!!.context, 2)
            this?.addItemDecoration(RecycleViewDivider(EvviDexApplication.instance(), 0, R.drawable.shape_divider_8))
            this?.setPadding(10.getDp().toInt(), 0, 0, 0)
        }
        super.onViewCreated(view, savedInstanceState)

        getEquipList(false)
    }

    private fun getEquipList(isLoadMore: Boolean) {
        if (mIsLoading) {
            return
        }
        mIsLoading = true

        // A first load resets mPage and requests page 1.
        if (!isLoadMore) {
            mPage = 1
        }
        EquipHttpAgent.getHotEquipments(if (isLoadMore) 1 + mPage else 1, object :
                JsonResponseHandler<EquipLeaderBoardModel>() {
            override fun success(data: EquipLeaderBoardModel) {
                val list = ArrayList<EquipLeaderBoardItem>()
                // Entries of any other type are skipped, and so are entries that JsonUtil returns
                // as null.
                data.equips.forEach {
                    when (it.type) {
                        "equip" -> {
                            JsonUtil.fromJson<EquipLeaderBoardItem>(it.entry, object : TypeToken<EquipLeaderBoardItem>() {}.type)?.let {
                                list.add(it)
                            }
                        }
                    }
                }

                // This is set before the empty check, so an empty last page still stops load-more.
                mAdapter?.setNoMoreData(!data.more)

                // An empty load-more leaves both the list and mPage unchanged; only an empty first
                // load shows the no-content view.
                if (list.isEmpty()) {
                    if (!isLoadMore) {
                        showNoContent()
                    }
                    return
                }

                if (isLoadMore) {
                    // The insert position counts header views too, for example 10 items plus 1
                    // header inserts at adapter position 11.
                    mPage++
                    val positionStart = (mAdapter?.items?.size ?: 0) + (mAdapter?.headerViewCount ?: 0)

                    mAdapter?.addItems(list)
                    mAdapter?.notifyItemRangeInserted(positionStart, list.size)
                } else {
                    mPage = 1

                    // The whole list is replaced and redrawn, then visibility logging restarts for
                    // the new items.
                    mAdapter?.items = list
                    mAdapter?.notifyDataSetChanged()
                    tryLogSearchResultShow()
                }
            }

            override fun lifecycle(): PageLifecycle? {
                return this@EquipmentListFragment
            }

            // This runs after the response, clearing the guard and the loading state.
            override fun end(iResult: IResult) {
                super.end(iResult)
                mIsLoading = false
                loadingFinished()
            }
        })
    }

    /**
     * Throws if the RecyclerView has not been created yet.
     */
    override fun getScrollableView(): View {
        return mRecyclerView!!
    }

    fun getRecyclerView(): RecyclerView? {
        return mRecyclerView
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_equipment_list
    }

    /**
     * With pull-to-refresh off, the only full reload is the first load from onViewCreated.
     */
    override fun pullToRefreshEnabled(): Boolean {
        return false
    }

    override fun loadMoreEnabled(): Boolean {
        return true
    }

    override fun getRecyclerViewId(): Int {
        return R.id.equipment_list_rv
    }


    /**
     * The old listener is always removed, and no new one is attached while the list is empty.
     */
    fun tryLogSearchResultShow() {
        if (mScrollLog != null) {
            mRecyclerView?.removeOnScrollListener(mScrollLog!!)
        }

        if (mAdapter?.items?.isEmpty() == true) {
            return
        }

        // The work is deferred to a posted runnable, so the activity and fragment state are
        // checked again before it runs.
        mRecyclerView?.post {
            if (activity == null || activity!!.isFinishing || isDestroyed) {
                return@post
            }
            // The area is reset before attaching, and the show event is logged immediately so
            // cards already on screen are counted without scrolling.
            mScrollLog = RecommendLogScrollListener(mRecyclerView!!, this)

            mScrollLog?.let {
                it.resetVisibleArea()
                mRecyclerView?.addOnScrollListener(it)
                it.tryLogShowEventForRecyclerView()
            }
        }
    }
}
