/*
 * Callback passed to the phone-binding check by the share dialog's edit button; on true it opens
 * photo editing for the fragment's post, on false it does nothing.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.app.IntentUtils

/**绑定手机号后操作*/
class BindPhoneResultAction(private val listener: ShareDialogItemClickListener) : Function1<Boolean, Unit> {
    override fun invoke(isBindPhone: Boolean) {
        if (isBindPhone) {
            listener.fragment.activity?.run {
                IntentUtils.startPhotoEditActivity(this, listener.fragment, listener.fragment.post)
            }
        }
    }
}
