/*
 * Shows a header of frequently visited sites as an avatar list plus a more entry. The host calls
 * initView with the page lifecycle and site cards. It passes them to the avatar list and wires the
 * avatar click callback. It also sends both the more view and, for long lists, the list's own
 * see-more action to the follower-and-fans screen. hideAvatarRedDotVisible forwards a site id to
 * the list.
 */
package com.ss.android.evvidex.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.model.bean.SiteCard
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.view.AvatarWithRedDotListView
import com.ss.android.evvidex.mine.controller.FollowerAndFansActivity

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1

/**
 * 最近常访问头部View
 */
class FrequentVisitHeaderView : RelativeLayout {

    /**
     * Each constructor inflates the same layout into this view, so the bound child views exist
     * whichever constructor the framework uses.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_recent_visit_header_view, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_recent_visit_header_view, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_recent_visit_header_view, this)
    }

    private val mMoreView: View by bind(R.id.recent_visit_more_tv)
    private val mAvatarListView: AvatarWithRedDotListView by bind(R.id.recent_visit_avatar_list)

    /**
     * The site count at which the avatar list gets a see-more action: 9 sites pass null, while 10
     * or more pass an action.
     */
    private val mMinLenToShowMoreView = 10


    fun initView(
        pageLifecycle: PageLifecycle,
        sites: List<SiteCard>,
        mAvatarClickAction: Action1<SiteCard>? = null
    ) {
        // Opens the follower-and-fans screen for the current user; it does nothing when no one is
        // logged in or the lifecycle yields no activity.
        fun openSeeMoreScreenAction() {
            if (AccountManager.isLogin) {
                val mActivity = pageLifecycle.toActivity()
                if (mActivity != null) {
                    mActivity.startActivity(
                        FollowerAndFansActivity.make(
                            mActivity,
                            mActivity.pageName,
                            AccountManager.userId
                        )
                    )
                }
            }
        }

        mAvatarListView.initView(pageLifecycle, sites, if (sites.size < mMinLenToShowMoreView) {
            null
        } else {
            Action0 {
                openSeeMoreScreenAction()
            }
        })
        // Assigned after initView, so this callback replaces whatever the list held, and passing
        // null clears it.
        mAvatarListView.mItemClickAction = mAvatarClickAction
        mMoreView.noDoubleClick {
            openSeeMoreScreenAction()
        }
    }


    fun hideAvatarRedDotVisible(siteId: String) {
        mAvatarListView.hideAvatarRedDotVisible(siteId)
    }
}
