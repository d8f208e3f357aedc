package com.ss.android.evvidex.dynamic.controller

import com.ss.android.evvidex.chat.ChatConversationListAdapter
import com.ss.android.evvidex.chat.ChatConversationListItem
import com.ss.android.evvidex.chat.ChatConversationNewListResult
import com.ss.android.evvidex.chat.ChatMessageListActivity
import com.ss.android.evvidex.common.base.BaseListFragment
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.mine.model.UserHttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult
import platform.util.action.Action1

/**
 * The message tab of ReviewFragment: the user's private-chat conversations, newest first, each
 * opening its chat. It shows what the chat screens leave for it: the latest message text per
 * conversation, and a flag that a chat partner was just blacklisted, so the page reloads when it
 * shows again.
 */
class MessageDynamicFragment : BaseListFragment<ChatConversationListItem>() {
    private var next: String? = null

    override fun pullToRefreshEnabled(): Boolean = true

    override fun loadMoreEnabled(): Boolean = true

    override fun createAdapter(): BaseRecyclerWithLoadMoreAdapter<ChatConversationListItem> {
        return ChatConversationListAdapter(this).apply {
            onMessageAllClickAction = Action1 { item ->
                item.user?.let { startActivity(ChatMessageListActivity.makeIntent(this@MessageDynamicFragment, it.site_id, it.name, item.cnvId)) }
            }
        }
    }

    override fun firstLoad() {
        showLoading()
        refresh()
    }

    override fun onRefresh() {
        refresh()
    }

    override fun onLoadMore() {
        load(false)
    }

    fun refresh() {
        next = null
        load(true)
    }

    private fun load(fromStart: Boolean) {
        UserHttpAgent.getConversationList(20, next, object : JsonResponseHandler<ChatConversationNewListResult>() {
            override fun lifecycle(): PageLifecycle = this@MessageDynamicFragment

            override fun success(data: ChatConversationNewListResult) {
                next = data.next
                val items = data.chatConversationList ?: emptyList()
                if (fromStart) addItemsAfterRefresh(items) else addItemsToTail(items)
                mAdapter?.setNoMoreData(!data.more)
            }

            override fun end(result: IResult) {
                super.end(result)
                pullToRefreshFinished()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        if (ignoreUser) {
            ignoreUser = false
            refresh()
        } else {
            mAdapter?.let { adapter ->
                adapter.items.forEach { item -> item.cnvId?.let { messageMap[it] }?.let { item.excerpt = it } }
                adapter.notifyDataSetChanged()
            }
        }
    }

    companion object {
        /** Conversation id -> text of the latest message sent or received in it. */
        @JvmStatic
        val messageMap: MutableMap<String, String?> = HashMap()

        private var ignoreUser = false

        @JvmStatic
        fun setIgnoreUser(ignore: Boolean) {
            ignoreUser = ignore
        }
    }
}
