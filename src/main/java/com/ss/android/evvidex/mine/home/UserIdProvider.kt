/*
 * Returns the user id from the AccountManager instance, read again on each call.
 */
package com.ss.android.evvidex.mine.home

import com.ss.android.evvidex.common.app.AccountManager

object UserIdProvider : () -> String {
    override fun invoke(): String {
        return AccountManager.instance().userId
    }
}
