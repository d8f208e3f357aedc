/*
 * Returns a new TCUserFunctions on every call, so it can be passed wherever a no-argument function
 * is expected.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.publish.func.TCUserFunctions

/**
 * TCUserFunctions 工厂类
 */
internal object UserFunctionsFactory : () -> TCUserFunctions {
    /**
     * 创建 TCUserFunctions
     */
    override fun invoke(): TCUserFunctions {
        return TCUserFunctions()
    }
}
