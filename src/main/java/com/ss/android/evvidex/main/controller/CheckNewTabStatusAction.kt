/*
 * Adapts a plain Kotlin lambda to Action0, and action() simply invokes it.
 */
package com.ss.android.evvidex.main.controller

import platform.util.action.Action0

/**
 * 检查新标签状态后的回调
 */
class CheckNewTabStatusAction(val callBack: () -> Unit) : Action0 {
    override fun action() {
        callBack()
    }
}
