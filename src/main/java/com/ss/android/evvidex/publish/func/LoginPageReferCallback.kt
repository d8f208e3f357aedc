/*
 * Adapts a login result into a page-refer callback. On success it reads the lifecycle's page refer
 * and passes it to the callback; on failure, or when there is no page refer, nothing happens.
 */
package com.ss.android.evvidex.publish.func

import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.util.toPageRefer
import platform.http.PageLifecycle

internal class LoginPageReferCallback(private val lifecycle: PageLifecycle,
                                  private val callback: (pageRefer: PageRefer) -> Unit): (Boolean) -> Unit {

    override fun invoke(isSuccess: Boolean) {
        val pageRefer = lifecycle.toPageRefer()

        if (isSuccess) {
            pageRefer?.let {
                callback.invoke(it)
            }
        }
    }
}
