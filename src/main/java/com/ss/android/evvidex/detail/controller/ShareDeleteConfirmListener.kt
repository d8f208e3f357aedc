/*
 * Confirm handler for the share dialog's delete button; deletes the fragment's post by id, passing
 * the page name along.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.dialog.controller.ConfirmBottomDialogFragment

/**删除帖子确认弹层*/
class ShareDeleteConfirmListener(private val listener: ShareDialogItemClickListener):ConfirmBottomDialogFragment.ConfirmBottomDialogListener{

    override fun onConfirmClick() {
        listener.fragment.deleteBlogFromList(listener.fragment.postId, listener.fragment.pageName)
    }

}
