/*
 * Confirms a delete from the bottom dialog by asking the share item listener's fragment to delete
 * the listener's post from the list.
 */
package com.ss.android.evvidex.newfeed

import com.ss.android.evvidex.common.dialog.controller.ConfirmBottomDialogFragment

class PicDetailConfirmDeleteListener(private val listener: NewFeedMainFragment.PicDetailShareItemListener)
    : ConfirmBottomDialogFragment.ConfirmBottomDialogListener {
    override fun onConfirmClick() {
        listener.getFragment().deleteBlogFromList(listener.post)
    }
}
