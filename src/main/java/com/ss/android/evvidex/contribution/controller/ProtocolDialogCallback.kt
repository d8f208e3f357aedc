/*
 * Listener for the new-protocol sign dialog. Both confirm and close clear the fragment's
 * newProtocolDialogLock. Confirm also sends the sign request through
 * MainHttpAgent.signNewAssignment, and ProtocolSignedStep then runs the stored callback.
 */
package com.ss.android.evvidex.contribution.controller

import com.ss.android.evvidex.common.dialog.controller.SignNewProtocolDialogFragment
import com.ss.android.evvidex.main.model.MainHttpAgent

class ProtocolDialogCallback(val fragment: ContributionDetailFragment,
                             val callback: (() -> Unit)) : SignNewProtocolDialogFragment.ProtocolDialogListener {
    override fun onComfirmClick() {
        fragment.newProtocolDialogLock = false
        MainHttpAgent.signNewAssignment(fragment, ProtocolSignedStep(this))
    }

    override fun onCloseDialog() {
        fragment.newProtocolDialogLock = false
    }
}
