/*
 * Shows one recommended user from a FeedCard with an avatar, a name, a verification title, a close
 * button and a follow button. Tapping the row opens that user's page, and the close button hands
 * the card to closeAction. Tapping follow goes through a login check, flips the button at once,
 * then sends the follow request. A non-null response stores the new is_following, calls
 * followSuccessAction on follows only, shows a toast and posts two EventBus events; a null
 * response puts the button back. hideIvClose is read only while binding, so it must be set before
 * updateWithItem to take effect.
 */
package com.ss.android.evvidex.mine.view

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent
import com.ss.android.evvidex.mine.model.UserHttpAgent

import de.greenrobot.event.EventBus

import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.util.action.Action1

/**
 * 用户中心推荐列表
 *
 */
open class UserRecommendItemViewHolder(private val mPageLifecycle: PageLifecycle, v: View) :
        BaseViewHolder<FeedCard>(v) {

    /**
     * Views come from the bind delegate on v; the protected ones stay reachable from subclasses of
     * this open class.
     */
    protected val mIvClose: ImageView by bind(v, R.id.user_recommend_item_iv_close)
    protected val mAivAvatar: AvatarImageView by bind(v, R.id.user_recommend_item_aiv_avatar)
    private val mTvName: TextView by bind(v, R.id.user_recommend_item_tv_name)
    private val mTvTitle: TextView by bind(v, R.id.user_recommend_item_tv_title)
    protected val mTvFollow: TextView by bind(v, R.id.user_recommend_item_tv_follow)

    var closeAction: Action1<FeedCard>? = null
    var followSuccessAction: Action1<FeedCard>? = null

    override fun init() {

    }

    var hideIvClose: Boolean = false

    override fun updateWithItem(item: FeedCard) {
        // The click listeners are reassigned on every bind so they capture the current item. An
        // empty page name is passed when there is no page refer.
        itemView?.setOnClickListener {
            mPageLifecycle.toActivity()?.let {
                IntentUtils.startUserPageActivity(it, item.siteCard.site_id, mPageLifecycle.toPageRefer()?.pageName
                        ?: "")
            }
        }
        updateClose(item)
        updateAvatar(item)
        updateName(item)
        updateTitle(item)
        updateFollow(item)
    }

    private fun updateClose(item: FeedCard) {
        // For example, with hideIvClose true the close button is hidden. Its click is still wired,
        // but it cannot be tapped while hidden.
        mIvClose.setVisible(!hideIvClose)
        mIvClose.noDoubleClick {
            closeAction?.action(item)
        }
    }

    private fun updateAvatar(item: FeedCard) {
        // With a null siteCard the avatar is left as the previous item set it.
        item.siteCard?.let {
            mAivAvatar.updateItem(mPageLifecycle, it.icon, it.verifications, it.verification_list)
        }
    }

    private fun updateName(item: FeedCard) {
        mTvName.text = item.siteCard?.name ?: ""
    }

    private fun updateTitle(item: FeedCard) {
        item.siteCard?.let {
            // INVISIBLE rather than GONE keeps the title's space, so verified and unverified rows
            // keep the same layout. The text is the first verification's reason.
            if (it.showVerificationTitle()) {
                mTvTitle.visibility = View.VISIBLE
                mTvTitle.text = it.verification_list[0].verification_reason
            } else {
                mTvTitle.visibility = View.INVISIBLE
            }
        }
    }

    private fun updateFollow(item: FeedCard) {
        updateFollowView(item.siteCard?.is_following ?: false)
        mTvFollow.noDoubleClick {
            followClickAction(item)
        }
    }

    /**
     * Public so callers can redraw the button without a full rebind. Followed shows sezhi_5 text
     * with no background; not followed shows white text on the rounded background.
     */
    fun updateFollowView(isFollowing: Boolean) {
        if (isFollowing) {
            mTvFollow.setTextColor(itemView.resources.getColor(R.color.sezhi_5))
            mTvFollow.background = null
            mTvFollow.text = itemView.resources.getString(R.string.tc_followed)
        } else {
            mTvFollow.setTextColor(Color.WHITE)
            mTvFollow.setBackgroundResource(R.drawable.bg_fd2866_corner_12dp)
            mTvFollow.text = itemView.resources.getString(R.string.tc_follow)
        }
    }

    private fun followClickAction(item: FeedCard) {
        // The follow flow runs only when the login check reports success.
        TCLoginDelegate.checkLogin(mPageLifecycle) { success ->
            if (success) {
                // The old state is kept in isFollowing so the button can be restored if the
                // request gives no model.
                val isFollowing = item.siteCard?.is_following ?: false
                val followState = !isFollowing
                // The button shows the new state before the request returns; is_following itself
                // changes only in the callback.
                updateFollowView(followState)
                UserHttpAgent.updateUserFollowState(mPageLifecycle, followState, item.siteCard?.site_id ?: "", mPageLifecycle.toPageRefer()?.pageName
                        ?: "", mPageLifecycle.toPageRefer()?.pageRefer ?: "")
                { model ->
                    model?.let { model ->
                        item.siteCard?.is_following = followState
                        // The callback stores followState only for a non-null model.
                        // followSuccessAction fires for follows, not unfollows. A null model falls
                        // through to the trailing elvis and redraws the button with isFollowing.
                        if (followState) {
                            followSuccessAction?.action(item)
                        }
                        //弹出提示
                        ToastUtils.showCenter(model.isShowPoint())
                        // Both events carry the change outward: a general site update, then the
                        // follow state with site id and page name.
                        EventBus.getDefault().post(UserSiteUpdateEvent())
                        EventBus.getDefault().post(UserFollowStateEvent(followState, item.siteCard?.site_id ?: "",
                                mPageLifecycle.toPageRefer()?.pageName ?: ""))
                    } ?: updateFollowView(isFollowing)
                }
                // The log is written right after the request is started, not in its callback, with
                // "Y" or "N" for the new state and the source "popup_rem".
                LogFacade.follow(item.siteCard.site_id, if (followState) "Y" else "N",
                        "popup_rem", mPageLifecycle.toPageRefer()?.pageName, mPageLifecycle.toPageRefer()?.pageRefer)
            }

        }
    }

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, parent: ViewGroup?): UserRecommendItemViewHolder {
            // When there is no activity, the application instance serves as the inflation context.
            // Inflating with attachToRoot false uses parent only for layout params.
            val context: Context? = pageLifecycle.toActivity() ?: EvviDexApplication.instance()
            val inflater = LayoutInflater.from(context)
            val itemView = inflater.inflate(R.layout.item_user_recommend, parent, false)
            return UserRecommendItemViewHolder(pageLifecycle, itemView)
        }
    }


}
