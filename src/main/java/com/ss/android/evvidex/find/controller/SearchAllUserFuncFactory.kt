/*
 * Factory that returns a new TCUserFunctions on every invoke call.
 */
package com.ss.android.evvidex.find.controller

import com.ss.android.evvidex.publish.func.TCUserFunctions

internal object SearchAllUserFuncFactory: Function0<TCUserFunctions> {
    override fun invoke(): TCUserFunctions {
        return TCUserFunctions()
    }
}
