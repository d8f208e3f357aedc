/*
 * Shows a toast saying certificate results come after publishing.
 */
package com.ss.android.evvidex.publish.submit

import platform.android.util.ToastUtils
import platform.util.action.Action0

object CertificateHintAction : Action0 {
    override fun action() {
        ToastUtils.show("存证结果将在发布后通知您")
    }
}
