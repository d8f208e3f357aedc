package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.dialog.controller.ConfirmBottomDialogFragment
import com.ss.android.evvidex.common.model.bean.PostCard

/**
 * Confirm handler of the delete dialog opened from the share panel; it deletes the post.
 */
class BaseNewPicDetailActivityHandleItemDelete(
    private val listener: BaseNewPicDetailActivity.BasePicDetailShareDialogListener,
    private val post: PostCard
) : ConfirmBottomDialogFragment.ConfirmBottomDialogListener {

    override fun onConfirmClick() {
        listener.activity.deleteBlogFromList(post.post_id)
    }
}
