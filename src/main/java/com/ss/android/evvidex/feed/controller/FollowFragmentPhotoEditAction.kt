/*
 * Callback that opens the photo editor for a post when called with true, with the follow fragment
 * as the launching fragment.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.model.bean.PostCard

/**
 * @className: FollowFragmentPhotoEditAction
 */
internal class FollowFragmentPhotoEditAction(
    private val owner: ShareDialogItemClickAction,
    private val post: PostCard
) : (Boolean) -> Unit
{
    override fun invoke(shouldEdit: Boolean) {
        if (shouldEdit) {
            // False, or a fragment with no activity, opens nothing.
            val activity = owner.followFragment.activity
            activity?.let {
                IntentUtils.startPhotoEditActivity(it, owner.followFragment, post)
            }
        }
    }
}
