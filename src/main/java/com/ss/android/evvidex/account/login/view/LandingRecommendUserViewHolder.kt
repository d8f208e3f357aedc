/*
 * Shows a recommended-user row that toggles selection instead of following. When a card carrying a
 * siteCard is bound, tapping the whole row or the close icon flips siteCard.selected. Each tap
 * then redraws the icon, passes the new state to itemSelectedAction, and logs a "not_follow" click
 * when the row is turned off. The avatar opens that user's page only if avatarClickable was true
 * at bind time. init restyles the inherited views so that the icon starts as selected and the
 * follow button is hidden.
 */
package com.ss.android.evvidex.account.login.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.mine.view.UserRecommendItemViewHolder
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import rx.functions.Action1

class LandingRecommendUserViewHolder(private val mPageLifecycle: PageLifecycle, v: View) : UserRecommendItemViewHolder(mPageLifecycle, v) {
    /**
     * Receives the selection state after each toggle; null means no one is told.
     */
    private var itemSelectedAction: Action1<Boolean>? = null
    /**
     * Both flags are read inside updateWithItem, so changes take effect only on the next bind.
     */
    var avatarClickable = true
    var canLogItemCancel = true
    private val mParentContainer by bind<View>(v, R.id.user_recommend_item_parent_container)
    override fun updateWithItem(item: FeedCard) {
        super.updateWithItem(item)
        // Cards without a siteCard get no click handlers and no icon update from this method.
        if (item.siteCard != null) {
            itemView?.noDoubleClick {
                // A null flag counts as false, so the first tap on an unset card makes it selected
                // (null -> true).
                item.siteCard?.selected = !(item.siteCard?.selected ?: false)
                // The icon is redrawn before the callback runs, so the callback always sees the
                // row already showing its new state.
                updateItemSelectState(item.siteCard?.selected ?: false)
                itemSelectedAction?.call(item.siteCard?.selected ?: false)

                // Logs only when the toggle turns the row off; turning it on is not logged.
                if (canLogItemCancel && !(item.siteCard?.selected ?: false)) {
                    ButtonClickLogHelper.buttonClick(refer = mPageLifecycle.toPageRefer()?.pageName.orEmpty(), buttonName = "not_follow")
                }

            }
            if (avatarClickable) {
                mAivAvatar.noDoubleClick {
                    // If the page has no activity, the tap does nothing.
                    mPageLifecycle.toActivity()?.run {
                        val refer = mPageLifecycle.toPageRefer()?.pageName.orEmpty()
                        IntentUtils.startUserPageActivity(this, item.siteCard?.site_id, refer)
                    }
                }
            }
            // Same toggle, callback and logging as the row tap, so either target gives the same
            // result.
            mIvClose.noDoubleClick {
                item.siteCard?.selected = !(item.siteCard?.selected ?: false)
                updateItemSelectState(item.siteCard?.selected ?: false)
                itemSelectedAction?.call(item.siteCard?.selected ?: false)

                if (canLogItemCancel && !(item.siteCard?.selected ?: false)) {
                    ButtonClickLogHelper.buttonClick(refer = mPageLifecycle.toPageRefer()?.pageName.orEmpty(), buttonName = "not_follow")
                }
            }
            // Syncs the icon with the stored flag, overriding the selected icon set in init.
            updateItemSelectState(item.siteCard?.selected ?: false)
        }
    }

    fun getItemSelectedAction(): Action1<Boolean>? {
        return itemSelectedAction
    }

    fun setItemSelectedAction(action: Action1<Boolean>?) {
        this.itemSelectedAction = action
    }

    private fun updateItemSelectState(selected: Boolean) {
        val drawable = if (selected) {
            itemView.context.resources.getDrawable(R.drawable.icon_state_selected)
        } else {
            itemView.context.resources.getDrawable(R.drawable.search_circle_child_list_unselected_icon)
        }
        mIvClose.setImageDrawable(drawable)
    }

    init {
        mIvClose.setImageDrawable(itemView.context.resources.getDrawable(R.drawable.icon_state_selected))
        mParentContainer.background = itemView.context.resources.getDrawable(R.drawable.bg_f8f8f8_corner_4dp)
        mTvFollow.setVisible(false)
    }

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, parent: ViewGroup?): LandingRecommendUserViewHolder {
            // Falls back to the application instance as the inflater context when the page has no
            // activity.
            val context = pageLifecycle.toActivity() ?: EvviDexApplication.instance()
            val inflater = LayoutInflater.from(context)
            val rootView = inflater.inflate(R.layout.layout_item_user_recommend_selectable, parent, false)
            return LandingRecommendUserViewHolder(pageLifecycle, rootView)
        }
    }
}
