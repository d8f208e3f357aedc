/*
 * Continuation given to signNewAssignment; it runs the dialog listener's stored callback.
 */
package com.ss.android.evvidex.contribution.controller

class ProtocolSignedStep(val listener: ProtocolDialogCallback) : () -> Unit {
    override fun invoke() {
        listener.callback.invoke()
    }
}
