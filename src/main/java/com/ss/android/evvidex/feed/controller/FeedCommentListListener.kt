/*
 * Refreshes the one row of a RecyclerView whose post or video matches the content named in an
 * incoming comment notification. onCommentUpdated filters messages by notify type and reads only
 * the first entry. It picks a lookup based on the adapter's concrete type, finds the first item
 * whose post id or video id equals that entry's contentId, and calls notifyItemChanged with a
 * payload so the row can rebind in part. Positions are shifted by each adapter's header count,
 * except for NewFeedAdapter. The accepted notify types are fixed at construction by mOnlyCount and
 * built on first use.
 */
package com.ss.android.evvidex.feed.controller

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.comment.data.notify.CommentMessageListener
import com.ss.android.evvidex.comment.data.notify.CommentNotifyMessage
import com.ss.android.evvidex.feed.model.BaseFeedListAdapter
import com.ss.android.evvidex.feed.model.FollowListAdapter
import com.ss.android.evvidex.mine.model.UserWorksListAdapter
import com.ss.android.evvidex.newfeed.NewFeedAdapter
import com.ss.android.evvidex.publish.beat.flow.BeatVideoFlowAdapter
import com.ss.android.evvidex.video.common.VideoAdapter
import com.ss.android.evvidex.video.model.HomeVideoListAdapter
import com.ss.android.evvidex.video.model.VideoRcmdListAdapter

/**
 * A null mListView makes every message a no-op; mOnlyCount narrows which notify types cause a
 * refresh.
 */
class FeedCommentListListener(private val mListView: RecyclerView?, private val mOnlyCount: Boolean = false) : CommentMessageListener {

    /**
     * With mOnlyCount true, REPLACE_FAKE and LIKE are left out, so only LIST, APPEND and REMOVE
     * are handled; otherwise those five types are handled. The list is built lazily when the first
     * message arrives.
     */
    private val mIncludedNotifyType: ArrayList<CommentNotifyMessage.NotifyType> by lazy {
        if (mOnlyCount) {
            arrayListOf(CommentNotifyMessage.NotifyType.LIST, CommentNotifyMessage.NotifyType.APPEND, CommentNotifyMessage.NotifyType.REMOVE)
        } else {
            arrayListOf(CommentNotifyMessage.NotifyType.LIST,
                    CommentNotifyMessage.NotifyType.APPEND,
                    CommentNotifyMessage.NotifyType.REPLACE_FAKE,
                    CommentNotifyMessage.NotifyType.REMOVE,
                    CommentNotifyMessage.NotifyType.LIKE)
        }
    }

