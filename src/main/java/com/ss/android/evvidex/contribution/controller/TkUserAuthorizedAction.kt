package com.ss.android.evvidex.contribution.controller

/**
 * For an account that already authorized the gallery: only asks whether it must re-sign.
 */
class TkUserAuthorizedAction(private val fragment: ContributionDetailFragment) : ((Boolean) -> Unit) -> Unit {
    override fun invoke(callback: (Boolean) -> Unit) {
        CheckTKUserNeedResign(fragment).invoke(callback)
    }
}
