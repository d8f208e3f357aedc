package com.ss.android.evvidex.lorriren.sdk.exception

import cn.lorriren.network.CommonHttpException

/**
 * Reports a network failure as a CommonHttpException, always with code 0.
 */
class NetworkErrorCommonHttpException(message: String) :
    CommonHttpException(0, message)
