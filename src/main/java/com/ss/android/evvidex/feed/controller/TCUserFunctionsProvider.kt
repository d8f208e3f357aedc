/*
 * Singleton factory function that returns a new TCUserFunctions on every invocation.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.publish.func.TCUserFunctions

/**
 * 创建 TCUserFunctions 实例
 */
object TCUserFunctionsProvider : Function0<TCUserFunctions> {
    override fun invoke(): TCUserFunctions {
        return TCUserFunctions()
    }

}
