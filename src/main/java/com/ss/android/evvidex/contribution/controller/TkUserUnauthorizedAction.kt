package com.ss.android.evvidex.contribution.controller

/**
 * For an account that has not authorized the gallery yet: registers it as a gallery user first,
 * then asks whether it must re-sign.
 */
class TkUserUnauthorizedAction(private val fragment: ContributionDetailFragment) : ((Boolean) -> Unit) -> Unit {
    override fun invoke(callback: (Boolean) -> Unit) {
        CheckTKUserRegisterStep(fragment, CheckTKUserProvideLimit(fragment), CheckTKUserNeedResign(fragment), callback).invoke()
    }
}
