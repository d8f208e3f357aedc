/*
 * Reacts to the publish page's authorization switch. Turning it on asks for protocol status and
 * then shows a dialog that depends on the answer. Turning it off is refused with a hint when a
 * contribution task theme is chosen.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import platform.android.util.ToastUtils
import platform.util.action.Action1

internal class AuthSwitchListener(private val activity: BasePublishActivity) : Action1<Boolean> {

    override fun action(isOpen: Boolean) {
        if (isOpen) {
            activity.getNewProtocolAgreeStatus { needSign ->
                if (needSign) {
                    activity.showNewProtocolDialog()
                } else if (AccountManager.instance().galleryInfo.authorized) {
                    activity.showAntBlockCompleteUserInfoDialog()
                }
            }
        } else {
            if (activity.hasChooseContributionTaskTheme(activity.isEdit)) {
                ToastUtils.show(activity.resources.getString(R.string.contribution_task_publish_authorization_required_hint))
                activity.mFooterView?.apply {
                    // Passes status 1 back to the switch view; nothing happens if the footer or
                    // the switch view is null.
                    mAuthWorkSwitchView?.setEventAuthStatus(1)
                }
            }
        }
    }

}
