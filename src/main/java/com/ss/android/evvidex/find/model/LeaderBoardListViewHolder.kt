/*
 * Renders one leaderboard row from a LeaderBoardUserCard: the rank and its change, the user's
 * avatar, name, description line and score, plus a follow checkbox. updateWithItem fills every
 * view and sets up the checkbox click. A click either sends a logged-out user to login or flips
 * the site's follow flag locally. It then calls updateFollowState, which sends the request and
 * rolls the flag back if the request fails. mBoundSite records the site the row currently shows,
 * so a late failure only touches the checkbox if the row still shows that site.
 */
package com.ss.android.evvidex.find.model

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.eventbus.UserFollowSuccessEvent
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent
import com.ss.android.evvidex.common.model.bean.ContributionModel
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.mine.model.UserHttpAgent

import de.greenrobot.event.EventBus

import kotlin.math.roundToInt

import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle

@LayoutResource(R.layout.layout_leader_board_item_view)
class LeaderBoardListViewHolder(val pageLifecycle: PageLifecycle, itemView: View) : BaseViewHolder<LeaderBoardUserCard>(itemView) {

    private val mRankNumTv by bind<TextView>(itemView, R.id.leader_board_rank_num)
    private val mRankChangeNumTv by bind<TextView>(itemView, R.id.leader_board_rank_change_num)
    private val mRankUnChangeLine by bind<View>(itemView, R.id.leader_board_rank_unchange_line)
    private val mUserAvatar by bind<AvatarImageView>(itemView, R.id.leader_board_user_avatar)
    private val mUserName by bind<TextView>(itemView, R.id.leader_board_user_name)
    private val mUserDec by bind<TextView>(itemView, R.id.leader_board_user_des)
    private val mUserScore by bind<TextView>(itemView, R.id.leader_board_user_score)
    private val mFollowSet by bind<CheckBox>(itemView, R.id.leader_board_user_follow_set)
    private val mAuthorOnBoardView by bind<View>(itemView, R.id.leader_board_author_on_list)

    /**
     * Drawables and colours are resolved once per holder on first use, then reused on every
     * rebind.
     */
    private val mRankChangeUpRes by lazy { itemView.context.resources.getDrawable(R.drawable.leader_board_triangle_pink_up) }
    private val mRankChangeDownRes by lazy { itemView.context.resources.getDrawable(R.drawable.leader_board_triangle_grey_down) }
    private val mRankUpTextColor by lazy { itemView.context.resources.getColor(R.color.hongse_4) }
    private val mRankDownTextColor by lazy { itemView.context.resources.getColor(R.color.gray_6d6f73) }
    private val mRankNumTopThreeTextColor by lazy { itemView.context.resources.getColor(R.color.hongse_4) }
    private val mRankNumOutThreeTextColor by lazy { itemView.context.resources.getColor(R.color.sezhi_7) }
    /**
     * The site from the latest bind. The failure callback compares it by identity to find out
     * whether the row was rebound while the request was in flight.
     */
    private var mBoundSite: SiteEntity? = null


    override fun init() {
    }

