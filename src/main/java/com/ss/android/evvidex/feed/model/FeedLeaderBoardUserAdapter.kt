/*
 * Quick adapter that inflates layout_feed_leader_board_item and binds each FeedLeaderBoardItemCard
 * through FeedLeaderBoardItemHolder. It copies its dismiss and click actions into the holder on
 * every convert, so a changed action reaches a row at its next bind.
 */
package com.ss.android.evvidex.feed.model

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import platform.http.PageLifecycle
import platform.util.action.Action1

class FeedLeaderBoardUserAdapter(private val lifecycle: PageLifecycle): BaseQuickAdapter<FeedLeaderBoardItemCard, FeedLeaderBoardItemHolder>(R.layout.layout_feed_leader_board_item) {
    var dismissAction: Action1<FeedLeaderBoardItemCard>? = null
    var itemClickAction: Action1<Int>? = null

    /**
     * 为 true 时卡片不显示关闭按钮
     */
    var hideDismissView = false

    /**
     * A null holder or item is skipped, and the icon is hidden after initView.
     */
    override fun convert(helper: FeedLeaderBoardItemHolder?, item: FeedLeaderBoardItemCard?) {
        if (helper == null || item == null) {
            return
        }
        helper.dismissAction = dismissAction
        helper.itemClickAction = itemClickAction
        helper.initView(lifecycle, item)
        if (hideDismissView) {
            helper.hideDismissView()
        }
    }
}
