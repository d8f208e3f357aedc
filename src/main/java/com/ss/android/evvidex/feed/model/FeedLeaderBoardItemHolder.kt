/*
 * Binds one FeedLeaderBoardItemCard into a horizontally sized row and rebuilds one
 * UserOnLeaderBoardView per user on every bind. The owning adapter assigns dismissAction and
 * itemClickAction, and the click listeners read these fields at click time. A row click passes the
 * card type to itemClickAction and logs the click, while the dismiss icon passes back the whole
 * card. hideDismissView only hides the icon, and initView never shows it again.
 */
package com.ss.android.evvidex.feed.model

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.find.controller.LeaderBoardLogHelper
import com.ss.android.evvidex.find.view.UserOnLeaderBoardView
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action1

class FeedLeaderBoardItemHolder(v: View): BaseViewHolder(v) {
    var itemClickAction: Action1<Int>? = null
    var dismissAction: Action1<FeedLeaderBoardItemCard>? = null
    private val topTipImg by bind<ImageView>(itemView, R.id.feed_leader_board_tip_img)
    private val topTipText by bind<TextView>(itemView, R.id.feed_leader_board_tip_text)
    private val dismissImg by bind<ImageView>(itemView, R.id.feed_leader_board_dismiss_img)
    private val leaderBoardUserContainer by bind<LinearLayout>(itemView, R.id.feed_leader_board_user_container)

    /**
     * Must run on every bind, because it replaces the listeners and the user rows, so a recycled
     * holder shows only the new card.
     */
    fun initView(pageLifecycle: PageLifecycle, item: FeedLeaderBoardItemCard) {
        val layoutParams = itemView.layoutParams
        // The row takes 0.8 of the screen width, so a 1080 px wide screen gives 864 px.
        layoutParams.width = (ScreenUtil.getScreen_width() * 0.8).toInt()
        itemView.layoutParams = layoutParams
        topTipImg.setImageResource(item.tipImgRes)
        topTipText.text = item.title
        topTipText.paint.isFakeBoldText = true
        dismissImg.setOnClickListener {
            dismissAction?.action(item)
        }
        // Type 0 is logged under the first board name and any other type under the second, with
        // the page name falling back to an empty string.
        itemView.noDoubleClick {
            itemClickAction?.action(item.type)
            LeaderBoardLogHelper.logLeaderBoardItemClick(
                    if (item.type == 0) "热度榜" else "新星榜",
                    "全部",
                    1,
                    pageLifecycle.toPageRefer()?.pageName?:""
            )
        }
        addLeaderBoardUserView(pageLifecycle, item)
    }

    fun hideDismissView() {
        dismissImg.setVisible(false)
    }

    private fun addLeaderBoardUserView(pageLifecycle: PageLifecycle, item: FeedLeaderBoardItemCard) {
        // Clearing comes first because the holder is reused, and otherwise the previous card's
        // users would stay in the container.
        leaderBoardUserContainer.removeAllViews()
        item.leaderBoardUsers.forEachIndexed { _, leaderBoardUser ->
            val leaderBoardItemView = UserOnLeaderBoardView(itemView.context)
            leaderBoardItemView.hideOperationContainer()
            leaderBoardItemView.narrowPaddingLeft(9.getDp().toInt())
            leaderBoardItemView.updateView(pageLifecycle, leaderBoardUser)
            // Only the row matching the last user gets the background with rounded lower corners.
            if (leaderBoardUser == item.leaderBoardUsers.last()) {
                leaderBoardItemView.setBackgroundRes(R.drawable.bg_white_lower_corner_8dp)
            }
            leaderBoardUserContainer.addView(leaderBoardItemView)
        }
    }
}
