/*
 * Deletes the follow fragment's shared post when the bottom confirmation dialog is confirmed.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.dialog.controller.ConfirmBottomDialogFragment

/**
 * @className: FollowFragmentDeleteConfirmListener
 */
class FollowFragmentDeleteConfirmListener(
    private val owner: ShareDialogItemClickAction
) : ConfirmBottomDialogFragment.ConfirmBottomDialogListener
{
    override fun onConfirmClick() {
        // With no share card set, this throws before anything is deleted.
        val postId = owner.followFragment.mSharePostCard?.post_id ?: throw NullPointerException()
        val pageName = owner.followFragment.pageName
        owner.followFragment.deleteBlogData(postId, pageName)
    }
}
