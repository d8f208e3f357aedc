package com.ss.android.evvidex.contribution.controller

import com.ss.android.evvidex.common.app.AccountManager

/**
 * The user agreed to the gallery protocol: goes on with the gallery check, through registration
 * unless the account is authorized by now.
 */
class AgreeProtocolHandler(
    fragment: ContributionDetailFragment,
    private val unauthorizedAction: ((Boolean) -> Unit) -> Unit,
    private val authorizedAction: ((Boolean) -> Unit) -> Unit,
    private val callback: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (AccountManager.instance().galleryInfo.authorized) {
            authorizedAction.invoke(callback)
        } else {
            unauthorizedAction.invoke(callback)
        }
    }
}
