/*
 * When the server returns frequently visited authors, adds a FrequentVisitHeaderView at the top of
 * the follow fragment's feed list and binds the sites to it. The header reference is kept on the
 * fragment, so a later response reuses the same header instead of inserting another one. Red-dot
 * site ids are also stored on the fragment. Tapping a site marks it as the only selected one and
 * opens the frequent-visit screen with the full list.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.model.entity.FrequentVisitAuthorModel
import com.ss.android.evvidex.feed.view.FrequentVisitHeaderView
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler

class FrequentVisitAuthorsHandler(private val fragment: FollowFragment) : JsonResponseHandler<FrequentVisitAuthorModel>() {
    override fun lifecycle(): PageLifecycle? {
        return fragment
    }

    override fun success(data: FrequentVisitAuthorModel) {
        data.let {
            // A null or empty sites list, or a detached fragment, skips everything, so an existing
            // header keeps its earlier content.
            if (it.sites?.isNotEmpty() == true && fragment.activity != null) {
                if (fragment.mFrequentVisitHeaderView == null) {
                    val headerView = FrequentVisitHeaderView(fragment.activity!!)
                    fragment.mFeedListAdapter.addHeaderView(headerView)
                    fragment.mFeedListAdapter.notifyItemInserted(0)
                    fragment.mListView?.scrollToPosition(0)
                    fragment.mFrequentVisitHeaderView = headerView
                }
                // A missing or empty red-dot list leaves the fragment's previous list unchanged.
                if (!it.siteIdsWithRedDotList.isNullOrEmpty()) {
                    fragment.mUserWithRedDotList = it.siteIdsWithRedDotList
                }
                fragment.mFrequentVisitHeaderView?.let {view ->
                    view.setVisible(true)
                    view.initView(fragment, data.sites) {siteCard ->
                        data.sites.forEach {siteCardTmp -> siteCardTmp.selected = siteCardTmp.site_id == siteCard.site_id}
                        IntentUtils.startFrequentVisitActivity(fragment.activity!!, fragment.pageName, data.sites)
                    }
                }
            }
        }
    }

}
