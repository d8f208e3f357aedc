/*
 * Chains two checks. It first runs the provide-limit registration. If that succeeds, it shows the
 * publish progress dialog and queries the re-sign status, whose Boolean result goes to the stored
 * callback.
 */
package com.ss.android.evvidex.contribution.controller

class CheckTKUserRegisterStep constructor(
    private val fragment: ContributionDetailFragment,
    private val registerTutuUser: CheckTKUserProvideLimit,
    private val getNewProtocolAgreeStatus: CheckTKUserNeedResign,
    private val callback: (Boolean) -> Unit
) : () -> Unit {

    override fun invoke() {
        registerTutuUser.invoke {
            fragment.showPublishProgressDialog()
            getNewProtocolAgreeStatus.invoke(callback)
        }
    }
}
