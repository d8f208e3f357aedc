/*
 * Shows the network error string resource as a toast.
 */
package com.ss.android.evvidex.publish.beat

import com.ss.android.evvidex.R
import platform.android.util.ToastUtils

internal fun showNetworkErrorToast() {
    ToastUtils.show(R.string.ss_error_network_error)
}
