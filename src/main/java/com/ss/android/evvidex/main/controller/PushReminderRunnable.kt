/*
 * Runnable singleton that asks AppFuncUtil to open the push message reminder when run.
 */
package com.ss.android.evvidex.main.controller

import com.ss.android.evvidex.common.util.AppFuncUtil

object PushReminderRunnable : Runnable {
    override fun run() {
        AppFuncUtil.openPushMessageReminder()
    }
}
