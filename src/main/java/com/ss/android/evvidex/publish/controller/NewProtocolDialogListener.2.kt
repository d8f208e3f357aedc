package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.dialog.controller.SignNewProtocolDialogFragment
import com.ss.android.evvidex.main.model.MainHttpAgent

class NewProtocolDialogListener(val activity: NewBasePublishActivity, val callback: () -> Unit) : SignNewProtocolDialogFragment.ProtocolDialogListener {
    override fun onComfirmClick() {
        // The lock is released on both confirm and close, so a new dialog can open either way; on
        // confirm the callback runs only once the signing request returns.
        activity.dialogLock = false
        MainHttpAgent.signNewAssignment(activity, {
            callback()
        })
    }

    override fun onCloseDialog() {
        activity.dialogLock = false
    }

}
