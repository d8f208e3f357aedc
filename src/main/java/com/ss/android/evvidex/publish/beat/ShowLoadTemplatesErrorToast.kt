/*
 * Shows the given exception's message in a toast, the same as showAttachErrorToast.
 */
package com.ss.android.evvidex.publish.beat

import platform.android.util.ToastUtils

internal fun showLoadTemplatesErrorToast(t: Exception) {
    ToastUtils.show(t.message)
}
