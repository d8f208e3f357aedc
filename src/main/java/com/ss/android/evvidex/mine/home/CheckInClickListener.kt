/*
 * Starts a check-in when the view is tapped, hiding the sign-in bubble first. The result goes to
 * CheckInResultCallback, which updates the fragment's sign-in status.
 */
package com.ss.android.evvidex.mine.home

import android.view.View
import com.ss.android.evvidex.equity.TCCheckInDelegate
import platform.android.extension.visible

class CheckInClickListener(internal val fragment: MainUserFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // If the bubble is absent, only the check-in runs.
        fragment.mFlSignInBubble?.let {
            if (it.visible) {
                it.visibility = View.GONE
            }
        }

        TCCheckInDelegate.onCheckIn(
                fragment,
                "rights_check_in",
                CheckInResultCallback(listener = this)
        )
    }
}
