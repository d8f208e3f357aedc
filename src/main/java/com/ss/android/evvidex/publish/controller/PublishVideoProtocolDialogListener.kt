package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.dialog.controller.SignNewProtocolDialogFragment
import com.ss.android.evvidex.main.model.MainHttpAgent

class PublishVideoProtocolDialogListener(private val activity: PublishVideoActivity) :
    SignNewProtocolDialogFragment.ProtocolDialogListener {
    /**
     * The auth switch is turned off once signing completes, and also when the dialog is closed.
     */
    override fun onComfirmClick() {
        MainHttpAgent.signNewAssignment(activity) {
            activity.mFooterView.mAuthWorkSwitchView.authSwitch = false
        }
    }

    override fun onCloseDialog() {
        activity.mFooterView.mAuthWorkSwitchView.authSwitch = false
    }

}
