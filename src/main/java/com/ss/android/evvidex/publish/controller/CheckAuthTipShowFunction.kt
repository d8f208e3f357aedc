package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.util.LogcatUtils

import io.reactivex.functions.BiFunction

/**
 * Joins two boolean signals and logs both. The result is true only when the auth tip has timed out
 * and the recommend data has arrived.
 */
object CheckAuthTipShowFunction : BiFunction<Boolean, Boolean, Boolean> {
    override fun apply(authTipTimeOut: Boolean, recommendDataGet: Boolean): Boolean {
        LogcatUtils.v("checkShowAuthTip authTipTimeOut:$authTipTimeOut recommendDataGet:$recommendDataGet")
        return authTipTimeOut && recommendDataGet
    }
}
