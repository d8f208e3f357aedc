/*
 * Passes the check-in outcome back to the fragment of the listener that started it.
 */
package com.ss.android.evvidex.mine.home

class CheckInResultCallback(private val listener: CheckInClickListener) : (Boolean) -> Unit {
    override fun invoke(isCheckedIn: Boolean) {
        listener.fragment.updateSignInStatus(isCheckedIn)
    }
}
