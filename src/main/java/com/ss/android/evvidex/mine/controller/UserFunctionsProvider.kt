/*
 * Function object that builds a new TCUserFunctions on each invocation.
 */
package com.ss.android.evvidex.mine.controller

import com.ss.android.evvidex.publish.func.TCUserFunctions

object UserFunctionsProvider : () -> TCUserFunctions {
    override fun invoke(): TCUserFunctions {
        return TCUserFunctions()
    }
}
