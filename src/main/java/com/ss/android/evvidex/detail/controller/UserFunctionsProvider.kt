/*
 * Builds a new TCUserFunctions on every invoke; it never shares one instance.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.publish.func.TCUserFunctions

object UserFunctionsProvider: () -> TCUserFunctions {

    override fun invoke(): TCUserFunctions {
        return TCUserFunctions()
    }
}
