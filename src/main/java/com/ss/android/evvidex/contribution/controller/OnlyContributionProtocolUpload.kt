/*
 * Final step of the TK branch, given to checkPublishParams; it uploads the contribution photo.
 */
package com.ss.android.evvidex.contribution.controller

class OnlyContributionProtocolUpload(val protocolAccepted: OnlyContributionProtocolAccepted) : () -> Unit {
    override fun invoke() {
        protocolAccepted.result.start.fragment.uploadContributionPhoto()
    }
}
