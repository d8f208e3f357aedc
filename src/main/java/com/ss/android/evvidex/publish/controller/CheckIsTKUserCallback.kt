/*
 * Calls the activity's registerTutuUser with a continuation that queries getNewProtocolAgreeStatus
 * using the stored callback.
 */
package com.ss.android.evvidex.publish.controller

class CheckIsTKUserCallback(private val activity: NewBasePublishActivity, private val callback: ((isSign: Boolean) -> Unit)) : (() -> Unit) {
    override fun invoke() {
        activity.registerTutuUser({
                activity.getNewProtocolAgreeStatus(callback)
        })
    }
}
