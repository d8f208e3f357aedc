/*
 * Handles the sign-new-protocol dialog on a publish activity. Both buttons release the activity's
 * dialog lock. Confirming sends the signing request, and closing turns the auth switch off at
 * once.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.dialog.controller.SignNewProtocolDialogFragment
import com.ss.android.evvidex.main.model.MainHttpAgent

class NewProtocolDialogListener(private val publishActivity: BasePublishActivity) : SignNewProtocolDialogFragment.ProtocolDialogListener {
    override fun onComfirmClick(){
        publishActivity.dialogLock = false
        MainHttpAgent.signNewAssignment(
                publishActivity,
                {
                    // This callback, passed to the signing request, turns the auth switch off, the
                    // same end state as closing the dialog.
                    publishActivity.mFooterView?.mAuthWorkSwitchView?.authSwitch = false
                })
    }

    override fun onCloseDialog() {
        publishActivity.dialogLock = false
        publishActivity.mFooterView?.mAuthWorkSwitchView?.authSwitch = false
    }
}
