package com.ss.android.evvidex.lorriren.sdk.exception

import cn.lorriren.network.CommonHttpException

/**
 * Reports an I/O failure as a CommonHttpException with code 0.
 */
class IOCommonHttpException(message: String?) : CommonHttpException(0, message)
