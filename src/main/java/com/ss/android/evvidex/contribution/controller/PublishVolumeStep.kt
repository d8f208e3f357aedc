/*
 * First publish step; it calls postVolume with PublishSubmitStep as the continuation.
 */
package com.ss.android.evvidex.contribution.controller

class PublishVolumeStep(val fragment: ContributionDetailFragment) : () -> Unit {
    override fun invoke() {
        fragment.postVolume(PublishSubmitStep(this))
    }
}
