/*
 * Callback given to the user-info completion dialog; it rechecks the publish parameters and passes
 * the retry step on as the continuation.
 */
package com.ss.android.evvidex.contribution.controller

class OnlyContributionAntBlockComplete(val result: OnlyContributionTkResult) : () -> Unit {
    override fun invoke() {
        result.start.fragment.checkPublishParams(OnlyContributionAntBlockRetry(this))
    }
}
