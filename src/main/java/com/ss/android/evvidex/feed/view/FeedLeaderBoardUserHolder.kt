/*
 * Feed row that shows up to two leaderboard cards in a horizontal list, a hot board first and a
 * new board second. updateWithItem builds one card for each non-empty user list, hides the row if
 * none results, and passes the list to initRecyclerView. initRecyclerView attaches a fresh
 * FeedLeaderBoardUserAdapter and wires its callbacks. Dismissing a card forwards this holder to
 * feedLeaderBoardCloseAction. A click opens LeaderBoardDetailActivity for the card's type and logs
 * the tap. A shared scroll listener adds up horizontal movement and, once scrolling stops,
 * smooth-scrolls to one end. The engagement update hooks have empty bodies.
 */
package com.ss.android.evvidex.feed.view

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.feed.model.FeedLeaderBoardItemCard
import com.ss.android.evvidex.feed.model.FeedLeaderBoardUserAdapter
import com.ss.android.evvidex.find.controller.LeaderBoardDetailActivity

import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action1

@LayoutResource(R.layout.layout_feed_leader_board)
class FeedLeaderBoardUserHolder(v: View, private val lifecycle: PageLifecycle) : BaseFeedViewHolder(v) {

    val recyclerView by bind<RecyclerView>(itemView, R.id.feed_leader_board_rv)
    /**
     * The application instance is fetched on first use and serves only the board title strings.
     */
    private val resource by lazy {
        EvviDexApplication.instance()
    }
    private var adapter: FeedLeaderBoardUserAdapter? = null
    /**
     * Called with this holder when the adapter reports a dismissed card; while null, a dismissal
     * has no effect here.
     */
    var feedLeaderBoardCloseAction: Action1<FeedLeaderBoardUserHolder>? = null

    override fun init() {
    }

    override fun updateWithItem(item: FeedCard) {
        if (item.leaderBoardUserModel == null) {
            itemView.setVisible(false)
            return
        }

        val list = ArrayList<FeedLeaderBoardItemCard>()
        if (!item.leaderBoardUserModel!!.hotUsers.isNullOrEmpty()) {
            val hotBoard = FeedLeaderBoardItemCard()
            // Type 0 marks the hot board and 1 the new board. The click handler passes this value
            // to the detail screen and uses it to choose the logged tab name.
            hotBoard.type = 0
            hotBoard.title = resource.getString(R.string.tc_hot_photography_leader_board)
            hotBoard.tipImgRes = R.drawable.icon_hot_red_fire
            hotBoard.leaderBoardUsers = item.leaderBoardUserModel!!.hotUsers
            list.add(hotBoard)
        }

        if (!item.leaderBoardUserModel!!.newUsers.isNullOrEmpty()) {
            val newBoard = FeedLeaderBoardItemCard()
            newBoard.type = 1
            newBoard.title = resource.getString(R.string.tc_new_photography_leader_board)
            newBoard.tipImgRes = R.drawable.icon_orange_star
            newBoard.leaderBoardUsers = item.leaderBoardUserModel!!.newUsers
            list.add(newBoard)
        }

        // Both user lists were null or empty, so there is nothing to show.
        if (list.isEmpty()) {
            itemView.setVisible(false)
            return
        }else {
            itemView.setVisible(true)
        }

        initRecyclerView(list)
    }

    /**
     * itemSize and mDx are shared with scrollToEndListener; mDx holds the net horizontal pixels
     * scrolled since the last idle state.
     */
    private var itemSize = 0
    private var mDx = 0
    private fun initRecyclerView(item: ArrayList<FeedLeaderBoardItemCard>) {
        // Without a host activity nothing is set up, and the list keeps whatever adapter it had
        // before.
        lifecycle.toActivity()?.let { ac->
            recyclerView.layoutManager = LinearLayoutManager(ac, RecyclerView.HORIZONTAL, false)
            adapter = FeedLeaderBoardUserAdapter(lifecycle)
            recyclerView.adapter = adapter
            adapter?.setNewData(item)
            adapter?.notifyDataSetChanged()
            // The dismissed card is ignored; the owner receives only the holder.
            adapter?.dismissAction = object : Action1<FeedLeaderBoardItemCard> {
                override fun action(item: FeedLeaderBoardItemCard) {
                    feedLeaderBoardCloseAction?.action(this@FeedLeaderBoardUserHolder)
                }
            }
            adapter?.itemClickAction = object : Action1<Int> {
                override fun action(type: Int) {
                    // For a hot board card, type 0 reaches the detail screen as "0" and the log
                    // uses the first tab label.
                    ac.startActivity(LeaderBoardDetailActivity.makeIntent(lifecycle?.toPageRefer()?.pageName?:"", type.toString()))
                    ButtonClickLogHelper.buttonClick(tabName = "${if (type == 0)"热度榜" else "新星榜"}", target = "leaderboard_entrance")
                }
            }

            // The listener object is reused across binds, so removing it before adding keeps a
            // rebind from registering it twice.
            recyclerView.removeOnScrollListener(scrollToEndListener)
            recyclerView.addOnScrollListener(scrollToEndListener)
        }
    }

    // Once scrolling stops, snaps to the last or first card depending on the scroll direction
    private val scrollToEndListener = object : RecyclerView.OnScrollListener() {

        // A positive dx means movement toward later items, so the sign of the total gives the drag
        // direction.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            mDx += dx
        }

        // Example: with two cards, a drag that totals mDx = 300 snaps to index 1, and one that
        // totals -300 snaps to index 0. With a single card nothing happens. Resetting mDx at idle
        // makes the next gesture start from zero.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // itemSize is read again from the adapter's data on every state change, giving 0 when
            // there is no adapter.
            itemSize = adapter?.data?.size ?: 0
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (mDx > 0 && itemSize > 1) {
                    recyclerView.smoothScrollToPosition(itemSize - 1)
                } else if (mDx < 0 && itemSize > 1) {
                    recyclerView.smoothScrollToPosition(0)
                }
                mDx = 0
            }
        }
    }

    override fun updateLike(isFavorite: Boolean, favoriteCount: Int) {
    }

    override fun updateCollect(isCollected: Boolean, collectCount: Int) {
    }

    override fun updateComment(comments: Int) {
    }

    override fun updateFollow(isFollowing: Boolean, isFollower: Boolean) {
    }

    override fun updateShare(shareCount: Int) {
    }

    override fun updateHotComments(post: PostCard) {
    }

    companion object {
        /**
         * Builds the view with BaseViewHolder.makeView for this class and the given parent, then
         * binds it to the page lifecycle.
         */
        fun make(lifeCycle: PageLifecycle, parentView: ViewGroup?): FeedLeaderBoardUserHolder {
            val view = BaseViewHolder.makeView(FeedLeaderBoardUserHolder::class.java,parentView)
            return FeedLeaderBoardUserHolder(view,lifeCycle)
        }
    }
}
