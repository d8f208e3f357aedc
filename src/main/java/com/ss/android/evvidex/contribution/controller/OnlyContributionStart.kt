/*
 * Entry point of the publish chain. It shows the progress dialog and checks whether the user is a
 * TK user, continuing in OnlyContributionTkResult. Each later step keeps a reference to the step
 * before it and reaches this fragment through that reference.
 */
package com.ss.android.evvidex.contribution.controller

class OnlyContributionStart(val fragment: ContributionDetailFragment) : () -> Unit {
    override fun invoke() {
        fragment.showPublishProgressDialog()
        fragment.checkIsTKUser(OnlyContributionTkResult(this))
    }
}
