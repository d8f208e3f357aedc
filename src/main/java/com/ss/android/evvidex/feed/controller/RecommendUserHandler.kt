/*
 * Builds the recommended-users header for the follow feed from one of two response lists, chosen
 * by type: "sites" uses data.sites and "vsites" uses data.videoSites. Each branch wraps every site
 * in a FeedCard and binds the cards to a FollowAllRecommendUserView stored on the fragment. It
 * also wires that view's follow-all action and adds the view as a list header at position 0.
 * Header visibility follows the personal recommend-protection switch. Errno failures are shown as
 * a centered toast and marked handled.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.account.controller.PersonalProtectRecommendSwitchFragment
import com.ss.android.evvidex.account.model.MultipleRecommendUserModel
import com.ss.android.evvidex.common.app.AppConsts
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.feed.view.FollowAllRecommendUserView
import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult

class RecommendUserHandler(private val fragment: FollowFragment, private val type: String)
    : JsonResponseHandler<MultipleRecommendUserModel>() {
    override fun lifecycle(): PageLifecycle? {
        return fragment
    }

    /**
     * Any other type value, or a null or empty list in the chosen branch, makes this response do
     * nothing.
     */
    override fun success(data: MultipleRecommendUserModel) {
        if (type == "sites" ) {
            if (data.sites != null && data.sites.size > 0) {
                if (fragment.activity != null) {
                    fragment.mRecommendUserHeaderView = FollowAllRecommendUserView(fragment.activity!!)
                }
                fragment.mRecommendUserHeaderView?.let {
                    it.setVisible(PersonalProtectRecommendSwitchFragment.protectRecommendOpened())
                    val feedCards = data.sites.map {site ->
                        FeedCard().apply {
                            siteCard = site
                        }
                    }
                    it.initData(fragment, feedCards)
                    // The selected site ids are read when the button is clicked, not when it is
                    // bound. The callback given to followMultipleUsers sets newUserClickFollowAll
                    // to true and clears the stored register id and time.
                    it.followAllAction = rx.functions.Action0 {
                        fragment.followMultipleUsers(it.getCurSelectedSiteIds()) {
                            AppConsts.newUserClickFollowAll = true
                            SharedPrefTipUtils.newUserRegisterIdAndTime = ""
                        }
                    }
                    fragment.mListView?.scrollToPosition(0)
                    fragment.mFeedListAdapter.addHeaderView(it)
                    fragment.mFeedListAdapter.notifyItemInserted(0)
                }
                //清空首次关注状态
                AppConsts.newUserNotFollowOnLanding = false;
            }
        }
        if (type == "vsites") {
            if (data.videoSites != null && data.videoSites.size > 0) {
                // This branch creates a view only when the fragment has none yet; otherwise it
                // rebinds the existing header.
                if (fragment.mRecommendUserHeaderView == null) {
                    if (fragment.activity != null) {
                        fragment.mRecommendUserHeaderView = FollowAllRecommendUserView(fragment.activity!!)
                    }
                }
                fragment.mRecommendUserHeaderView?.let {
                    it.setVisible(PersonalProtectRecommendSwitchFragment.protectRecommendOpened())
                    val feedCards = data.videoSites.map {site ->
                        FeedCard().apply {
                            siteCard = site
                        }
                    }
                    it.initData(fragment, feedCards)
                    it.followAllAction = rx.functions.Action0 {
                        // Unlike the "sites" branch, this follow call passes no callback, so the
                        // new-user flags are left as they are.
                        fragment.followMultipleUsers(it.getCurSelectedSiteIds())
                    }
                    fragment.mListView?.scrollToPosition(0)
                    fragment.mFeedListAdapter.addHeaderView(it)
                    fragment.mFeedListAdapter.notifyItemInserted(0)
                }
                // After a video recommendation list is shown, the follow-all flag is reset to
                // false.
                AppConsts.newUserClickFollowAll = false;
            }
        }
    }

    override fun errNoFailed(r: ErrNoFailedResult) {
        super.errNoFailed(r)
        // The toast shows the server's errMsg after the default errno handling has run.
        ToastUtils.showCenter(r.errMsg)
        r.setIsHandled(true)
    }
}
