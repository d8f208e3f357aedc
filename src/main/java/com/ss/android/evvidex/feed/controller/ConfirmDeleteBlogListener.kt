/*
 * Runs after the user confirms deletion in the bottom dialog and asks the fragment to delete the
 * post currently held for sharing.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.dialog.controller.ConfirmBottomDialogFragment

class ConfirmDeleteBlogListener(val listener: ShareDialogItemClickListener) : ConfirmBottomDialogFragment.ConfirmBottomDialogListener {
    override fun onConfirmClick() {
        listener.fragment.apply {
            deleteBlogData(mSharePostCard?.post_id!!, pageName)
        }
    }
}
