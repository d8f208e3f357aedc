/*
 * Branches on the TK check. TK users get the progress dialog dismissed and the new-protocol dialog
 * shown. Other users get the user-info completion dialog, and the progress dialog stays open.
 */
package com.ss.android.evvidex.contribution.controller

class OnlyContributionTkResult(val start: OnlyContributionStart) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if (result) {//TK用户逻辑
            start.fragment.dismissPublishProgressDialog()
            start.fragment.showNewProtocolDialog(OnlyContributionProtocolAccepted(this))
        } else {//非TK用户-补全用户信息
            start.fragment.showAntBlockCompleteUserInfoDialog(OnlyContributionAntBlockComplete(this))
        }
    }
}
