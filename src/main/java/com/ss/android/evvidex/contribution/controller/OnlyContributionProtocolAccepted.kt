/*
 * Continuation given to the new-protocol dialog. It shows the progress dialog again, because the
 * TK branch dismissed it, then checks the publish parameters with the upload step as the
 * continuation.
 */
package com.ss.android.evvidex.contribution.controller

class OnlyContributionProtocolAccepted(val result: OnlyContributionTkResult) : () -> Unit {
    override fun invoke() {
        result.start.fragment.showPublishProgressDialog()
        result.start.fragment.checkPublishParams(OnlyContributionProtocolUpload(this))
    }
}
