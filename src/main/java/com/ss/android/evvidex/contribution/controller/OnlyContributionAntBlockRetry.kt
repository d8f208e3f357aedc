/*
 * Final step of the non-TK branch. It reaches the fragment back through the step chain and uploads
 * the contribution photo.
 */
package com.ss.android.evvidex.contribution.controller

class OnlyContributionAntBlockRetry(val antBlock: OnlyContributionAntBlockComplete) : () -> Unit {
    override fun invoke() {
        antBlock.result.start.fragment.uploadContributionPhoto()
    }
}
