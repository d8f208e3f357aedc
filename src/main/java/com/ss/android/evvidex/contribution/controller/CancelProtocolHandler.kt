package com.ss.android.evvidex.contribution.controller

import com.ss.android.evvidex.common.applog.PublishLogHelper

/**
 * The user declined the gallery protocol: the contribution stops there; the refusal is logged.
 */
class CancelProtocolHandler : () -> Unit {
    override fun invoke() {
        PublishLogHelper.checkReleaseParamsFail("protocol_cancel")
    }
}
