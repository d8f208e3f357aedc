/*
 * Confirm listener for a bottom dialog. When the user confirms, it asks the share listener's
 * activity to delete the post with this post_id from its list.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.dialog.controller.ConfirmBottomDialogFragment
import com.ss.android.evvidex.common.model.bean.PostCard

class DeletePostConfirmListener(
    private val listener: BasePicDetailActivity.BasePicDetailShareItemListener,
    private val post: PostCard
) : ConfirmBottomDialogFragment.ConfirmBottomDialogListener {

    override fun onConfirmClick() {
        listener.activity.deleteBlogFromList(post.post_id)
    }
}
