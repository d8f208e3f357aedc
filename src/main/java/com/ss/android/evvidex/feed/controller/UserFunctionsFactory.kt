/*
 * Supplies a new TCUserFunctions instance on every call.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.publish.func.TCUserFunctions

object UserFunctionsFactory : () -> TCUserFunctions {
    override fun invoke(): TCUserFunctions {
        return TCUserFunctions()
    }
}
