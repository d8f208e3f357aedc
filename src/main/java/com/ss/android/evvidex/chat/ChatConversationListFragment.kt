/*
 * Shows a pull-to-refresh, load-more list of chat conversations backed by a ConversationListHelper
 * that is created in onViewCreated and released in onDestroy. Loads start on first load, whenever
 * the page becomes visible, on pull-to-refresh, and on each ConversationUpdateEvent from the
 * default EventBus, which is registered in onCreate and unregistered in onDestroy. Each helper
 * callback copies the helper's items into the adapter, updates the load-more flags and stores in
 * shared preferences whether any conversation is unread. Tapping a row opens
 * ChatMessageListActivity for that row's user.
 */
package com.ss.android.evvidex.chat

import android.os.Bundle
import android.view.View
import com.ss.android.evvidex.common.applog.StayPageLogHelper
import com.ss.android.evvidex.common.base.BaseListFragment
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.dynamic.controller.DynamicActivity
import de.greenrobot.event.EventBus
import platform.util.action.Action1
import unnamed.ConversationListHelper
import unnamed.ConversationUpdateEvent

class ChatConversationListFragment : BaseListFragment<ChatConversationListItem>() {
    /**
     * Null before onViewCreated and after onDestroy, so every call goes through ?. and loads
     * requested outside that window do nothing.
     */
    private var dataSource: ConversationListHelper? = null

    override fun pullToRefreshEnabled(): Boolean = true

    override fun loadMoreEnabled() = true

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun getPageName(): String {
        return "page_msg_chat"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataSource = ConversationListHelper.create()
        // The adapter starts idle until the first successful refresh sets its idle state from the
        // loaded count.
        mAdapter?.setIdle(true);
        // Registers for back presses only when hosted by DynamicActivity; onBackPressed returns
        // false, leaving the press to the host.
        if (activity is DynamicActivity) {
            (activity as DynamicActivity).setBackPressedInterface(this)
        }
    }

    override fun firstLoad() {
        super.firstLoad()
        showLoading()
        loadConversations()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Refetches the list each time the page becomes visible to the user.
        if (isVisibleToUser) {
            loadConversations()
        }
    }

    override fun createAdapter(): BaseRecyclerWithLoadMoreAdapter<ChatConversationListItem> {
        val adapter = ChatConversationListAdapter(this)
        adapter.itemClickAction = object : Action1<BaseViewHolder<ChatConversationListItem>> {
            override fun action(holder: BaseViewHolder<ChatConversationListItem>) {
                openConversation(holder)
            }

            /**
             * 和用户私信
             */
            private fun openConversation(holder: BaseViewHolder<ChatConversationListItem>) {
                // Rows with no item or no user are ignored; otherwise the user's site_id and name
                // open the message list.
                val site = holder.item?.user ?: return
                startActivity(ChatMessageListActivity.createIntent(this@ChatConversationListFragment,
                        site.site_id, site.name))
            }

        }
        return adapter
    }

    override fun onLoadMore() {
        super.onLoadMore()
        // The callback marks conversations read and re-renders from the helper before checking the
        // result, so the adapter is refreshed even when this page came back null.
        dataSource?.loadMore(this) { conversations: ChatConversationListResult? ->
            dataSource?.markRead()
            renderConversations()

            if (conversations != null && conversations.data?.conversationList != null) {
                mAdapter?.let {
                    // The flag is true when this page's appendSize is below the helper's
                    // totalCount; for example, appendSize 10 with totalCount 42 gives true.
                    it.isNoMoreData = conversations.appendSize < dataSource!!.totalCount
                    it.items = dataSource!!.items
                    it.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onRefresh() {
        super.onRefresh()
        loadConversations()
    }

    fun loadConversations(refreshDot: Boolean = true) {
        // The indicators are stopped first, so they also end in the empty and error branches.
        dataSource?.refresh(this@ChatConversationListFragment) { conversations: ChatConversationListResult? ->
            loadingFinished()
            pullToRefreshFinished()
            // Event-driven reloads can pass false to reload without marking conversations read.
            if (refreshDot) {
                dataSource?.markRead()
            }

            val conversationList = conversations?.data?.conversationList
            if (conversationList != null) {
                // An empty list shows the empty state and skips rendering, leaving the adapter's
                // previous items in place.
                if (conversationList.size <= 0) {
                    showNoReview()
                    return@refresh
                }
                renderConversations()
                mAdapter?.let { adapter ->
                    dataSource?.items?.let {
                        adapter.items = it
                        // This is the same test, made against the loaded count: 20 items with
                        // totalCount 35 sets the flag true, and setIdle receives that same value.
                        adapter.isNoMoreData = adapter.items.size < dataSource!!.totalCount
                        adapter.setIdle(adapter.isNoMoreData)
                        adapter.notifyDataSetChanged()
                    }
                }
            } else {
                // A null result, or one without a conversation list, is shown as an error.
                showError()
            }
        };
    }

    /**
     * Runs only when the adapter, the helper and its items all exist; otherwise neither the list
     * nor the stored flag changes.
     */
    private fun renderConversations() {
        mAdapter?.let {
            dataSource?.let {
                it.items?.let {
                    mAdapter?.items = it
                    mAdapter?.notifyDataSetChanged()

                    var hasUnreadMessage = false;
                    // Stops at the first unread item; an empty list leaves the flag false.
                    for (item in it) {
                        if (!item.read) {
                            hasUnreadMessage = true;
                            break;
                        }
                    }
                    //是否展示“消息”小红点
                    val data = SharedPrefHelper.getInstance().sp
                    // Rewritten with apply, which saves in the background, on every render,
                    // including each onResume.
                    data.edit().putBoolean("should_recommend_show_message", hasUnreadMessage).apply();
                }
            }

        }
    }

    /**
     * EventBus calls this on the main thread for each ConversationUpdateEvent; events that arrive
     * before the view exists or after it becomes invalid are dropped.
     */
    fun onEventMainThread(event: ConversationUpdateEvent) {
        if (!isViewCreated())
            return
        if (!isViewValid())
            return
        loadConversations(event.refreshDot)
    }

    override fun onResume() {
        super.onResume()
        renderConversations()
    }

    override fun onPause() {
        super.onPause()
        // Logs the time spent on the page, from mStartTime with mReferer, each time the fragment
        // pauses.
        StayPageLogHelper.stayPageFragment(this, mStartTime,
                mReferer)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nulling the helper here makes any later callback's ?. calls do nothing.
        releaseDataSource()
        EventBus.getDefault().unregister(this)
    }

    private fun releaseDataSource() {
        dataSource?.release()
        dataSource = null
    }
}
