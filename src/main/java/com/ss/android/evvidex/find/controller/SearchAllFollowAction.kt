/*
 * Handles a follow-button tap on a site row in the search results by flipping the follow state. It
 * logs the action only when following. Once updateUserFollow calls back, it writes the returned
 * state to the model and refreshes the row.
 */
package com.ss.android.evvidex.find.controller

import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.common.model.SiteModel
import com.ss.android.evvidex.find.model.SearchAllAdapter
import com.ss.android.evvidex.find.model.SearchLogHelper
import platform.util.action.Action2

internal class SearchAllFollowAction (private val fragment: SearchAllFragment, private val adapter: SearchAllAdapter) : Action2<BaseViewHolder, SiteModel> {

    override fun action(holder: BaseViewHolder, siteModel: SiteModel) {
        val follow = !siteModel.isFollowing
        val flag = if (follow) "rem" else ""
        if (follow) {
            SearchLogHelper.searchResultAction(
                siteModel.siteId,
                fragment.pageName,
                fragment.pageRefer,
                "follow",
                siteModel.searchRank,
                siteModel.searchAttachedInfo
            )
        }

        // The model is changed only in the callback, using the state the call reports.
        fragment.mUserFunc.updateUserFollow(fragment, "", "", siteModel.siteId, follow, flag) {
            isFollowing: Boolean ->
                siteModel.isFollowing = isFollowing
                adapter.updateFollowView(holder, isFollowing, siteModel.isFollower)
        }
    }
}