    override fun updateWithItem(item: LeaderBoardUserCard) {
        item.site?.let {
            val paint = mRankNumTv.paint
            paint.isFakeBoldText = true
            mRankNumTv.text = wrapNumToText(item.ranking)
            // Any ranking of 3 or less gets the highlight colour; the rest use the plain colour.
            mRankNumTv.setTextColor(if (item.ranking <= 3) mRankNumTopThreeTextColor else mRankNumOutThreeTextColor)
            // A zero change uses INVISIBLE rather than GONE, so the number keeps its space while
            // the dash line takes its place.
            mRankChangeNumTv.visibility = if (item.rankingChane == 0) View.INVISIBLE else View.VISIBLE
            mRankUnChangeLine.setVisible(item.rankingChane == 0)
            // The text is only the size of the change, and the colour and arrow carry the sign.
            // For example, -12 shows "12" in grey with a down triangle, and 1500 shows "1.5k" in
            // pink with an up triangle.
            mRankChangeNumTv.text = wrapNumToText(Math.abs(item.rankingChane))
            mRankChangeNumTv.setTextColor(if (item.rankingChane > 0) mRankUpTextColor else mRankDownTextColor)
            mRankChangeNumTv.setCompoundDrawablesWithIntrinsicBounds(if (item.rankingChane > 0) mRankChangeUpRes else mRankChangeDownRes, null, null, null)

            mUserAvatar.updateItem(pageLifecycle, it.icon, it.verifications, it.verification_list)
            mUserName.text = it.name

            val userNamePaint = mUserName.paint
            userNamePaint.isFakeBoldText = true
            // The description takes the verification reason first. Otherwise it shows the follower
            // count, such as "35粉丝". It is hidden when there is neither.
            if (it.showVerificationTitle()) {
                mUserDec.text = it.verification_list[0].verification_reason
                mUserDec.setVisible(true)
            } else if (it.followers > 0) {
                mUserDec.text = "${it.followers}粉丝"
                mUserDec.setVisible(true)
            } else {
                mUserDec.setVisible(false)
            }

            // The score is rounded to the nearest whole number before formatting, so 12345.6
            // becomes 12346 and shows as "1.23w".
            mUserScore.text = wrapScoreToText(item.score.roundToInt())
            val scorePaint = mUserScore.paint
            scorePaint.isFakeBoldText = true

            // On the user's own row the on-list marker shows and the follow checkbox is hidden;
            // every other row is the reverse.
            mAuthorOnBoardView.setVisible(it.site_id == AccountManager.userId)
            mFollowSet.text = Utils.getSiteEntityFollowText(it.is_following, it.is_follower)
            mFollowSet.isChecked = it.is_following
            mBoundSite = it
            mFollowSet.setVisible(it.site_id != AccountManager.userId)

            // The listener is replaced on each bind and captures this item, so a click always acts
            // on the card the row currently shows.
            mFollowSet.setOnClickListener {
                val activity = this@LeaderBoardListViewHolder.pageLifecycle.toActivity()
                activity?.let {
                    // By the time this listener runs, the CheckBox has already toggled itself,
                    // which is why the logged-out path flips it back.
                    if (!AccountManager.instance().isLogin) {
                        // Undo the checkbox toggle and send the user to login first
                        mFollowSet.isChecked = !mFollowSet.isChecked
                        IntentUtils.startLoginStartActivity(activity, activity.pageName, activity.pageName, null)
                        activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                        return@setOnClickListener
                    }
                    // The model is updated before the server answers. updateFollowState reverts it
                    // if the request fails.
                    item.site.is_following = mFollowSet.isChecked
                    mFollowSet.text = Utils.getFollowText(item.site.is_following, item.site.is_follower)
                    updateFollowState(mFollowSet.isChecked, item.site)
                    // Logs "Y" for follow and "N" for unfollow. The page name and refer fall back
                    // to empty strings when there is no page refer.
                    LogFacade.follow(item.site.site_id, if (mFollowSet.isChecked) "Y" else "N", "", pageLifecycle.toPageRefer()?.pageName
                            ?: "", pageLifecycle.toPageRefer()?.pageRefer ?: "")
                }
            }
        }
    }

    /**
     * With an empty site_id, or with no activity, no request is sent, and the flag set by the
     * click stays as it is.
     */
    private fun updateFollowState(follow: Boolean, siteEntity: SiteEntity) {
        if (siteEntity.site_id.isEmpty()) {
            return
        }
        val activity = this@LeaderBoardListViewHolder.pageLifecycle.toActivity()
        activity?.let {
            UserHttpAgent.updateUserFollowState(it, follow, siteEntity.site_id, it.pageName) { model: ContributionModel? ->
                if (null == model) {
                    // Request failed: revert the stored state, and the checkbox if it still shows this site
                    siteEntity.is_following = !follow
                    // The holder may have been recycled for another site while the request was
                    // running. In that case only the entity is reverted, not the views.
                    if (mBoundSite === siteEntity) {
                        mFollowSet.isChecked = siteEntity.is_following
                        mFollowSet.text = Utils.getFollowText(siteEntity.is_following, siteEntity.is_follower)
                    }
                    return@updateUserFollowState
                }
                ToastUtils.showCenter(model.isShowPoint())
                EventBus.getDefault().post(UserSiteUpdateEvent())
                // The follow state posted here comes from the server's reply, not from the
                // checkbox.
                EventBus.getDefault().post(UserFollowStateEvent(model.isFollow(), siteEntity.site_id, pageLifecycle.toPageRefer()?.pageName ?: ""))
                // Reads the checkbox, not the model, so a row rebound to an unfollowed site before
                // the reply suppresses this event.
                if (mFollowSet.isChecked) {
                    EventBus.getDefault().post(UserFollowSuccessEvent(siteEntity))
                }
            }
        }
    }

    // Abbreviates counts of a thousand or more as "k" and ten thousand or more as "w"
    private fun wrapNumToText(num: Int): String {
        // For example, 999 gives "999", 1234 gives "1.2k" and 25000 gives "2.5w". String.format
        // uses the default locale, so the decimal separator can vary.
        return when {
            num >= 10000 -> "%.1fw".format(num / 10000F)
            num >= 1000 -> "%.1fk".format(num / 1000F)
            else -> "$num"
        }
    }

    /**
     * Exactly 10000 stays "10000", while 10001 becomes "1.00w", with two decimals instead of one.
     */
    private fun wrapScoreToText(score: Int): String {
        return if (score <= 10000) {
            "${score}"
        } else {
            "%.2fw".format(score / 10000F)
        }
    }


    companion object {
        /**
         * Builds the item view through BaseViewHolder.makeView for this class and binds it to the
         * given page lifecycle.
         */
        fun make(pageLifecycle: PageLifecycle): LeaderBoardListViewHolder = LeaderBoardListViewHolder(pageLifecycle, BaseViewHolder.makeView(LeaderBoardListViewHolder::class.java))
    }
}
