/*
 * Hides the soft keyboard after a comment dialog closes, 100 ms after dismissal, using the parent
 * view's window token. The cancel and location callbacks do nothing. A null parent view skips the
 * hiding.
 */
package com.ss.android.evvidex.comment.controller

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.ss.android.evvidex.common.dialog.controller.CommentDialogFragment

class SubmitCommentDialogListener(
        private val mParentView: View?
) : CommentDialogFragment.CommentListener {
    override fun onCancelDialog() {
    }

    override fun onCommentDialogDismiss(dialog: DialogInterface?) {
        if (mParentView != null) {
            // The runnable is posted to the view's queue and runs after the delay, not during the
            // dismiss callback.
            mParentView!!.postDelayed(object : Runnable {
                override fun run() {
                    val imm = mParentView!!.context
                            .getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    imm?.hideSoftInputFromWindow(mParentView!!.windowToken, 0)
                }
            }, 100)
        }
    }

    override fun onLocationChanged(verticalLocation: Int) {
    }
}
