/*
 * When the footer switch turns on, checks whether a new protocol must be signed and shows its
 * dialog if so; switching it off does nothing.
 */
package com.ss.android.evvidex.publish.controller

import platform.util.action.Action1

class FooterAuthSwitchListener(private val activity: PublishVideoActivity) : Action1<Boolean> {
    override fun action(isOpen: Boolean) {
        if (isOpen) {
            activity.getNewProtocolAgreeStatus { needSign ->
                if (needSign){
                    activity.showNewProtocolDialog()
                }
            }
        }
    }
}
