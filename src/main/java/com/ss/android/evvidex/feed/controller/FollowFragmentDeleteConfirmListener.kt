package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.dialog.controller.ConfirmBottomDialogFragment

/**
 * @className: FollowFragmentDeleteConfirmListener
 */
class FollowFragmentDeleteConfirmListener(
    private val owner: FollowFragmentShareDialogItemClickAction
) : ConfirmBottomDialogFragment.ConfirmBottomDialogListener
{
    override fun onConfirmClick() {
        // Throws NullPointerException if no share post card is set at confirm time.
        val postId = owner.fragment.mSharePostCard?.post_id ?: throw NullPointerException()
        val pageName = owner.fragment.getPageName()
        owner.fragment.deleteBlogData(postId, pageName)
    }
}
