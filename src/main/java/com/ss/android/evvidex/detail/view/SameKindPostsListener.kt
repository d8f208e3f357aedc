/*
 * Position callback that looks up the post group at that position in the detail view's same-kind
 * adapter. For that group's type, it binds the detail view's more button to a double-click-guarded
 * same-user or same-equipment action.
 */
package com.ss.android.evvidex.detail.view

import com.ss.android.evvidex.common.model.bean.PostCard

import platform.android.extension.noDoubleClick

internal class SameKindPostsListener(
    val picDetailView: PicDetailView,
    val currentPost: PostCard
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        // Group type 0 is the same user, 1 the same equipment
        if (picDetailView.mSameKindAdapter!!.postGroups[position].first == 0) {
            picDetailView.mSameKindMore.noDoubleClick(PicDetailViewMoreSameUserAction<Any>(this))
        } else if (picDetailView.mSameKindAdapter!!.postGroups[position].first == 1) {
            picDetailView.mSameKindMore.noDoubleClick(PicDetailViewMoreSameEquipAction<Any>(this))
        }
    }
}