    override fun onCommentUpdated(message: CommentNotifyMessage) {
        if(mIncludedNotifyType.contains(message.notifyType)) {
            // Every branch below reads entries[0], so an empty message must return here. Entries
            // after the first are never examined.
            if(mListView == null || message.entries.isEmpty()) {
                return
            }

            // A list with no adapter attached has no rows to refresh.
            val adapter = mListView.adapter ?: return
            // The checks run in order and the first adapter type that matches handles the message.
            if(adapter is FollowListAdapter) {
                if(message.entries[0].isPost()) {
                    val followAdapter = adapter as FollowListAdapter
                    // indexOfFirst gives -1 when no card matches. The `== true` comparison turns a
                    // missing postCard (null) into a non-match.
                    val pos = followAdapter.items.indexOfFirst { it.postCard?.let { card -> card.post_id == message.entries[0].contentId } == true }
                    if(pos >= 0) {
                        // The adapter position is the data index plus the header rows. For
                        // example, data index 3 with 1 header refreshes position 4.
                        adapter.notifyItemChanged(pos + followAdapter.headerViewCount, "all_comment")
                    }
                    // Post and video entries return inside their branch. An entry that is neither
                    // falls through to the final return and refreshes nothing.
                    return
                } else if(message.entries[0].isVideo()) {
                    val followAdapter = adapter as FollowListAdapter
                    // return@forEachIndexed only moves on to the next item and does not stop the
                    // loop. The `pos < 0` guard therefore keeps the first match, which gives the
                    // same result as indexOfFirst.
                    var pos: Int = -1
                    followAdapter.items.forEachIndexed { index, item ->
                        run {
                            item.videoCard?.let {
                                if(pos < 0 && it.vid == message.entries[0].contentId) {
                                    pos = index
                                    return@forEachIndexed
                                }
                            }
                        }
                    }
                    if(pos>=0) {
                        adapter.notifyItemChanged(pos + followAdapter.headerViewCount, "all_comment")
                    }
                    return
                }
            } else if(adapter is BaseFeedListAdapter) {
                if (message.entries[0].isPost()) {
                    val baseFeedList = adapter as BaseFeedListAdapter
                    val pos = baseFeedList.items.indexOfFirst { it.postCard?.let { card -> card.post_id == message.entries[0].contentId } == true }
                    if (pos >= 0) {
                        adapter.notifyItemChanged(pos + baseFeedList.headerViewCount, "all_comment")
                    }
                    return
                } else if (message.entries[0].isVideo()) {
                    val baseFeedList = adapter as BaseFeedListAdapter
                    var pos: Int = -1
                    baseFeedList.items.forEachIndexed { index, item ->
                        run {
                            item.videoCard?.let {
                                if (pos < 0 && it.vid == message.entries[0].contentId) {
                                    pos = index
                                    return@forEachIndexed
                                }
                            }
                        }
                    }
                    if (pos >= 0) {
                        adapter.notifyItemChanged(pos + baseFeedList.headerViewCount, "all_comment")
                    }
                    return
                }
            } else if(adapter is UserWorksListAdapter) {
                val worksAdapter = adapter as UserWorksListAdapter
                // The entry type is not checked here, so contentId is compared against both the
                // post id and the video id of each item in a single pass.
                val pos = worksAdapter.data.indexOfFirst {
                    it.postCard?.let { card -> card.post_id == message.entries[0].contentId } == true ||
                            it.videoCard?.let { card -> card.vid == message.entries[0].contentId } == true
                }
                if(pos >= 0) {
                    // This adapter uses headerLayoutCount for the offset and an Int payload of 0
                    // instead of a string payload.
                    adapter.notifyItemChanged(pos + worksAdapter.headerLayoutCount, 0)
                }
                return
            } else if(adapter is VideoRcmdListAdapter) {
                if (message.entries[0].isVideo()) {
                    val videoRcmdList = adapter as VideoRcmdListAdapter
                    val pos = videoRcmdList.items.indexOfFirst { it.videoCard?.let { card -> card.vid == message.entries[0].contentId } == true }
                    if (pos >= 0) {
                        adapter.notifyItemChanged(pos + videoRcmdList.headerViewCount, "all_comment")
                    }
                    return
                }
            } else if(adapter is VideoAdapter) {
                if (message.entries[0].isVideo()) {
                    val videoList = adapter as VideoAdapter
                    val pos = videoList.items.indexOfFirst { it.videoCard?.let { card -> card.vid == message.entries[0].contentId } == true }
                    if (pos >= 0) {
                        adapter.notifyItemChanged(pos + videoList.headerViewCount, 0)
                    }
                    return
                }
            } else if(adapter is HomeVideoListAdapter) {
                if (message.entries[0].isVideo()) {
                    val videoList = adapter as HomeVideoListAdapter
                    // Here the items are the video objects themselves. Null items are skipped, not
                    // matched.
                    val pos = videoList.items.indexOfFirst { it != null && it.vid == message.entries[0].contentId }
                    if (pos >= 0) {
                        adapter.notifyItemChanged(pos + videoList.headerViewCount, 0)
                    }
                    return
                }
            } else if(adapter is BeatVideoFlowAdapter) {
                if (message.entries[0].isVideo()) {
                    val flowList = adapter as BeatVideoFlowAdapter
                    val pos = flowList.data.indexOfFirst { it != null && it.vid == message.entries[0].contentId }
                    if (pos >= 0) {
                        adapter.notifyItemChanged(pos + flowList.headerLayoutCount, 0)
                    }
                    return
                }
            } else if(adapter is NewFeedAdapter) {
                if (message.entries[0].isPost()) {
                    val feedAdapter = adapter as NewFeedAdapter
                    // No header offset is added, so the data index is used directly as the adapter
                    // position, with the payload "user_panel".
                    val pos = feedAdapter.data.indexOfFirst { it.post_id == message.entries[0].contentId }
                    if(pos >= 0) {
                        adapter.notifyItemChanged(pos, "user_panel")
                    }
                    return
                }
            }

            // Reached when the adapter is none of the listed types or the entry type does not fit
            // its branch. In that case no row is refreshed.
            return
        }
    }
}
