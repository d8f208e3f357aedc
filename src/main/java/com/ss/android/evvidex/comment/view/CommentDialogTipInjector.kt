/*
 * A hook taking the comment dialog fragment; its body is empty, so it has no effect.
 */
package com.ss.android.evvidex.comment.view

import com.ss.android.evvidex.common.dialog.controller.CommentDialogFragment

object CommentDialogTipInjector {

    @JvmStatic
    fun injectCommentTip(fragment: CommentDialogFragment) {
    }
}
