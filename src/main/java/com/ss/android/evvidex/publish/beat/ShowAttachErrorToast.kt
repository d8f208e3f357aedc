/*
 * Shows the given exception's message text in a toast.
 */
package com.ss.android.evvidex.publish.beat

import platform.android.util.ToastUtils

internal fun showAttachErrorToast(e: Exception) {
    ToastUtils.show(e.message)
}
