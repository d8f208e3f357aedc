/*
 * Shows one user's row on a leaderboard: rank, rank change, avatar, name, a description line,
 * score and an on-board label, all filled from a LeaderBoardUserCard by updateView. Each
 * constructor inflates the same layout into this view, then hides the follow checkbox and top line
 * and shows the on-board label. hideOperationContainer can later hide that label as well and move
 * the score to the right edge. Colors and triangle drawables are loaded once and shared by the
 * rank-change text and the on-board label.
 */
package com.ss.android.evvidex.find.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.DrawableRes

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.find.model.LeaderBoardUserCard

import platform.android.extension.bind
import platform.android.extension.setVisible
import platform.http.PageLifecycle

import kotlin.math.roundToInt

class UserOnLeaderBoardView : RelativeLayout {

    /**
     * Each constructor inflates the layout before it touches any of these bound views, so the
     * views must not be used before inflation.
     */
    private val rootContainer: View by bind(R.id.leader_board_root_container)

    private val mRankNumTv: TextView by bind(R.id.leader_board_rank_num)
    private val mRankChangeNumTv: TextView by bind(R.id.leader_board_rank_change_num)
    private val mRankUnChangeLine: View by bind(R.id.leader_board_rank_unchange_line)
    private val mUserAvatar: AvatarImageView by bind(R.id.leader_board_user_avatar)
    private val mUserName: TextView by bind(R.id.leader_board_user_name)
    private val mUserDec: TextView by bind(R.id.leader_board_user_des)
    private val mUserScore: TextView by bind(R.id.leader_board_user_score)
    private val mFollowSet: CheckBox by bind(R.id.leader_board_user_follow_set)
    private val mAuthorOnBoardView: TextView by bind(R.id.leader_board_author_on_list)
    private val topLine: View by bind(R.id.leader_board_top_line)

    /**
     * Resolved on first use from the view's context, so the resources are read at most once per
     * view instance.
     */
    private val mRankChangeUpRes by lazy {
        context.resources.getDrawable(R.drawable.leader_board_triangle_pink_up)
    }
    private val mRankChangeDownRes by lazy {
        context.resources.getDrawable(R.drawable.leader_board_triangle_grey_down)
    }
    private val mRankUpTextColor by lazy {
        context.resources.getColor(R.color.hongse_4)
    }
    private val mRankDownTextColor by lazy {
        context.resources.getColor(R.color.gray_6d6f73)
    }

    /**
     * The three constructors run the same setup, so a change to it must be made in all three.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_leader_board_item_view, this)
        mFollowSet.setVisible(false)
        mAuthorOnBoardView.setVisible(true)
        topLine.setVisible(false)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_leader_board_item_view, this)
        mFollowSet.setVisible(false)
        mAuthorOnBoardView.setVisible(true)
        topLine.setVisible(false)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_leader_board_item_view, this)
        mFollowSet.setVisible(false)
        mAuthorOnBoardView.setVisible(true)
        topLine.setVisible(false)
    }

    fun updateView(pageLifecycle: PageLifecycle, item: LeaderBoardUserCard, onBoard: Boolean = false) {
        // When the card has no site, nothing is updated and a reused row keeps whatever it showed
        // before.
        item.site?.let { site ->
            mRankNumTv.paint.isFakeBoldText = true
            // A ranking of 999 shows "999"; 1000 and above show "1000+".
            mRankNumTv.text = if(item.ranking < 1000){
                "${item.ranking}"
            }else {
                "1000+"
            }

            // With no change, INVISIBLE keeps the number's space while the flat line shows in its
            // place.
            mRankChangeNumTv.visibility = if(item.rankingChane == 0) View.INVISIBLE else View.VISIBLE
            mRankUnChangeLine.setVisible(item.rankingChane == 0)
            // Only the size of the change is shown as text; its sign is carried by the color and
            // the triangle, e.g. -1500 shows "1.5k" in grey with the down triangle.
            mRankChangeNumTv.text = wrapNumToText(Math.abs(item.rankingChane))
            mRankChangeNumTv.setTextColor(if(item.rankingChane > 0) mRankUpTextColor else mRankDownTextColor)
            mRankChangeNumTv.setCompoundDrawablesWithIntrinsicBounds(if(item.rankingChane > 0) mRankChangeUpRes else mRankChangeDownRes, null, null, null)

            mUserAvatar.updateItem(pageLifecycle, site.icon, site.verifications, site.verification_list)
            mUserName.text = site.name
            mUserName.paint.isFakeBoldText = true
            // The description uses the verification reason first, then the follower count, and
            // otherwise hides the line.
            if(site.showVerificationTitle()){
                mUserDec.text = site.verification_list[0].verification_reason
                mUserDec.setVisible(true)
            }else if(site.followers > 0){
                mUserDec.text = "${site.followers}粉丝"
                mUserDec.setVisible(true)
            }else {
                mUserDec.setVisible(false)
            }

            // The score is rounded before formatting, e.g. 12345.6 becomes 12346 and shows
            // "1.23w".
            mUserScore.text = wrapScoreToText(item.score.roundToInt())
            mUserScore.paint.isFakeBoldText = true

            if(onBoard){
                mAuthorOnBoardView.text = "已上榜"
                mAuthorOnBoardView.setTextColor(mRankUpTextColor)
            }else{
                mAuthorOnBoardView.text = "未上榜"
                mAuthorOnBoardView.setTextColor(mRankDownTextColor)
            }
        }
    }

    fun hideOperationContainer(){
        mFollowSet.setVisible(false)
        mAuthorOnBoardView.setVisible(false)
        (mUserScore.layoutParams as? RelativeLayout.LayoutParams)?.apply {
            this.addRule(ALIGN_PARENT_RIGHT)
            this.removeRule(RIGHT_OF)
            mUserScore.layoutParams = this
        }
    }

    /**
     * Only the left padding is replaced; the current top, right and bottom padding are read and
     * kept.
     */
    fun narrowPaddingLeft(paddingLeft : Int){
        val oRight =  rootContainer.paddingRight
        val oTop = rootContainer.paddingTop
        val oBottom = rootContainer.paddingBottom
        rootContainer.setPadding(paddingLeft, oTop, oRight, oBottom)
    }

    fun setBackgroundRes(@DrawableRes bgRes : Int){
        rootContainer.background = context.getDrawable(bgRes)
    }

    private fun wrapNumToText(num : Int) : String {
        // 12345 gives "1.2w" and 1500 gives "1.5k"; String.format uses the default locale, so the
        // decimal separator can vary.
        return if(num >= 10000){
            String.format("%.1fw", num / 10000.0F)
        }else if(num >= 1000){
            String.format("%.1fk", num / 1000.0F)
        }else {
            "$num"
        }
    }

    private fun wrapScoreToText(score : Int) : String{
        // Unlike wrapNumToText, exactly 10000 stays "10000"; only larger scores switch to the "w"
        // form with two decimals.
        return if(score  <= 10000){
            "$score"
        }else {
            String.format("%.2fw", score / 10000.0F)
        }
    }

}
