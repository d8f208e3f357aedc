/*
 * Factory that builds a new share-dialog listener on each call and hands it this object, through
 * which the listener reaches the fragment.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment

internal class NewBlogDetailPicShareDialogListenerFactory(val fragment: NewBlogDetailPicFragment) : () -> ShareDialogFragment.ShareDialogListener {
    override fun invoke(): ShareDialogFragment.ShareDialogListener {
        return NewBlogDetailPicShareDialogListener(this)
    }
}
