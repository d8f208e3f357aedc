package com.ss.android.evvidex.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.model.bean.FeedLeaderBoardUserModel
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.feed.model.FeedLeaderBoardItemCard
import com.ss.android.evvidex.feed.model.FeedLeaderBoardUserAdapter
import com.ss.android.evvidex.find.controller.LeaderBoardDetailActivity
import platform.android.extension.bind
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action1

/**
 * Leader board header card of the hot work list: the hot board and the new board side by side, as
 * in the feed's leader board card, without the close button.
 */
class HotLeaderBoardCardView : RelativeLayout {

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_feed_leader_board, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_feed_leader_board, this)
    }

    private val mRecyclerView by bind<RecyclerView>(R.id.feed_leader_board_rv)

    fun updateLeaderBoardView(lifecycle: PageLifecycle, model: FeedLeaderBoardUserModel) {
        val list = ArrayList<FeedLeaderBoardItemCard>()
        if (model.hotUsers.isNotEmpty()) {
            list.add(FeedLeaderBoardItemCard().apply {
                type = 0
                title = context.getString(R.string.tc_hot_photography_leader_board)
                tipImgRes = R.drawable.icon_hot_red_fire
                leaderBoardUsers = model.hotUsers
            })
        }
        if (model.newUsers.isNotEmpty()) {
            list.add(FeedLeaderBoardItemCard().apply {
                type = 1
                title = context.getString(R.string.tc_new_photography_leader_board)
                tipImgRes = R.drawable.icon_orange_star
                leaderBoardUsers = model.newUsers
            })
        }
        setVisible(list.isNotEmpty())
        mRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val adapter = FeedLeaderBoardUserAdapter(lifecycle)
        adapter.hideDismissView = true
        adapter.itemClickAction = Action1 { type ->
            lifecycle.toActivity()?.startActivity(
                LeaderBoardDetailActivity.makeIntent(lifecycle.toPageRefer()?.pageName ?: "", type.toString()))
        }
        mRecyclerView.adapter = adapter
        adapter.setNewData(list)
    }
}
