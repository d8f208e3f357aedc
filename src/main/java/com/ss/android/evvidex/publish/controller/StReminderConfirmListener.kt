/*
 * Confirm dialog listener that opens the user auth agreement screen on the positive button, built
 * by makeIntent with the arguments 0, false, true. Cancelling does nothing.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.dialog.controller.EvvidexConfirmDialogFragment
import com.ss.android.evvidex.tuku.auth.controller.UserAuthAgreementActivity

class StReminderConfirmListener(private val activity: BaseActivity) : EvvidexConfirmDialogFragment.EvvidexConfirmDialogListener {

    override fun onPositiveClicked() {
        val intent = UserAuthAgreementActivity.makeIntent(activity, 0, false, true)
        activity.startActivity(intent)
    }

    override fun onCancelClicked() {
        //点击取消时不作处理
    }
}
