/*
 * On a confirmed choice, opens the photo editor for the post, but only while the share action's
 * fragment still has an activity.
 */
package com.ss.android.evvidex.mine.controller

import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.model.bean.PostCard

class PhotoEditShareAction(private val clickAction: ShareDialogItemClickAction, private val post: PostCard) : (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        if (confirmed) {
            clickAction.fragment.activity?.apply {
                IntentUtils.startPhotoEditActivity(this, clickAction.fragment, post)
            }
        }
    }
}
