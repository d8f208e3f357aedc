/*
 * Supplies a new TCUserFunctions on each call rather than one shared instance.
 */
package com.ss.android.evvidex.newfeed

import com.ss.android.evvidex.publish.func.TCUserFunctions

object UserFunctionsFactory : () -> TCUserFunctions {
    override fun invoke(): TCUserFunctions {
        return TCUserFunctions()
    }
}
