package com.ss.android.evvidex.lorriren.sdk.exception

import cn.lorriren.network.CommonHttpException

/**
 * Reports a bad status by passing the given code and message unchanged.
 */
class StatusCommonHttpException(code: Int, message: String) :
    CommonHttpException(code, message)
