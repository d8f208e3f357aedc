/*
 * Callback used by the phone-binding check on edit; only when binding succeeds does it open photo
 * editing for the post, with the host fragment.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.model.bean.PostCard

class BindPhoneResultListener(
    private val handler: ShareDialogItemClickListener,
    private val post: PostCard
) : (Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean) {
        if (isSuccess) {
            handler.fragment.activity?.let {
                IntentUtils.startPhotoEditActivity(
                    it,
                    handler.fragment,
                    post
                )
            }
        }
    }
}
