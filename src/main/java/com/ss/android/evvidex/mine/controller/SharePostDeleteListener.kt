/*
 * On confirm, the share action's fragment deletes the blog of its shared post card, by post id and
 * page name.
 */
package com.ss.android.evvidex.mine.controller

import com.ss.android.evvidex.common.dialog.controller.ConfirmBottomDialogFragment

class SharePostDeleteListener(private val clickAction: ShareDialogItemClickAction) : ConfirmBottomDialogFragment.ConfirmBottomDialogListener {
    override fun onConfirmClick() {
        clickAction.fragment.apply {
            deleteBlogData(mSharePostCard?.post_id!!, pageName)
        }
    }

}
